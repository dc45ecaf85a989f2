/*
 * Groups small unrelated calls (a paged finance-report fetch, a weather lookup, feedback and
 * update checking), each returning the raw JSON reply without checking any result code.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class GeneralHttpMgr {
	private static GeneralHttpMgr instance = new GeneralHttpMgr();

	public static GeneralHttpMgr getInstance() {
		return instance;
	}

	public JSONObject getNetRefresh(long communityId, long before, long after)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		// Same endpoint as FinanceReportHttpMgr.getNetRefresh, but each page asks for 10 rows
		// instead of 100.
		jsonObjectParam.put("count", 10);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getFinanceReportUrl(), jsonObjectParam, true);
	}

	public JSONObject getWeather(String cityId) throws Exception {
		// Uses postGet with a full external address built from cityId rather than a
		// ServerUrlConstants endpoint; a null cityId becomes the text "null" in the address.
		return HttpMgr.getInstance().postGet(
				"http://www.weather.com.cn/data/cityinfo/" + cityId + ".html");
	}

	public JSONObject feedback(String content) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("content", content);
		// The same fixed loginFrom value 2 is sent by both feedback and checkUpdate.
		jsonObjectParam.put("loginFrom", 2);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getFeedbackUrl(), jsonObjectParam, true);
	}

	public JSONObject checkUpdate(int version) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("version", version);
		jsonObjectParam.put("loginFrom", 2);

		return HttpMgr.getInstance().postJson(ServerUrlConstants.getCheckUpdateUrl(), jsonObjectParam, true);
	}
}
