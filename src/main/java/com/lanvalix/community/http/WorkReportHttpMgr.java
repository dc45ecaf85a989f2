/*
 * Sends one work-report request: getNetRefresh puts the community id under id with before, after
 * and count 100, posts it through HttpMgr.postJson with true as the last argument, and returns the
 * reply unchanged.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class WorkReportHttpMgr {
	/**
	 * Fixed count sent with every getNetRefresh call.
	 */
	private static final int LIMIT_COUNT = 100;

	private static WorkReportHttpMgr instance = new WorkReportHttpMgr();

	public static WorkReportHttpMgr getInstance() {

		return instance;
	}

	public JSONObject getNetRefresh(long communityId, long before, long after) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();

		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT);

		JSONObject jsonObjectResult = HttpMgr.getInstance()
				.postJson(ServerUrlConstants.getWorkReportUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

}
