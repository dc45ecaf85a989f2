/*
 * Replacement server area: accounts (login, registration, SMS codes, passwords, pay password,
 * neighbourhood and room binding, city/building/unit/room lists, points and wallet).
 */
package replacementserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserApi {

	static void register(final ReplacementServer s) {
		s.on("/duoyi/user/login", req -> {
			JSONObject u = s.findBy("users", "telephone", req.str("telephone", ""));
			if (u == null) {
				throw new ReplacementServer.Fail(-10);
			}
			if (!req.str("password", "").equalsIgnoreCase(u.optString("password"))) {
				throw new ReplacementServer.Fail(-6);
			}
			u.put("token", req.str("token", ""));
			return withProfile(s, s.ok(), u).put("ecMobileJson", ecMobileJson(s, u));
		});

		s.on("/duoyi/user/updateUserInfo", req -> withProfile(s, s.ok(), req.user()));

		// Registration: the code goes only to a phone without an account.
		s.on("/duoyi/userweb/verify", req -> {
			String phone = req.str("telephone", "");
			if (s.findBy("users", "telephone", phone) != null) {
				throw new ReplacementServer.Fail(-2);
			}
			s.sendCode(phone);
			return s.ok();
		});

		// Forgotten password: the code goes only to a phone with an account.
		s.on("/duoyi/user/forgetpw", req -> {
			String phone = req.str("telephone", "");
			if (s.findBy("users", "telephone", phone) == null) {
				throw new ReplacementServer.Fail(-10);
			}
			s.sendCode(phone);
			return s.ok();
		});

		s.on("/duoyi/userweb/contrastVerify", req -> {
			if (!s.checkCode(req.str("telephone", ""), req.str("verifyCode", ""))) {
				throw new ReplacementServer.Fail(-3);
			}
			return s.ok();
		});

		s.on("/duoyi/userweb/newRegister", req -> {
			String phone = req.str("telephone", "");
			if (phone.isEmpty() || s.findBy("users", "telephone", phone) != null) {
				throw new ReplacementServer.Fail(-2);
			}
			long now = s.now();
			JSONObject u = new JSONObject();
			u.put("id", s.nextId("users"));
			u.put("telephone", phone);
			u.put("password", req.str("password", ""));
			u.put("nickName", req.str("nickName", ""));
			u.put("userName", req.str("nickName", ""));
			u.put("token", req.str("token", ""));
			u.put("from", req.integer("from", 2));
			u.put("communityId", 0);
			u.put("roomId", 0);
			u.put("rooms", new JSONArray());
			u.put("wallet", 0.0);
			u.put("integral", 0);
			u.put("picture", "");
			u.put("sex", 1);
			u.put("birthday", 0);
			u.put("createTime", now);
			u.put("updateTime", now);
			s.table("users").add(u);
			return s.ok().put("id", u.getLong("id")).put("ecMobileJson", ecMobileJson(s, u));
		});

		s.on("/duoyi/user/changeforgetpw", req -> {
			String phone = req.str("telephone", "");
			JSONObject u = s.findBy("users", "telephone", phone);
			if (u == null) {
				throw new ReplacementServer.Fail(-10);
			}
			if (!s.checkCode(phone, req.str("verifyCode", ""))) {
				throw new ReplacementServer.Fail(-3);
			}
			u.put("password", req.str("password", ""));
			u.put("updateTime", s.now());
			return s.ok();
		});

		s.on("/duoyi/user/changepassword", req -> {
			JSONObject u = req.user();
			if (!req.str("oldPassword", "").equalsIgnoreCase(u.optString("password"))) {
				throw new ReplacementServer.Fail(-6);
			}
			u.put("password", req.str("newPassword", ""));
			u.put("updateTime", s.now());
			return s.ok();
		});

		s.on("/duoyi/userCenter/changePayWord", req -> {
			JSONObject u = req.user();
			if (u.optString("payWord", "").isEmpty()
					|| !req.str("oldPassword", "").equalsIgnoreCase(u.optString("payWord"))) {
				throw new ReplacementServer.Fail(-6);
			}
			u.put("payWord", req.str("newPassword", ""));
			return s.ok();
		});

		// Pay password: the code goes to the phone of the account named by userId.
		s.on("/duoyi/userCenter/sendCode", req -> {
			String phone = req.str("phone", "");
			JSONObject u = s.find("users", req.lng("userId", 0));
			if (u == null) {
				u = s.findBy("users", "telephone", phone);
			}
			if (u == null) {
				throw new ReplacementServer.Fail(-10);
			}
			s.sendCode(phone.isEmpty() ? u.optString("telephone") : phone);
			return s.ok();
		});

		s.on("/duoyi/userCenter/verifyCodeCreatePayWord", req -> {
			String phone = req.str("phone", "");
			JSONObject u = s.find("users", req.lng("userId", 0));
			if (u == null) {
				throw new ReplacementServer.Fail(-10);
			}
			if (!s.checkCode(phone, req.str("code", ""))) {
				throw new ReplacementServer.Fail(-3);
			}
			u.put("payWord", req.str("payWord", ""));
			return s.ok();
		});

		// 1: the account has a pay password; 5: it has none.
		s.on("/duoyi/appPurchase/toCheckPassword", req -> {
			JSONObject u = req.user();
			return s.result(u.optString("payWord", "").isEmpty() ? 5 : 1);
		});

		s.on("/duoyi/userNeighbor/addCommunityAll", req -> {
			JSONObject u = req.user();
			JSONObject c = s.find("communities", req.lng("communityId", 0));
			if (c == null) {
				throw new ReplacementServer.Fail(0);
			}
			if (u.optLong("communityId") != c.getLong("id")) {
				u.put("communityId", c.getLong("id"));
				u.put("roomId", 0);
			}
			u.put("updateTime", s.now());
			return s.ok();
		});

		s.on("/duoyi/user/gethotcities", req -> {
			req.userOrNull();
			return s.pageByTime(s.table("cities"), "updateTime", req.lng("before", 0),
					req.lng("after", Long.MAX_VALUE), req.integer("count", 10000));
		});

		s.on("/duoyi/user/getbuildings", req -> children(s, req, "buildings", "communityId",
				new String[] { "id", "name", "type", "communityId", "updateTime" }));
		s.on("/duoyi/user/getunits", req -> children(s, req, "units", "buildingId",
				new String[] { "id", "name", "type", "buildingId", "updateTime" }));
		s.on("/duoyi/user/getrooms", req -> children(s, req, "rooms", "unitId",
				new String[] { "id", "shortName", "type", "unitId", "updateTime" }));

		// The city's communities by initial; a "mark" keeps those whose name holds it (the search).
		s.on("/duoyi/userNeighbor/getNewCommunity", req -> communitiesByInitial(s, req));
		// The neighbourhoods a new user can bind in the city, in the same groups.
		s.on("/duoyi/userNeighbor/showNeighborCommunitiesByCity", req -> communitiesByInitial(s, req));

		s.on("/duoyi/community/findCompany", req -> {
			JSONObject c = s.find("communities", req.lng("id", 0));
			if (c == null) {
				throw new ReplacementServer.Fail(0);
			}
			return s.ok().put("companyName", c.optString("companyName"));
		});

		s.on("/duoyi/user/addmyroom", req -> {
			JSONObject u = req.user();
			JSONObject room = addRoom(s, req, u);
			if (u.optLong("roomId", 0) == 0) {
				bindRoom(s, u, room);
			}
			return s.ok();
		});

		s.on("/duoyi/user/bindroom", req -> {
			JSONObject u = req.user();
			bindRoom(s, u, addRoom(s, req, u));
			return s.ok();
		});

		// Points (type 1) and wallet (type 2) records of the user, newest first.
		s.on("/duoyi/PcIntegral/getIntegralRecords", req -> assetRecords(s, req, 1));
		s.on("/duoyi/PcWallet/getWalletRecords", req -> assetRecords(s, req, 2));

		s.on("/duoyi/pai/getWallAndInte", req -> {
			JSONObject u = req.user();
			return s.ok().put("wallet", u.optDouble("wallet", 0)).put("integral", u.optInt("integral", 0));
		});

	}

	private static JSONObject communitiesByInitial(ReplacementServer s, ReplacementServer.Request req)
			throws Exception {
		long cityId = req.lng("id", 0);
		String mark = req.str("mark", "");
		TreeMap<String, JSONArray> groups = new TreeMap<String, JSONArray>();
		for (JSONObject c : s.where("communities", "cityId", cityId)) {
			if (!c.optString("name").contains(mark)) {
				continue;
			}
			String initial = c.optString("initial", "#");
			if (!groups.containsKey(initial)) {
				groups.put(initial, new JSONArray());
			}
			groups.get(initial).put(community(s, c));
		}
		JSONArray list2 = new JSONArray();
		for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
			list2.put(new JSONObject().put("initial", e.getKey()).put("commList", e.getValue()));
		}
		return s.ok().put("list2", list2);
	}

	private static JSONObject assetRecords(ReplacementServer s, ReplacementServer.Request req, int type)
			throws Exception {
		long uid = req.userId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.where("assetRecords", "userId", uid)) {
			if (r.optInt("type") == type) {
				rows.add(r);
			}
		}
		ReplacementServer.sortNewestFirst(rows, "createTime");
		return s.ok().put("dataList", ReplacementServer.array(rows));
	}

	/** Adds a points or wallet record of the user (e.g. points given for an evaluation). */
	static void addAssetRecord(ReplacementServer s, JSONObject u, int type, double amount, String reason)
			throws JSONException {
		long now = s.now();
		if (type == 1) {
			u.put("integral", u.optInt("integral", 0) + (int) amount);
		} else {
			u.put("wallet", u.optDouble("wallet", 0) + amount);
		}
		String number = type == 1 ? String.valueOf((int) amount) : String.format("%.2f", amount);
		s.table("assetRecords").add(new JSONObject().put("id", s.nextId("assetRecords"))
				.put("userId", u.getLong("id")).put("type", type).put("doReconder", reason)
				.put("number", amount >= 0 ? "+" + number : number).put("createTime", now)
				.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now))));
	}

	private static JSONObject children(ReplacementServer s, ReplacementServer.Request req, String table,
			String parentKey, String[] keys) throws Exception {
		req.userId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.where(table, parentKey, req.lng("id", 0))) {
			rows.add(ReplacementServer.pick(o, keys));
		}
		return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
				req.integer("count", 10000));
	}

	/** Adds the room of the "id" parameter to the user's rooms (once) and returns it; an unknown room fails. */
	private static JSONObject addRoom(ReplacementServer s, ReplacementServer.Request req, JSONObject u)
			throws Exception {
		JSONObject room = s.find("rooms", req.lng("id", 0));
		if (room == null) {
			throw new ReplacementServer.Fail(0);
		}
		JSONArray rooms = HomeApi.arrayAt(u, "rooms");
		if (!HomeApi.inArray(rooms, room.getLong("id"))) {
			rooms.put(room.getLong("id"));
		}
		return room;
	}

	private static void bindRoom(ReplacementServer s, JSONObject u, JSONObject room) throws JSONException {
		u.put("roomId", room.getLong("id"));
		JSONObject c = communityOfRoom(s, room);
		if (c != null) {
			u.put("communityId", c.getLong("id"));
		}
		u.put("updateTime", s.now());
	}

	static JSONObject communityOfRoom(ReplacementServer s, JSONObject room) {
		JSONObject unit = s.find("units", room.optLong("unitId"));
		JSONObject building = unit == null ? null : s.find("buildings", unit.optLong("buildingId"));
		return building == null ? null : s.find("communities", building.optLong("communityId"));
	}

	static String roomFullName(ReplacementServer s, JSONObject room) {
		JSONObject unit = s.find("units", room.optLong("unitId"));
		JSONObject building = unit == null ? null : s.find("buildings", unit.optLong("buildingId"));
		return (building == null ? "" : building.optString("name")) + (unit == null ? "" : unit.optString("name"))
				+ room.optString("shortName");
	}

	/** The Community keys the app reads. */
	static JSONObject community(ReplacementServer s, JSONObject c) throws JSONException {
		JSONObject o = ReplacementServer.pick(c, "id", "name", "type", "cityId", "address", "updateTime",
				"createTime", "lon", "lat", "telephone", "isNeighbor");
		o.put("strId", String.valueOf(c.getLong("id")));
		o.put("mark", c.optString("initial", "#"));
		return o;
	}

	/** The UserProfile keys, computed from the account, its community and room. */
	static JSONObject profile(ReplacementServer s, JSONObject u) throws JSONException {
		JSONObject c = s.find("communities", u.optLong("communityId"));
		JSONObject room = s.find("rooms", u.optLong("roomId"));
		JSONObject o = new JSONObject();
		o.put("id", u.getLong("id"));
		o.put("updateTime", u.optLong("updateTime"));
		o.put("userName", u.optString("userName", u.optString("nickName")));
		o.put("nickName", u.optString("nickName"));
		o.put("telephone", u.optString("telephone"));
		o.put("picture", u.optString("picture"));
		o.put("birthday", u.optLong("birthday"));
		o.put("sex", u.optInt("sex", 1));
		o.put("communityId", c == null ? 0 : c.getLong("id"));
		o.put("communityName", c == null ? "" : c.optString("name"));
		o.put("companyName", c == null ? "" : c.optString("companyName"));
		o.put("isNeighbor", c == null ? 0 : c.optInt("isNeighbor"));
		o.put("roomId", room == null ? 0 : room.getLong("id"));
		o.put("roomName", room == null ? "" : roomFullName(s, room));
		return o;
	}

	private static JSONObject withProfile(ReplacementServer s, JSONObject reply, JSONObject u) throws JSONException {
		reply.put("info", profile(s, u));
		JSONObject c = s.find("communities", u.optLong("communityId"));
		reply.put("communityInfo", c == null ? "null" : community(s, c));
		return reply;
	}

	/** The shop session as a string: {status:{succeed:1}, data:{session:{uid,sid}, user:{...}}}. */
	static String ecMobileJson(ReplacementServer s, JSONObject u) throws JSONException {
		String uid = String.valueOf(u.getLong("id"));
		String sid = ReplacementServer.sha256(uid + ":" + s.now()).substring(0, 32);
		s.table("sessions").add(new JSONObject().put("uid", uid).put("sid", sid));
		JSONObject user = new JSONObject().put("id", uid).put("name", u.optString("telephone"))
				.put("email", u.optString("telephone") + "@127.0.0.1").put("rank_name", "注册用户")
				.put("rank_level", 0).put("collection_num", "0")
				.put("order_num", new JSONObject().put("await_pay", "0").put("await_ship", "0")
						.put("shipped", "0").put("finished", "0"));
		JSONObject data = new JSONObject().put("session", new JSONObject().put("uid", uid).put("sid", sid))
				.put("user", user);
		return new JSONObject().put("status", new JSONObject().put("succeed", 1)).put("data", data).toString();
	}
}
