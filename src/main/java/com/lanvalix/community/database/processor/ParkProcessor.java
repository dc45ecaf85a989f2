package com.lanvalix.community.database.processor;

import android.content.ContentResolver;
import android.content.Context;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.http.ParkHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method returns true or throws ResultCodeException when result is not 1.
 */
public class ParkProcessor {
	private static ParkProcessor instance = new ParkProcessor();
	
	public static ParkProcessor getInstance(){
		return instance;
	}
	
	private long after = Long.MAX_VALUE;
	
	/**
	 * 得到查询最新未读信息的key
	 * @return
	 */
	private String getQueryKey(){
		return "park_by_roomid";
	}
	
	/**
	 * 请求绑定车位信息
	 * @param context
	 * @param roomId
	 * @return
	 * @throws Exception
	 */
	public Boolean getParkByRoomId(Context context,long roomId) throws Exception{
		// Uses 0 and after as bounds. after is never reassigned, so it stays Long.MAX_VALUE. The
		// community id comes from Cookies.
		JSONObject jsonObject = ParkHttpMgr.getInstance().bindParkByRoomId(roomId, 0, after, Cookies.getCommunityId());
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		ArrayList<Park> list = new ArrayList<Park>();
		JSONArray contents = jsonObject.getJSONArray("list");
		for(int i = 0; i < contents.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) contents.get(i);
			Park park=new Park(jsonObject0,roomId);
			list.add(park);
		}
		ParkDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Park.CONTENT_URI, null);
		return true;
	}
	
	/**
	 * 请求解绑车位信息
	 * @param context
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Boolean deletePark(Context context,long id) throws Exception{
		JSONObject jsonObject = ParkHttpMgr.getInstance().deletePark(id);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		ContentResolver resolve1 = context.getContentResolver();
		// The local row is removed only after the server confirms, so a rejected request leaves it
		// in place. Observers of Park.CONTENT_URI (the room's park list) are then notified.
		resolve1.delete(Park.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
		resolve1.notifyChange(Park.CONTENT_URI, null);
		return true;
	}
	
	
	
}
