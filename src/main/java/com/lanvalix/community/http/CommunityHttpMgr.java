/*
 * Fetches one community's info by id and updateTime through HttpMgr.postJson and returns the raw
 * reply, leaving result-code checks to the caller.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class CommunityHttpMgr {
	private static CommunityHttpMgr instance = new CommunityHttpMgr();

	public static CommunityHttpMgr getInstance() {
		return instance;
	}
	
	public JSONObject getCommuniryInfo(long id, long updateTime) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("updateTime", updateTime);
		
		return HttpMgr.getInstance().postJson(ServerUrlConstants.getCommunityInfoUrl(), jsonObjectParam, true);
	}
}
