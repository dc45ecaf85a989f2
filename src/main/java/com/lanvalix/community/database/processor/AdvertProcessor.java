/*
 * Fetches home-page adverts, home-page activities, paged plaza entries and a second advert list
 * from the server, and checks for a new notice. Each call sends one request, throws
 * ResultCodeException unless the JSON result field is 1, and maps each array element to a model
 * object. Only refresh touches local state: it reads a stored version row for its key to supply
 * the after value, and stores any returned notice together with its id and update time.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.text.TextUtils;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.database.dao.NoticeDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.model.PlazaModel;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.AdvertHttpMgr;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.exception.ResultCodeException;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertProcessor {

	/**
	 * Created eagerly and shared, but the constructor is public, so other instances can exist.
	 */
	private static AdvertProcessor instance = new AdvertProcessor();

	public static AdvertProcessor getInstance() {
		return instance;
	}

	private long after = Long.MAX_VALUE;

	public AdvertProcessor() {
	}

	public ArrayList<Advert> getshouyeAdvert(Context context, long communityId, long updateTime)
			throws Exception {

		// Passes 0 as the second argument, where refresh passes the stored after value.
		JSONObject json = AdvertHttpMgr.getInstance().getAdvert(communityId,
				0, updateTime);
		// Any result other than 1 is raised as ResultCodeException with that code. A missing
		// result key throws JSONException from getInt.
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {

			JSONArray jArray = json.getJSONArray("list");
			ArrayList<Advert> list = new ArrayList<Advert>();
			for (int i = 0; i < jArray.length(); i++) {
				// The cast throws ClassCastException if an element is not a JSON object.
				JSONObject j = (JSONObject) jArray.get(i);
				Advert info = new Advert(j, communityId);
				list.add(info);
			}
			return list;
		}
	}
	
	public ArrayList<ActivityNewModel> gethomepageActivity(
			String commId) throws Exception {

		JSONObject jsonParam=new JSONObject();
		jsonParam.put("commId", commId);
		JSONObject json = HttpMgr.getInstance().postJson(ServerUrlConstants.gethomepageActivity(),
				jsonParam, true);
		
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {

			// The array is read from activityList, not list, and each element is built with the
			// flag true.
			JSONArray jArray = json.getJSONArray("activityList");
			ArrayList<ActivityNewModel> list = new ArrayList<ActivityNewModel>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				ActivityNewModel info = new ActivityNewModel(j,true);
				list.add(info);
			}
			return list;
		}
	}
	
	public ArrayList<PlazaModel> getPlazaForPage(Context context,String limit,String currPage) throws Exception {

		JSONObject jsonParam=new JSONObject();
		jsonParam.put("limit", limit);
		jsonParam.put("currPage", currPage);
		JSONObject json = HttpMgr.getInstance().postJson(ServerUrlConstants.getPlazaForPage(), jsonParam, true);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {

			// Results sit one level down, under pageInfo then results. limit and currPage are
			// passed through as strings without checks.
			JSONArray jArray = json.getJSONObject("pageInfo").getJSONArray("results");
			ArrayList<PlazaModel> list = new ArrayList<PlazaModel>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				PlazaModel info = new PlazaModel(j);
				list.add(info);
			}
			return list;
		}
	}
	
	public ArrayList<Advert> getzhoubianAdvert(Context context, long communityId)
			throws Exception {

		// Sends no body. communityId is only copied into each Advert and is not sent to the
		// server.
		JSONObject json = HttpMgr.getInstance().postJson(ServerUrlConstants.getgetMZB(),
				null, true);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {

			JSONArray jArray = json.getJSONArray("list");
			ArrayList<Advert> list = new ArrayList<Advert>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				Advert info = new Advert(j, communityId);
				list.add(info);
			}
			return list;
		}
	}
	private String getQueryKey() {
		return "advert";
	}

	/**
	 * 粗略检测通知信息
	 * 
	 * @param context
	 * @throws Exception
	 */
	public Boolean refresh(Context context, long communityId, long updateTime)
			throws Exception {
		String key = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				key);
		// With no stored row, a fresh one starting at after 0 is used. It is never saved here, so
		// every call without a row asks from 0.
		if (versionTable == null) {
			versionTable = new VersionTable(key);
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte) 0);
		}
		JSONObject json = AdvertHttpMgr.getInstance().getAdvert(communityId,
				versionTable.getAfter(), updateTime);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {
			Boolean res = false;
			// getString throws if the notice key is absent. An empty value means no notice, and
			// false is returned.
			String adv = json.getString("notice");
			if (TextUtils.isEmpty(adv)) {
			} else {
				JSONObject j = json.getJSONObject("notice");
				Notice info = new Notice(j);
				NoticeDao.getInstance().insertOrUpdate(context, info);
				// The notice time and id go to Cookies only after the database write succeeds.
				Cookies.saveNoticeTime(info.getUpdateTime());
				Cookies.saveNoticeId(info.getId());
				res = true;
			}
			return res;
		}
	}

}
