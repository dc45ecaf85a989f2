/*
 * Sends shop, community-activity and group-buy-detail requests through the shared HttpMgr and
 * returns each raw JSON reply unchecked, so callers must read its result code. The two list
 * requests are paged by before and after, with the page size fixed by LIMIT_COUNT.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class AppreciationHttpMgr {
	/**
	 * Sent as "count" by both list requests, so changing it changes how many items each page asks
	 * for.
	 */
	private static final int LIMIT_COUNT = 15;
	private static AppreciationHttpMgr instance = new AppreciationHttpMgr();

	public static AppreciationHttpMgr getInstance() {
		return instance;
	}

	public JSONObject getShop(long communityId, long before, long after, int type)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT);
		jsonObjectParam.put("type", type);

		return HttpMgr.getInstance().postJson(ServerUrlConstants.getShopUrl(),
				jsonObjectParam, true);
	}

	public JSONObject getCommunityActivity(long communityId, long before,
			long after) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		// Type is fixed at -1 here, while getShop passes the caller's type through.
		jsonObjectParam.put("type", -1);
		jsonObjectParam.put("count", LIMIT_COUNT);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityActivityUrl(), jsonObjectParam,
				true);
	}

	public JSONObject getGroupBuyDetail(String goodID) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("groupBuyGoodsId", goodID);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getGroupBuyDetailUrl(), jsonObjectParam,
				true);
	}
}
