/*
 * Fetches a community's details from the server. When the response carries them, it stores them
 * through CommunityDao and notifies observers of Community.CONTENT_URI. The boolean result says
 * whether anything was stored.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.text.TextUtils;

import com.lanvalix.community.database.dao.CommunityDao;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.http.CommunityHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import org.json.JSONObject;

public class CommunityProcessor {

	private static CommunityProcessor instance = new CommunityProcessor();

	public static CommunityProcessor getInstance() {
		return instance;
	}

	/**
	 * Builds keys such as "room_2" for type 2.
	 */
	public static String getQueryKey(int type) {
		return "room" + "_" + type;
	}

	private long after = Long.MAX_VALUE;

	public CommunityProcessor() {
	}

	/**
	 * 获取社区详细信息
	 * 
	 * @param context
	 * @throws Exception
	 */
	public Boolean getCommunityInfo(Context context, long id, long updateTime) throws Exception {
		// A result other than 1 throws ResultCodeException before the info field is read.
		JSONObject json = CommunityHttpMgr.getInstance().getCommuniryInfo(id,updateTime);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {
			Boolean res = false;
			String adv = json.getString("info");
			// An empty info value or the text "null" counts as no data and gives false.
			if (TextUtils.isEmpty(adv) || adv.equals("null")) {
			} else {
				JSONObject j = json.getJSONObject("info");
				Community info = new Community(j);
				CommunityDao.getInstance().insertOrUpdate(context, info);
				context.getContentResolver()
				.notifyChange(Community.CONTENT_URI, null);
				res = true;
			}
			return res;
		}
	}

}
