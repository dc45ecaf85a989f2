/*
 * Wraps the complaint, repair, evaluation and community-activity endpoints behind one shared
 * instance. Each method packs its arguments into a JSON object and hands it to HttpMgr. Most go
 * through postJson with its third argument true, but the Bitmap repair, evaluate, and the integral
 * and housekeeper calls use dedicated HttpMgr methods. No reply is inspected here: each method
 * returns HttpMgr's JSONObject as is, so checking the result code and parsing are left to the
 * caller.
 */
package com.lanvalix.community.http;

import android.graphics.Bitmap;

import com.lanvalix.community.Cookies;

import org.json.JSONObject;

public class ComplainAndRepairHttpMgr {
	private static ComplainAndRepairHttpMgr instance = new ComplainAndRepairHttpMgr();

	public static ComplainAndRepairHttpMgr getInstance() {
		return instance;
	}
	

	/**
	 * The user id is read from Cookies at call time rather than taken as a parameter, so Cookies
	 * must already hold the intended user; the bitmap travels beside the JSON body to repaireNew.
	 */
	public JSONObject repair(long communityId, String content, Bitmap bitmap,
			int repairType, int needMaterial) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("content", content);
		jsonObjectParam.put("repairType", repairType);
		jsonObjectParam.put("needMaterial", needMaterial);

