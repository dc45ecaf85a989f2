/*
 * Requests the yellow-page URL for one community: getNetYellow puts communityId, before, after,
 * the int type under pageType, and count 50 into one body, posts it through HttpMgr.postJson with
 * true as the last argument, and returns the reply as is.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class YellowPageHttpMgr {
	/**
	 * Sent as count on every call: 50 here, against 100 in WorkReportHttpMgr.
	 */
	private static final int LIMIT_COUNT = 50;

	private static YellowPageHttpMgr instance = new YellowPageHttpMgr();

	public static YellowPageHttpMgr getInstance() {

		return instance;
	}

	public JSONObject getNetYellow(long before, long after, int type, long communityId) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();

		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("pageType", type);
		jsonObjectParam.put("count", LIMIT_COUNT);

		JSONObject jsonObjectResult = HttpMgr.getInstance()
				.postJson(ServerUrlConstants.getYellowPageUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

}
