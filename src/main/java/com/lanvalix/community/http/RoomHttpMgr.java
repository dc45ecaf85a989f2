/*
 * Wraps the server's room, community, address and region endpoints as one method per request. Each
 * method builds a fresh JSONObject from its arguments under fixed key names, posts it through the
 * shared HttpMgr instance to a URL taken from ServerUrlConstants, and returns the reply as is,
 * letting any exception reach the caller. Apart from the eager singleton, the only fields are two
 * count constants, so calls share no request state. Every method except getVerifyCode passes true
 * as the last postJson argument.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class RoomHttpMgr {

	/**
	 * Sent as count only by getNetRoom; the other list requests send LIMIT_COUNT_LARGE.
	 */
	private static final int LIMIT_COUNT = 5;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static RoomHttpMgr instance = new RoomHttpMgr();
	/**
	 * Sent as count by getNeighbor, getCommnityNew, getBuildings, getUnits, getRooms and
	 * getCity(long, long).
	 */
	private static final int LIMIT_COUNT_LARGE = 10000;

	public static RoomHttpMgr getInstance() {

		return instance;
	}

	/**
	 * Sends only the telephone number and, alone in this class, passes false as the last postJson
	 * argument; UserProfileHttpMgr.getVerify builds the same body for the same URL.
	 */
	public JSONObject getVerifyCode(String tel) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", tel);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getVerifyUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	/**
	 * The body carries before and after unchanged plus count 5, so a call with both bounds at 0
	 * sends {before: 0, after: 0, count: 5}; no room or user id goes into it.
	 */
	public JSONObject getNetRoom(long before, long after) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getMyRooms(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Sends a single-key {id} body; addRoom, deleteRoom and showCommuntiyname build the same shape
	 * and differ only in the URL.
	 */
	public JSONObject bindRoom(long id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getBindRoomUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Sends the community id and its name together in one body.
	 */
	public JSONObject bindCommunity(long communityId, String communityName)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("communityName", communityName);

		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getbindCommunityUrl(), jsonObjectParam,
				true);
		return jsonObjectResult;
	}

	/**
	 * Posts the city id under key id and the string s under key mark to the community-list URL
	 * that getCommnityNew also uses; this body has no count key.
	 */
	public JSONObject getCommnity(long cityId, long before, long after,
			String s) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", cityId);
		jsonObjectParam.put("mark", s);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityListUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Pairs cityId and mark like getCommnity, but posts to the neighbor-community URL and adds
	 * count 10000.
	 */
	public JSONObject getNeighbor(long cityId, String mark) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", cityId);

		jsonObjectParam.put("mark", mark);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getNeighborCommunityListUrl(),
				jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Same URL as getCommnity, but the body carries id, before, after and count 10000 and no mark
	 * key.
	 */
	public JSONObject getCommnityNew(long cityId, long before, long after)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", cityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityListUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * The order id is taken and sent as a String under orderId, unlike the long ids used by the
	 * other methods here.
	 */
	public JSONObject getOrderModelTwo(String orderId) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("orderId", orderId);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getOrderDetail(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * getBuildings, getUnits and getRooms build identical bodies: the caller's id under the
	 * generic key id, before, after and count 10000; only the list URL differs.
	 */
	public JSONObject getBuildings(long communityId, long before, long after)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getBuildListUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	public JSONObject getUnits(long buildingId, long before, long after)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", buildingId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getUnitListUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	public JSONObject getRooms(long unitId, long before, long after)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", unitId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getRoomListUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Single-key {id} body, the same shape as bindRoom and deleteRoom.
	 */
	public JSONObject addRoom(long id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getAddRoomUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	public JSONObject showCommuntiyname(long id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.showCommuntiyname(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Several argument names differ from the keys sent: disstreetId goes out as districtId,
	 * username as user and isdefault as isDefault. The province, city and district ids are Strings
	 * here, as in getCity(String), getDistrict and getSteet, while userId stays a long.
	 */
	public JSONObject addAddress(long userId, String provinceId,
			String cityId, String disstreetId, String address, String phone,
			String username,String zipcode,int isdefault) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userId);
		jsonObjectParam.put("provinceId", provinceId);
		jsonObjectParam.put("cityId", cityId);
		jsonObjectParam.put("districtId", disstreetId);
		jsonObjectParam.put("address", address);
		jsonObjectParam.put("user", username);
		jsonObjectParam.put("phone", phone);
		jsonObjectParam.put("zipcode", zipcode);
		jsonObjectParam.put("isDefault", isdefault);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getcreateAddress(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * This overload sends before, after and count 10000 with no province; getCity(String) instead
	 * sends one province id.
	 */
	public JSONObject getCity(long before, long after) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", LIMIT_COUNT_LARGE);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCityUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Passes null instead of an empty JSONObject, so how an absent body is sent is decided inside
	 * HttpMgr.postJson.
	 */
	public JSONObject getProvnce() throws Exception {

		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getProvnce(), null, true);
		return jsonObjectResult;
	}

	/**
	 * The key is ProvinceId with a capital P, unlike the other keys here; JSON keys are
	 * case-sensitive, so keep this spelling when editing.
	 */
	public JSONObject getCity(String id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("ProvinceId", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCity(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * The region lookups pass one level's id down to the next: getCity(String) takes a province
	 * id, getDistrict a city id and getSteet a district id, each as a String.
	 */
	public JSONObject getDistrict(String id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("cityId", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getDistrict(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	public JSONObject getSteet(String id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("districtId", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getSteet(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Sends the room id with updateTime, a long forwarded unchanged;
	 * UserProfileHttpMgr.requestProfile sends updateTime the same way.
	 */
	public JSONObject getMyRoomInfo(long id, long updateTime) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("updateTime", updateTime);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getMyRoomInfoUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Renames arguments on the way out: startTime becomes fromTime, endTime becomes toTime and
	 * areaNum becomes area. The times stay Strings in whatever format the caller passes, while
	 * area and discount are doubles and unit an int.
	 */
	public JSONObject getMyRoomPay(String startTime, String endTime, int unit,
			double areaNum, double discount) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("fromTime", startTime);
		jsonObjectParam.put("toTime", endTime);
		jsonObjectParam.put("unit", unit);
		jsonObjectParam.put("area", areaNum);
		jsonObjectParam.put("discount", discount);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getMyRoomPayUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	/**
	 * Same {id} body as bindRoom and addRoom, posted to the delete-room URL.
	 */
	public JSONObject deleteRoom(long id) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", id);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getDeleteRoomUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}
}
