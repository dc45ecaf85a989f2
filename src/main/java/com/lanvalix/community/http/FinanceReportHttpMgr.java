/*
 * Requests one page of finance reports for a community and returns the raw reply unchecked.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class FinanceReportHttpMgr {
	private static FinanceReportHttpMgr instance = new FinanceReportHttpMgr();

	public static FinanceReportHttpMgr getInstance() {
		return instance;
	}
	
	public JSONObject getNetRefresh(long communityId, long before, long after)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		// The community id goes out under the key "id", not "communityId", and each page asks for
		// up to 100 rows.
		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 100);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getFinanceReportUrl(), jsonObjectParam, true);
	}
}
