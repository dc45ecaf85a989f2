/*
 * Wraps server calls for weather, feedback, housekeeper rating, housekeeper and activity-type
 * lists, activity publishing and update checks, and turns each JSON reply into a return value.
 * Except in getWeather, every call treats a result field of 1 as success and throws
 * ResultCodeException carrying any other code, so callers learn about failure through the
 * exception. The only local state read is the VersionTable row stored under the finance_report
 * key, which isBeforeAll inspects.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.util.Log;

import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.Address;
import com.lanvalix.community.database.model.HouseKeeper;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.GeneralHttpMgr;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralProcessor {
	/**
	 * Created eagerly when the class loads, and getInstance hands out this one object; the class
	 * has no other fields, so sharing it carries no state between calls.
	 */
	private static GeneralProcessor instance = new GeneralProcessor();
	
	public static GeneralProcessor getInstance(){
		return instance;
	}
	
	/**
	 * 获取天气
	 * @param cityCode 城市代号
	 * @return
	 */
	public String[] getWeather(String cityCode) throws Exception{
		// There is no result check here. A reply without weatherinfo, temp1 or temp2 makes the
		// JSON lookups throw, so the caller gets an exception rather than a partial array.
		JSONObject jObject = GeneralHttpMgr.getInstance().getWeather(cityCode);
		//解析jObject
		JSONObject jsonObject = jObject.getJSONObject("weatherinfo");
		Log.i("devlog", jsonObject.toString());
		//创建一个字符串数组来接收数据
		String[] weatherInfo = new String[] {
				jsonObject.getString("temp1"),
				jsonObject.getString("temp2"),
		};
		// The array always has exactly two entries: index 0 holds temp1 and index 1 holds temp2.
		return weatherInfo;
	}
	
	
	private String getQueryKey(){
		// isBeforeAll looks up the version-table row stored under this key, so changing it points
		// that check at a different row.
		return "finance_report";
	}
	
	/**
	 * 查询最早一条信息版本是否发送完全
	 * 否: false
	 * 是: true
	 * @param context
	 * @return
	 */
	public boolean isBeforeAll(Context context){
		String queryKey = getQueryKey();
		// Returns true only when a row exists and its all flag is exactly 1. A missing row, or a
		// flag of 0 or any other value, gives false.
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		if(versionTable != null){
			byte all = versionTable.getAll();
			if(all == 1){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	/**
	 * 意见反馈
	 * @param opinion：意见
	 * @return
	 */
	public boolean feedback(String opinion) throws Exception {
		JSONObject jsonObject = GeneralHttpMgr.getInstance().feedback(opinion);
		int result = jsonObject.getInt("result");
		if(result != 1){
			// The server's code travels in the exception. Success always returns true, so callers
			// branch on whether it throws, not on the value.
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	/**
	 * 根据房管Id，积分，评论，图片  提交评价
	 * @param adminId 房管id
	 * @param score 分数
	 * @param content 文字
	 * @param pic 头像
	 * @return
	 * @throws Exception
	 */
	public String tijiao(String adminId,String score,String content,String pic)throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("adminId", adminId);
		jsonObjectParam.put("score", score);
		jsonObjectParam.put("content", content);
		jsonObjectParam.put("pic", pic);
		// All four values go out as strings in one JSON object, so score is neither checked nor
		// converted here.
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.tijiao(), jsonObjectParam, true);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		// flag is read only after result is 1; a success reply without a flag field throws from
		// getString.
		String flag = jsonObject.getString("flag");
		return flag;
	}
	
	/**
	 * 获取房管列表
	 * @return
	 * @throws Exception
	 */
	public ArrayList<HouseKeeper> getAdminList()throws Exception{
		// Sends no parameters (null body). An empty adminList array yields an empty list, not an
		// exception.
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getAdminList(), null, true);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		JSONArray activityTypes = jsonObject.getJSONArray("adminList");
		ArrayList<HouseKeeper> houseKeepers = new ArrayList<HouseKeeper>();
		for(int i = 0; i < activityTypes.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) activityTypes.get(i);
			// Each array element must be a JSON object or the cast throws. The second constructor
			// argument is always the fixed value 1.
			HouseKeeper info = new HouseKeeper(jsonObject0, 1);
			houseKeepers.add(info);
		}
		return houseKeepers;
	}
	/**
	 * 获取活动类型列表
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Address> getActivityTypes()throws Exception{
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getActivityTypes(), null, true);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		JSONArray activityTypes = jsonObject.getJSONArray("list");
		ArrayList<Address> houseKeepers = new ArrayList<Address>();
		for(int i = 0; i < activityTypes.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) activityTypes.get(i);
			// Activity types are parsed into Address objects, one per element of the list array,
			// in reply order.
			Address info = new Address(jsonObject0);
			houseKeepers.add(info);
		}
		return houseKeepers;
	}
	
	/**
	 * 根据活动类型，活动主题，时间，详细地址，联系方式，活动详情，活动图片   发布活动
	 * @param actyType 活动类型
	 * @param title 活动主题
	 * @param time 时间
	 * @param address 详细地址
	 * @param telephone 联系方式
	 * @param content 活动详情
	 * @param pic 活动图片
	 * @return
	 * @throws Exception
	 */
	public String getPublishActivity(String actyType,String title,String time,String address,
			String telephone, String content, String pic)throws Exception{
		JSONObject jsonParm = new JSONObject();
		jsonParm.put("actyType", actyType);
		jsonParm.put("title", title);
		jsonParm.put("time", time);
		jsonParm.put("address", address);
		jsonParm.put("telephone", telephone);
		jsonParm.put("content", content);
		jsonParm.put("pic", pic);
		// The seven arguments become seven string fields of one JSON body. The reply is checked
		// and read in the same way as in tijiao.
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getPublishActivity(), jsonParm, true);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		String flag = jsonObject.getString("flag");
		return flag;
	}

	/**
	 * 检查更新
	 * @param curVersion
	 * @return
	 * @throws Exception
	 */
	public Integer getVersion(int curVersion)throws Exception{
		// curVersion is sent so the server can compare it; the newest version number is read from
		// the reply.
		JSONObject jsonObject = GeneralHttpMgr.getInstance().checkUpdate(curVersion);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		// Boxed into the Integer return type. It is never null, because a missing latestVersion
		// throws instead.
		int lastVersion = jsonObject.getInt("latestVersion");
		return lastVersion;
	}
	
	/**
	 * 获取类型
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Address> getType()throws Exception{
		// Same endpoint, result check and parsing as getActivityTypes, so for the same reply both
		// return equal lists.
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getActivityTypes(), null, true);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		JSONArray activityTypes = jsonObject.getJSONArray("list");
		ArrayList<Address> houseKeepers = new ArrayList<Address>();
		for(int i = 0; i < activityTypes.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) activityTypes.get(i);
			Address info = new Address(jsonObject0);
			houseKeepers.add(info);
		}
		return houseKeepers;
	}
	
	
	

}
