/*
 * Replacement server area: the start ad, the home page (front info with adverts, hot activities,
 * notice carousel), notices, the flash sale, and the web pages under /www/html/.
 */
package replacementserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeApi {

	static void register(final ReplacementServer s) {
		// Seeded sales start startInMinutes after the server is made and last minutes.
		long made = System.currentTimeMillis();
		for (JSONObject k : s.table("seckills")) {
			try {
				if (k.has("startInMinutes")) {
					k.put("startTime", made + k.getLong("startInMinutes") * 60000L);
					k.put("endTime", k.getLong("startTime") + k.optLong("minutes", 60) * 60000L);
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		s.on("/duoyi/service/getMQDAndroid", req -> {
			JSONArray ad = new JSONArray();
			for (JSONObject a : s.table("startAds")) {
				if (a.optInt("type", 1) == 1) {
					ad.put(advert(a));
				}
			}
			return s.ok().put("ad", ad);
		});

		// The newest notice after updateTime (or "") and the six adverts of the community.
		s.on("/duoyi/service/getfrontinfo", req -> {
			long cid = communityOf(s, req);
			long since = req.lng("updateTime", 0);
			JSONObject newest = null;
			JSONObject u = req.userOrNull();
			for (JSONObject n : s.where("notices", "communityId", cid)) {
				if (n.optLong("updateTime") > since
						&& (newest == null || n.optLong("updateTime") > newest.optLong("updateTime"))) {
					newest = n;
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject a : s.where("adverts", "communityId", cid)) {
				list.put(advert(a));
			}
			return s.ok().put("notice", newest == null ? "" : notice(newest, u)).put("list", list);
		});

		// Local deals banner: the adverts of the user's community marked for it.
		s.on("/duoyi/user/getMZB", req -> {
			long cid = communityOf(s, req);
			JSONArray list = new JSONArray();
			for (JSONObject a : s.table("dealAdverts")) {
				if (a.optLong("communityId") == cid || a.optLong("communityId") == 0) {
					list.put(advert(a));
				}
			}
			return s.ok().put("list", list);
		});

		s.on("/duoyi/user/userAccess", req -> {
			JSONObject a = s.find("adverts", req.lng("advertiseId", -1));
			if (a == null) {
				throw new ReplacementServer.Fail(0);
			}
			a.put("visits", a.optInt("visits") + 1);
			return s.ok();
		});

		// Hot activities of the community on the home page.
		s.on("/duoyi/NewAppActivity/homepageActivity", req -> {
			long cid = req.lng("commId", 0);
			if (s.find("communities", cid) == null) {
				cid = communityOf(s, req);
			}
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject a : s.table("activities")) {
				if ((a.optLong("commId") == cid || a.optString("isPingtai").equals("1")) && a.optString("hot").equals("1")) {
					hot.add(a);
				}
			}
			ReplacementServer.sortNewestFirst(hot, "createTime");
			return s.ok().put("activityList", ReplacementServer.array(hot));
		});

		// The home ticker: the user's unread notices (the app shows their number as the badge).
		s.on("/duoyi/notice/getCarousel", req -> notices(s, req, true));
		s.on("/duoyi/notice/getnoticesnew", req -> notices(s, req, false));

		// Marks the notice read for the user.
		s.on("/duoyi/notice/readnote", req -> {
			long uid = req.userId();
			JSONObject n = s.find("notices", req.str("noticeId", ""));
			if (n == null) {
				throw new ReplacementServer.Fail(0);
			}
			JSONArray readBy = arrayAt(n, "readBy");
			if (!readBy(n, uid)) {
				readBy.put(uid);
			}
			return s.ok();
		});

		// ---------------------------------------------------------------- flash sale
		s.on("/duoyi/appSeckill/getSeckillDetail", req -> {
			JSONObject k = currentSeckill(s);
			return s.ok().put("appSeckillVo", k == null ? new JSONObject() : seckillVo(s, k));
		});

		// The first five prizes; the app shows prize i beside the phone of winner i.
		s.on("/duoyi/appSeckill/getSecKillFiveGoods", req -> {
			JSONObject k = s.find("seckills", req.str("secKillId", ""));
			JSONArray names = new JSONArray();
			List<String> prizes = k == null ? new ArrayList<String>() : prizes(k);
			for (int i = 0; i < prizes.size() && i < 5; i++) {
				names.put(prizes.get(i));
			}
			return s.ok().put("goodsNameList", names);
		});

		// Is the user's community one the sale is held in.
		s.on("/duoyi/appSeckill/checkComm", req -> {
			JSONObject u = req.user();
			JSONObject k = s.find("seckills", req.str("secKillId", ""));
			return s.ok().put("flag", k != null && inArray(k.optJSONArray("communityIds"), u.optLong("communityId")));
		});

		// Has the user's room paid its property fee up to this month.
		s.on("/duoyi/appSeckill/checkRoomFee", req -> {
			JSONObject u = req.user();
			JSONObject room = s.find("rooms", u.optLong("roomId"));
			String thisMonth = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(s.now()));
			return s.ok().put("flag", room != null
					&& String.valueOf(room.optLong("lastPropertyFee")).compareTo(thisMonth + "01") >= 0);
		});

		// The queue: "0" not open (before start / ended), "exist" already joined, "ok" won the
		// next prize, "2" the prizes are gone; with ok and 2 the (masked) phones of the first five
		// winners, winner i holding prize i.
		s.on("/SeckillQueue/seckill/queue", req -> {
			JSONObject u = req.user();
			JSONObject k = s.find("seckills", req.str("secKillId", ""));
			if (k == null) {
				throw new ReplacementServer.Fail(0);
			}
			long now = s.now();
			if (now < k.optLong("startTime") || now > k.optLong("endTime")) {
				return s.ok().put("flag", "0");
			}
			JSONArray joined = arrayAt(k, "joined");
			if (inArray(joined, u.getLong("id"))) {
				return s.ok().put("flag", "exist");
			}
			joined.put(u.getLong("id"));
			JSONArray winners = arrayAt(k, "winners");
			List<String> prizes = prizes(k);
			boolean won = winners.length() < prizes.size();
			if (won) {
				winners.put(new JSONObject().put("userId", u.getLong("id")).put("telephone", u.optString("telephone"))
						.put("goodsName", prizes.get(winners.length()))
						.put("orderId", String.valueOf(s.nextId("seckillOrders"))));
			}
			JSONArray phones = new JSONArray();
			for (int i = 0; i < winners.length() && i < 5; i++) {
				phones.put(masked(winners.getJSONObject(i).optString("telephone")));
			}
			return s.ok().put("flag", won ? "ok" : "2").put("telephone", phones);
		});

		s.page("/www/html/", (path, req) -> new ReplacementServer.Page(200, "text/html; charset=UTF-8",
				WebPages.page(s, path, req).getBytes(StandardCharsets.UTF_8)));
	}

	/** The community asked for, else the user's, else the first one (guests see its home). */
	static long communityOf(ReplacementServer s, ReplacementServer.Request req) throws ReplacementServer.Fail {
		long cid = req.lng("communityId", 0);
		if (s.find("communities", cid) != null) {
			return cid;
		}
		JSONObject u = req.userOrNull();
		if (u != null && s.find("communities", u.optLong("communityId")) != null) {
			return u.optLong("communityId");
		}
		List<JSONObject> all = s.table("communities");
		return all.isEmpty() ? 0 : all.get(0).optLong("id");
	}

	private static JSONObject notices(ReplacementServer s, ReplacementServer.Request req, boolean unreadOnly)
			throws Exception {
		JSONObject u = req.userOrNull();
		long cid = communityOf(s, req);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : s.where("notices", "communityId", cid)) {
			if (n.optInt("avaliable", 1) == 1 && !(unreadOnly && u != null && readBy(n, u.optLong("id")))) {
				rows.add(notice(n, u));
			}
		}
		return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
				req.integer("count", 20));
	}

	/** Notice keys; type is 1 when the user has read it, else 0. */
	static JSONObject notice(JSONObject n, JSONObject user) throws JSONException {
		JSONObject o = ReplacementServer.pick(n, "id", "avaliable", "communityId", "content", "createTime",
				"noticeType", "picture", "summary", "title", "updateTime");
		o.put("id", n.optString("id"));
		o.put("type", user != null && readBy(n, user.optLong("id")) ? 1 : 0);
		return o;
	}

	private static boolean readBy(JSONObject n, long uid) {
		return inArray(n.optJSONArray("readBy"), uid);
	}

	/** The array under key in o, put there empty when it is missing. */
	static JSONArray arrayAt(JSONObject o, String key) throws JSONException {
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			o.put(key, a);
		}
		return a;
	}

	static boolean inArray(JSONArray a, long v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optLong(i) == v) {
				return true;
			}
		}
		return false;
	}

	static JSONObject advert(JSONObject a) throws JSONException {
		JSONObject o = ReplacementServer.pick(a, "id", "updateTime", "type", "picture", "cityId", "content",
				"title", "html", "communityId");
		o.put("avaliable", a.optInt("type", 1));
		if (!o.has("html")) {
			o.put("html", "");
		}
		if (!o.has("content")) {
			o.put("content", "");
		}
		return o;
	}

	/** The sale of now or the next one (by start time); ended ones only when nothing else is left. */
	private static JSONObject currentSeckill(ReplacementServer s) {
		long now = s.now();
		JSONObject best = null;
		JSONObject ended = null;
		for (JSONObject k : s.table("seckills")) {
			if (k.optLong("endTime") < now) {
				if (ended == null || k.optLong("endTime") > ended.optLong("endTime")) {
					ended = k;
				}
			} else if (best == null || k.optLong("startTime") < best.optLong("startTime")) {
				best = k;
			}
		}
		return best != null ? best : ended;
	}

	/** The sale's prizes in the order they are won: each good as many times as its stock. */
	private static List<String> prizes(JSONObject k) throws JSONException {
		List<String> prizes = new ArrayList<String>();
		JSONArray goods = k.optJSONArray("goods");
		for (int i = 0; goods != null && i < goods.length(); i++) {
			for (int n = 0; n < goods.getJSONObject(i).optInt("stock"); n++) {
				prizes.add(goods.getJSONObject(i).optString("name"));
			}
		}
		return prizes;
	}

	private static JSONObject seckillVo(ReplacementServer s, JSONObject k) throws JSONException {
		long now = s.now();
		String status = now > k.optLong("endTime") ? "2" : (now >= k.optLong("startTime") ? "1" : "0");
		return new JSONObject().put("id", k.optString("id")).put("title", k.optString("title"))
				.put("content", k.optString("content")).put("curTime", String.valueOf(now))
				.put("startTime", String.valueOf(k.optLong("startTime")))
				.put("endTime", String.valueOf(k.optLong("endTime"))).put("status", status);
	}

	private static String masked(String phone) {
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