		return HttpMgr.getInstance().repaireNew(Cookies.getUserId(), bitmap,jsonObjectParam);
	}

	public JSONObject getComplainAndRepaireRecord(long before, long after)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		// A count of 10000 asks for far more rows per page than the 20 used by the three-argument
		// overload, which posts to the same URL.
		jsonObjectParam.put("count", 10000);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getComplainAndRepaireUrl(), jsonObjectParam,
				true);
	}
	//根据类型获得相关公告
    public JSONObject getCommunityActivity(int page, int pageSize,int type, String timeType,String actyType)
            throws Exception{
        // page and pageSize are sent without bounds checks; a null timeType or actyType leaves
        // that key out, because JSONObject.put with a null value drops the key.
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("page", page);
        jsonObjectParam.put("pageSize", pageSize);
        jsonObjectParam.put("type", type);
        jsonObjectParam.put("timeType", timeType);
        jsonObjectParam.put("actyType",actyType);
        return HttpMgr.getInstance().postJson(
                ServerUrlConstants.getCommunityActivity(), jsonObjectParam,
                true);
    }

	//获取普通用户公告列表
    public JSONObject getUserCommunityActivity(int page, int pageSize,int type)
            throws Exception{
        // Same paging fields as the filtered list above but without timeType and actyType, posted
        // to the ordinary user list endpoint.
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("page", page);
        jsonObjectParam.put("pageSize", pageSize);
        jsonObjectParam.put("type", type);
        return HttpMgr.getInstance().postJson(
                ServerUrlConstants.getCommunityUserListActivity(), jsonObjectParam,
                true);
    }
	//获取订单监控
	public JSONObject getgetOrderModel(int page, int pageSize)
			throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("page", page);
		jsonObjectParam.put("pageSize", pageSize);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getgetOrderModel(), jsonObjectParam,
				true);
	}

	//获取我的公告列表
    public JSONObject getMyCommunityActivity(int page, int pageSize,int type)
            throws Exception{
        // The body matches the user list request exactly; only the endpoint differs, so the server
        // decides which activities belong to the caller.
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("page", page);
        jsonObjectParam.put("pageSize", pageSize);
        jsonObjectParam.put("type", type);
        return HttpMgr.getInstance().postJson(
                ServerUrlConstants.getMyCommunityActivity(), jsonObjectParam,
                true);
    }

	//获取活动详情
	public JSONObject getCommunityActivityNewModel(String id)
			throws Exception{
		// The activity id is sent as a string under "activityId"; cancelPublish, cancelAttend and
		// the second detail call reuse this one-key body and differ only in endpoint.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("activityId", id);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityActivityNewModel(), jsonObjectParam,
				true);
	}

	//取消发布
	public JSONObject cancelPublish(String id)
			throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("activityId", id);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.cancelPublish(), jsonObjectParam,
				true);
	}

	//取消参加
	public JSONObject cancelAttend(String id)
			throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("activityId", id);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.cancelAttend(), jsonObjectParam,
				true);
	}


	//参加活动
	public JSONObject appNewActivityjoin(String activityId,String content)
			throws Exception{
		// The join text travels under "content" alongside the activity id.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("activityId", activityId);
		jsonObjectParam.put("content", content);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.appNewActivityjoin(), jsonObjectParam,
				true);
	}

	//获取活动详情
	public JSONObject getCommunityActivityNewModel2(String id)
			throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("activityId", id);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityActivityNewModel2(), jsonObjectParam,
				true);
	}

	public JSONObject getEvaluateComplainRecord(String useId) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		// The useId parameter is sent under "userId" as a string, while other methods in this
		// class send user ids as longs.
		jsonObjectParam.put("userId", useId);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getEvaluateComplainRecord(), jsonObjectParam,
				true);
	}

	public JSONObject getComplainAndRepaireRecord(long before, long after,
			int msgType) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 20);

		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getComplainAndRepaireUrl(), jsonObjectParam,
				true);
	}
	
	/**
	 * This goes through HttpMgr.evaluate rather than postJson, so the endpoint lives there; star
	 * is sent as given, with no range check.
	 */
	public JSONObject evaluate(String id, String content, int star) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("complainId", id);
		jsonObjectParam.put("content", content);
		jsonObjectParam.put("star", star);

		return HttpMgr.getInstance().evaluate(jsonObjectParam);
	}
	
	/**
	 * All eleven rating fields are sent as given; the int flags are not checked here, so the
	 * server alone decides which values are allowed.
	 */
	public JSONObject getIntegralByJson(long userId,String id, int isInTime, int isVisited, int visitIsIntime,
			int visitIsVisited, int isChargeFee, int isInvoice, int needMaterial, int star, String reviews) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userId);
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("isInTime", isInTime);
		jsonObjectParam.put("isVisited", isVisited);
		jsonObjectParam.put("visitIsIntime", visitIsIntime);
		jsonObjectParam.put("visitIsVisited", visitIsVisited);
		jsonObjectParam.put("isChargeFee", isChargeFee);
		jsonObjectParam.put("isInvoice", isInvoice);
		jsonObjectParam.put("needMaterial", needMaterial);
		jsonObjectParam.put("star", star);
		jsonObjectParam.put("reviews", reviews);

		return HttpMgr.getInstance().getIntegralByJson(jsonObjectParam);
	}
	
	/**
	 * Complaint counterpart of the call above: it drops isChargeFee, isInvoice and needMaterial
	 * and goes through getComplainIntegralByJson.
	 */
	public JSONObject getComplainIntegralByJson(long userId,String id, int isInTime, int isVisited, int visitIsIntime,
			int visitIsVisited, int star, String reviews) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userId);
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("isInTime", isInTime);
		jsonObjectParam.put("isVisited", isVisited);
		jsonObjectParam.put("visitIsIntime", visitIsIntime);
		jsonObjectParam.put("visitIsVisited", visitIsVisited);
		jsonObjectParam.put("star", star);
		jsonObjectParam.put("reviews", reviews);

		return HttpMgr.getInstance().getComplainIntegralByJson(jsonObjectParam);
	}
	
	public JSONObject getHouseKeeperByJson(String complainId) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("complainId", complainId);

		return HttpMgr.getInstance().getHouseKeeperByJson(jsonObjectParam);
	}

	/**
	 * The image is sent as a path string under "picture", unlike the Bitmap repair overload that
	 * passes the image itself.
	 */
	public JSONObject complain(String path, long communityId, String string,int type)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("picture", path);
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("content", string);
		jsonObjectParam.put("complainType", type);
		return HttpMgr.getInstance().postJson(
				ServerUrlConstants.getComplainUrl(), jsonObjectParam, true);
	}

	/**
	 * This overload sends a picture path instead of a Bitmap and posts straight to the repair URL,
	 * adding cl under "material" next to needMaterial.
	 */
	public JSONObject repair(String path, long communityId, String string,
			int repairType, int needMaterial, String cl) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("picture", path);
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("content", string);
		jsonObjectParam.put("repairType", repairType);
		jsonObjectParam.put("needMaterial", needMaterial);
		jsonObjectParam.put("material", cl);

		return HttpMgr.getInstance().postJson(ServerUrlConstants.getRepairUrl(),
				jsonObjectParam, true);
	}

	/**
	 * The body matches the path-based repair plus "appointTime"; strTime is passed through
	 * unparsed, so its format is up to the caller.
	 */
	public JSONObject orderRepair(String path, long communityId,
			String content, int repairType, int needMaterial, String cl,
			String strTime) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("picture", path);
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("content", content);
		jsonObjectParam.put("repairType", repairType);
		jsonObjectParam.put("needMaterial", needMaterial);
		jsonObjectParam.put("material", cl);
		jsonObjectParam.put("appointTime", strTime);

		return HttpMgr.getInstance().postJson(ServerUrlConstants.getOrderRepairUrl(),
				jsonObjectParam, true);
	}
}
