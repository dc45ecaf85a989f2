/*
 * Replacement server area: community service (company phone and hours), complaints and repairs
 * with their states and processing steps, evaluations, housekeeper praise, picture upload, the
 * room's info and property fee, parking spaces, orders and pay records.
 *
 * A complaint or repair starts at state 2 (assigned). Each read of its steps
 * (/complain/getprocesstasks) moves it one state on, as the property company would, until 6
 * (awaiting evaluation); an evaluation moves it to 7, and the next read to 8 (finished).
 */
package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommunityApi {

	static void register(final ReplacementServer s) {
		// ---------------------------------------------------------------- service
		// flag: now is outside the service hours (the app then shows them before going on).
		s.on("/duoyi/complain/getCommunityCompalinTimeAndPhone", req -> {
			req.userId();
			JSONObject c = s.find("communities", req.lng("communityId", 0));
			if (c == null) {
				throw new ReplacementServer.Fail(0);
			}
			String start = c.optString("serviceStart", "08:30");
			String end = c.optString("serviceEnd", "18:00");
			String now = new SimpleDateFormat("HH:mm").format(new Date(s.now()));
			boolean outside = now.compareTo(start) < 0 || now.compareTo(end) >= 0;
			return s.ok().put("flag", outside).put("before", start).put("after", end)
					.put("telephone", c.optString("serviceTelephone", c.optString("telephone")));
		});

		s.on("/duoyi/notice/uploadpicture", req -> {
			req.userId();
			byte[] b = req.file("picture");
			if (b == null || b.length == 0) {
				throw new ReplacementServer.Fail(0);
			}
			String name = s.storeFile(b, "jpg");
			return s.ok().put("picture", name).put("thumbnail", name);
		});

		// ---------------------------------------------------------------- complaints and repairs
		s.on("/duoyi/complain/multigraphcomplain", req -> {
			JSONObject r = newRecord(s, req, 1, req.integer("complainType", 1));
			return s.ok().put("no", r.getString("serialNumber"));
		});
		s.on("/duoyi/complain/multigraphrepair", req -> {
			JSONObject r = newRecord(s, req, 2, req.integer("repairType", 1));
			return s.ok().put("no", r.getString("serialNumber"));
		});
		s.on("/duoyi/complain/multigraphAppointRepair", req -> {
			if (req.str("appointTime", "").isEmpty()) {
				throw new ReplacementServer.Fail(0);
			}
			JSONObject r = newRecord(s, req, 2, req.integer("repairType", 1));
			r.put("appointTime", req.str("appointTime", ""));
			return s.ok().put("no", r.getString("serialNumber"));
		});

		s.on("/duoyi/complain/getusercomplains", req -> {
			JSONObject u = req.user();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : s.where("complaints", "userId", u.getLong("id"))) {
				rows.add(record(s, r, u));
			}
			return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
					req.integer("count", 20));
		});

		s.on("/duoyi/userCenter/getState", req -> {
			JSONObject r = ownRecord(s, req, req.str("id", ""));
			return s.ok().put("state", String.valueOf(r.optInt("type")));
		});

		s.on("/duoyi/complain/getprocesstasks", req -> {
			JSONObject r = ownRecord(s, req, req.str("id", ""));
			advance(s, r);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : s.where("processTasks", "complainId", r.getString("id"))) {
				rows.add(ReplacementServer.pick(t, "id", "complainId", "updateTime", "createTime", "content",
						"picture", "type", "processorId", "processorName", "processorTelephone"));
			}
			return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
					req.integer("count", 50));
		});

		s.on("/duoyi/userCenter/getHousekeeper", req -> {
			JSONObject r = ownRecord(s, req, req.str("complainId", ""));
			JSONObject h = s.find("housekeepers", r.optString("processorId"));
			if (h == null) {
				throw new ReplacementServer.Fail(0);
			}
			return s.ok().put("housekeeper", new JSONObject().put("butlerName", h.optString("butlerName"))
					.put("butlerGrade", badge(h)).put("butlerPic", h.optString("butlerPic"))
					.put("name", h.optString("name")).put("id", h.optString("id")));
		});

		s.on("/duoyi/userCenter/repair", req -> evaluate(s, req, 2));
		s.on("/duoyi/userCenter/complains", req -> evaluate(s, req, 1));
		// The user's records for "my evaluations": type 6 awaits evaluation, above 6 evaluated.
		s.on("/duoyi/complain/getcomplainsbyuserId", req -> {
			JSONObject u = req.user();
			List<JSONObject> rows = new ArrayList<JSONObject>(s.where("complaints", "userId", u.getLong("id")));
			ReplacementServer.sortNewestFirst(rows, "updateTime");
			JSONArray list = new JSONArray();
			SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
			for (JSONObject r : rows) {
				if (r.optInt("type") >= 6) {
					list.put(new JSONObject().put("id", r.getString("id")).put("type", String.valueOf(r.optInt("type")))
							.put("count", r.optString("content")).put("time", f.format(new Date(r.optLong("createTime"))))
							.put("iscomplain", String.valueOf(r.optInt("isComplain"))));
				}
			}
			return s.ok().put("list", list);
		});

		// ---------------------------------------------------------------- praise
		s.on("/duoyi/appPraiseCompany/getAdminList", req -> {
			JSONObject u = req.user();
			JSONArray list = new JSONArray();
			for (JSONObject h : s.where("housekeepers", "communityId", u.optLong("communityId"))) {
				list.put(new JSONObject().put("id", h.optString("id")).put("name", h.optString("name")));
			}
			return s.ok().put("adminList", list);
		});

		s.on("/duoyi/appPraiseCompany/praise", req -> {
			JSONObject u = req.user();
			JSONObject h = s.find("housekeepers", req.str("adminId", ""));
			if (h == null || h.optLong("communityId") != u.optLong("communityId")
					|| req.str("content", "").trim().isEmpty()) {
				return s.ok().put("flag", "fail");
			}
			s.table("praises").add(new JSONObject().put("id", s.nextId("praises")).put("userId", u.getLong("id"))
					.put("adminId", h.optString("id")).put("score", req.str("score", "0"))
					.put("content", req.str("content", "")).put("pic", req.str("pic", "")).put("createTime", s.now()));
			h.put("praiseCount", h.optInt("praiseCount") + 1);
			return s.ok().put("flag", "ok");
		});

		// ---------------------------------------------------------------- room and fees
		// "1" when the user's community takes fees through the app.
		s.on("/duoyi/user/isFee", req -> {
			JSONObject u = req.user();
			JSONObject c = s.find("communities", u.optLong("communityId"));
			return s.ok().put("isFee", c != null && c.optInt("feeOpen") == 1 ? "1" : "0");
		});

		s.on("/duoyi/community/getroominfo", req -> {
			JSONObject u = req.user();
			long id = req.lng("id", 0);
			JSONObject room = s.find("rooms", id);
			if (room == null || !HomeApi.inArray(u.optJSONArray("rooms"), id)) {
				return s.ok().put("info", "null");
			}
			JSONObject unit = s.find("units", room.optLong("unitId"));
			JSONObject building = unit == null ? null : s.find("buildings", unit.optLong("buildingId"));
			JSONObject c = UserApi.communityOfRoom(s, room);
			JSONObject info = ReplacementServer.pick(room, "id", "updateTime", "type", "propertyType",
					"lastPropertyFee", "totalArea", "unitPrice", "payName", "paymentTypeId", "roomDiscount");
			info.put("communityName", c == null ? "" : c.optString("name"));
			info.put("buildingName", building == null ? "" : building.optString("name"));
			info.put("unitName", unit == null ? "" : unit.optString("name"));
			info.put("roomName", room.optString("shortName"));
			return s.ok().put("info", info);
		});

		// Fee of area × unit price (hundredths, per month) from fromTime to toTime, full and discounted.
		s.on("/duoyi/pai/getFee", req -> {
			req.userId();
			Date from = date(req.str("fromTime", ""));
			Date to = date(req.str("toTime", ""));
			if (from == null || to == null || !to.after(from)) {
				throw new ReplacementServer.Fail(0);
			}
			double days = Math.round((to.getTime() - from.getTime()) / 86400000d);
			double monthly = req.dbl("area", 0) * req.dbl("unit", 0) / 100d;
			double fee = Math.round(monthly * 12 * days / 365 * 100) / 100d;
			double discount = req.dbl("discount", 1);
			if (discount <= 0 || discount >= 1) {
				discount = 1;
			}
			double discounted = Math.round(fee * discount * 100) / 100d;
			return s.ok().put("roomFee", String.format("%.2f", fee)).put("discountFee", String.format("%.2f", discounted));
		});

		s.on("/duoyi/user/getparkingsbyroomid", req -> {
			JSONObject u = req.user();
			long roomId = req.lng("id", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (HomeApi.inArray(u.optJSONArray("rooms"), roomId)) {
				for (JSONObject p : s.where("parks", "roomId", roomId)) {
					rows.add(ReplacementServer.pick(p, "id", "name", "type", "lastFee", "fee", "parkingDiscount",
							"updateTime"));
				}
			}
			return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
					req.integer("count", 20));
		});

		// Unbinds the space from the user's room.
		s.on("/duoyi/user/deletemyparking", req -> {
			JSONObject u = req.user();
			JSONObject p = s.find("parks", req.lng("id", 0));
			if (p == null || !HomeApi.inArray(u.optJSONArray("rooms"), p.optLong("roomId"))) {
				throw new ReplacementServer.Fail(0);
			}
			p.put("unboundRoomId", p.optLong("roomId"));
			p.put("roomId", 0);
			p.put("updateTime", s.now());
			return s.ok();
		});

		// ---------------------------------------------------------------- orders
		// pai: fee in cents; wallet: cents; integral: points (100 = 1 yuan). The order is created
		// waiting (tradeStatus 0); nothing marks it paid.
		s.on("/duoyi/pai/order", req -> {
			JSONObject u = req.user();
			int productType = req.integer("productType", 1);
			long id = req.lng("id", 0);
			int pai = req.integer("pai", 0);
			long wallet = req.lng("wallet", 0);
			int integral = req.integer("integral", 0);
			String productName;
			JSONObject c = s.find("communities", u.optLong("communityId"));
			if (productType == 1) {
				JSONObject room = s.find("rooms", id);
				if (room == null || !HomeApi.inArray(u.optJSONArray("rooms"), id)) {
					throw new ReplacementServer.Fail(0);
				}
				productName = room.optString("payName", "物业管理费") + " " + UserApi.roomFullName(s, room);
				c = UserApi.communityOfRoom(s, room);
			} else {
				JSONObject p = s.find("parks", id);
				if (p == null || !HomeApi.inArray(u.optJSONArray("rooms"), p.optLong("roomId"))) {
					throw new ReplacementServer.Fail(0);
				}
				productName = "停车费 " + p.optString("name");
			}
			if (pai <= 0 || wallet < 0 || integral < 0 || wallet > Math.round(u.optDouble("wallet", 0) * 100)
					|| integral > u.optInt("integral", 0)) {
				throw new ReplacementServer.Fail(0);
			}
			long money = pai - wallet - integral;
			if (money <= 0) {
				throw new ReplacementServer.Fail(0);
			}
			long now = s.now();
			long payId = s.nextId("payRecords", "payId");
			String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", payId % 10000);
			String tradeNumber = String.valueOf(now) + String.format("%04d", payId % 10000);
			JSONObject rec = new JSONObject().put("payId", payId).put("userId", u.getLong("id"))
					.put("communityId", c == null ? 0 : c.getLong("id"))
					.put("communityName", c == null ? "" : c.optString("name")).put("productId", id)
					.put("payMethod", req.integer("payType", 0)).put("tradeStatus", 0)
					.put("month", req.integer("month", 0)).put("productType", productType)
					.put("startMonth", req.str("startMonth", "")).put("endMonth", req.str("endMonth", ""))
					.put("productName", productName).put("pay", pai).put("wallet", wallet).put("integral", integral)
					.put("money", money).put("orderNo", orderNo).put("tradeNumber", tradeNumber)
					.put("createTime", now).put("updateTime", now);
			s.table("payRecords").add(rec);
			return s.ok().put("no", orderNo).put("orderNo", orderNo).put("tradeNumber", tradeNumber)
					.put("desc", productName).put("money", String.format("%.2f", money / 100d))
					.put("notifyUrl", "http://127.0.0.1:" + s.port() + "/duoyi/pai/notify");
		});

		s.on("/duoyi/pai/logs", req -> {
			JSONObject u = req.user();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : s.where("payRecords", "userId", u.getLong("id"))) {
				rows.add(ReplacementServer.pick(r, "payId", "communityId", "updateTime", "createTime", "productId",
						"payMethod", "tradeStatus", "month", "productType", "startMonth", "productName",
						"communityName", "pay"));
			}
			return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
					req.integer("count", 100));
		});

	}

	private static Date date(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() < 8) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			return f.parse(digits.substring(0, 8));
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject newRecord(ReplacementServer s, ReplacementServer.Request req, int isComplain, int kind)
			throws Exception {
		JSONObject u = req.user();
		String content = req.str("content", "").trim();
		if (content.isEmpty()) {
			throw new ReplacementServer.Fail(0);
		}
		long cid = req.lng("communityId", u.optLong("communityId"));
		if (s.find("communities", cid) == null) {
			throw new ReplacementServer.Fail(0);
		}
		List<JSONObject> keepers = s.where("housekeepers", "communityId", cid);
		JSONObject h = keepers.isEmpty() ? null : keepers.get((int) (u.getLong("id") % keepers.size()));
		long now = s.now();
		long id = s.nextId("complaints");
		String pictures = req.str("picture", "");
		JSONObject r = new JSONObject();
		r.put("id", String.valueOf(id));
		r.put("userId", String.valueOf(u.getLong("id")));
		r.put("communityId", String.valueOf(cid));
		r.put("isComplain", isComplain);
		r.put("complainRepairType", kind);
		r.put("type", 2);
		r.put("content", content);
		r.put("pictures", pictures);
		r.put("picture", pictures.split("#")[0]);
		r.put("processorId", h == null ? "" : h.optString("id"));
		r.put("processorName", h == null ? "" : h.optString("name"));
		r.put("processorTelephone", h == null ? "" : h.optString("telephone"));
		r.put("serialNumber", (isComplain == 1 ? "TS" : "BX") + new SimpleDateFormat("yyyyMMdd").format(new Date(now))
				+ String.format("%03d", id % 1000));
		r.put("needMaterial", req.integer("needMaterial", 0));
		r.put("material", req.str("material", ""));
		r.put("star", 0);
		r.put("createTime", now);
		r.put("updateTime", now);
		s.table("complaints").add(r);
		for (int step = 0; step <= 2; step++) {
			addTask(s, r, step);
		}
		return r;
	}

	private static final String[] STEP_TEXT = { "您的%s已提交", "物业已受理您的%s", "已派单给%s", "%s待处理", "%s处理中", "%s已处理完毕",
			"已回访，请对本次%s处理进行评价", "您已评价本次%s", "本次%s已完成" };

	private static void addTask(ReplacementServer s, JSONObject r, int step) throws JSONException {
		String what = r.optInt("isComplain") == 1 ? "投诉" : "报修";
		String text = step == 2 ? String.format(STEP_TEXT[step], r.optString("processorName"))
				: String.format(STEP_TEXT[step], what);
		long now = s.now();
		s.table("processTasks").add(new JSONObject().put("id", String.valueOf(s.nextId("processTasks")))
				.put("complainId", r.getString("id")).put("type", step).put("content", text).put("picture", "")
				.put("processorId", r.optString("processorId")).put("processorName", r.optString("processorName"))
				.put("processorTelephone", r.optString("processorTelephone")).put("createTime", now)
				.put("updateTime", now));
	}

	/** One state on: up to 6 (awaiting evaluation); after an evaluation (7) on to 8. */
	private static void advance(ReplacementServer s, JSONObject r) throws JSONException {
		int state = r.optInt("type");
		if ((state >= 2 && state < 6) || state == 7) {
			r.put("type", state + 1);
			r.put("updateTime", s.now());
			addTask(s, r, state + 1);
		}
	}

	/**
	 * The grade badge the app draws: a level (tie, tong, yin, jin, rising with the praises the
	 * housekeeper has had: under 10, under 30, under 100, more) followed by the stars (1-5).
	 */
	private static String badge(JSONObject h) {
		int praises = h.optInt("praiseCount");
		String level = praises < 10 ? "tie" : praises < 30 ? "tong" : praises < 100 ? "yin" : "jin";
		int stars = Math.max(1, Math.min(5, h.optInt("butlerGrade", 1)));
		return level + stars;
	}

	private static JSONObject ownRecord(ReplacementServer s, ReplacementServer.Request req, String id) throws Exception {
		long uid = req.userId();
		JSONObject r = s.find("complaints", id);
		if (r == null || r.optLong("userId") != uid) {
			throw new ReplacementServer.Fail(0);
		}
		return r;
	}

	/** Records the evaluation of a record awaiting it and gives points for it. */
	private static JSONObject evaluate(ReplacementServer s, ReplacementServer.Request req, int isComplain) throws Exception {
		JSONObject u = req.user();
		JSONObject r = ownRecord(s, req, req.str("id", ""));
		if (r.optInt("isComplain") != isComplain || r.optInt("type") != 6) {
			throw new ReplacementServer.Fail(0);
		}
		int star = req.integer("star", 0);
		JSONObject ev = new JSONObject();
		for (String k : new String[] { "isInTime", "isVisited", "visitIsIntime", "visitIsVisited", "isChargeFee",
				"isInvoice", "needMaterial", "star", "reviews" }) {
			if (req.field(k) != null) {
				ev.put(k, req.field(k));
			}
		}
		r.put("evaluation", ev);
		r.put("star", star);
		r.put("type", 7);
		r.put("updateTime", s.now());
		addTask(s, r, 7);
		int integral = 10;
		UserApi.addAssetRecord(s, u, 1, integral, (isComplain == 1 ? "评价投诉" : "评价报修") + "获得积分");
		return s.ok().put("integral", String.valueOf(integral));
	}

	/** The ComplainRecord keys. */
	private static JSONObject record(ReplacementServer s, JSONObject r, JSONObject u) throws JSONException {
		JSONObject o = ReplacementServer.pick(r, "id", "userId", "communityId", "processorId", "picture", "content",
				"processorName", "processorTelephone", "serialNumber", "updateTime", "createTime",
				"complainRepairType", "type", "needMaterial", "star", "isComplain", "pictures");
		JSONObject c = s.find("communities", r.optString("communityId"));
		JSONObject room = s.find("rooms", u.optLong("roomId"));
		o.put("userName", u.optString("nickName"));
		o.put("userTelephone", u.optString("telephone"));
		o.put("communityName", c == null ? "" : c.optString("name"));
		o.put("roomFullName", room == null ? "" : UserApi.roomFullName(s, room));
		if (!o.has("pictures")) {
			o.put("pictures", r.optString("picture"));
		}
		return o;
	}
}
