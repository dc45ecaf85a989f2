/*
 * Requests notice lists and updates notice state through the shared HttpMgr. Each method posts a
 * body with paging fields and the user id, then returns the server's raw JSON reply. Result codes
 * are not checked here, so callers must read "result" themselves.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

/** 
 * 公告
 */

public class NoticeHttpMgr {
	
	/**
	 * Eagerly built, stateless singleton.
	 */
	private static NoticeHttpMgr instance = new NoticeHttpMgr();	
	
	
	public static NoticeHttpMgr getInstance(){
		return instance;
	}
	
	
	public JSONObject getNotice(long communityId,long before,long after,long userId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("before", 0);
		jsonObjectParam.put("after", after);
		// Asks for at most 20 notices per page.
		jsonObjectParam.put("count", 20);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getNoticeUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	/**
	 * Sends the same body as getNotice but posts it to the home-page notice endpoint.
	 */
	public JSONObject getHomepageNotice(long communityId,long before,long after,long userId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("before", 0);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 20);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getHomePageNoticeUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	/**
	 * Keys the request by noticeId instead of community and reuses the same paging fields.
	 */
	public JSONObject ChangeNoticeTag(String NoticeId,long before,long after,long userId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("noticeId", NoticeId);
		jsonObjectParam.put("before", 0);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 20);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.ChangeNoticeType(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	
}
