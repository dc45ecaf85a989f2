/*
 * Replacement server area: neighbourhood activities (/duoyi/appNewActivity/*, /duoyi/NewAppActivity/*):
 * activity lists with paging and the time/type filters, my activities, detail, sign-up and its
 * cancelling, publishing, editing and cancelling an activity, discussions, shares with pictures,
 * likes, comments and deletes. The home page's hot activities are in HomeApi.
 *
 * Tables: activities, activitySignups, activityDiscussions,
 * activityShares, activityLikes and activityComments (kind "discuss"/"share", targetId).
 * An activity row keeps id, commId, isPingtai ("0" resident, "1" platform, "2" property company),
 * publisherId (0 for companies), hostUnit, actyType (1-13), title, content (HTML), address,
 * telephone, startTime/endTime ("yyyy-MM-dd HH:mm"), price (int, 0 = free), lowNumber (people
 * wanted), hot, pic and createTime; the counts, status and the user's flags are computed per reply.
 */
package replacementserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityApi {

	private static final String ANA = "/duoyi/appNewActivity/";
	private static final String NAA = "/duoyi/NewAppActivity/";
	private static final String DAY_MINUTE = "yyyy-MM-dd HH:mm";

	static void register(final ReplacementServer s) {
		for (JSONObject a : s.table("activities")) {
			try {
				normalize(a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		// Activities of the user's community and of the platform; type 1 only the residents' own.
		s.on(ANA + "getCommActivity", req -> {
			JSONObject u = req.userOrNull();
			long cid = communityOf(s, u);
			int type = req.integer("type", 2);
			String timeType = req.str("timeType", "");
			String actyType = req.str("actyType", "");
			long now = System.currentTimeMillis();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : activities(s)) {
				if (a.optLong("commId") != cid && !a.optString("isPingtai").equals("1")) {
					continue;
				}
				if (type == 1 && !a.optString("isPingtai").equals("0")) {
					continue;
				}
				if (!actyType.isEmpty() && !actyType.equals(a.optString("actyType"))) {
					continue;
				}
				if (!timeType.isEmpty() && !inTimeFilter(a, timeType, now)) {
					continue;
				}
				rows.add(a);
			}
			return listReply(s, rows, req);
		});

		// The user's activities: type 1 signed up for, type 2 published.
		s.on(ANA + "getMyActivity", req -> {
			long uid = req.userId();
			int type = req.integer("type", 2);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : activities(s)) {
				if (type == 1 ? signup(s, a, uid) != null : a.optLong("publisherId") == uid) {
					rows.add(a);
				}
			}
			return listReply(s, rows, req);
		});

		s.on(ANA + "getDetail", req -> {
			JSONObject u = req.userOrNull();
			long uid = u == null ? 0 : u.optLong("id");
			JSONObject a = activity(s, req);
			JSONObject vo = listItem(s, a);
			JSONObject publisher = s.find("users", a.optLong("publisherId"));
			vo.put("telephone", a.optString("telephone"));
			vo.put("content", a.optString("content"));
			vo.put("startTime", a.optString("startTime"));
			vo.put("endTime", a.optString("endTime"));
			vo.put("nickName", publisher == null ? a.optString("nickName", hostUnit(s, a)) : name(publisher));
			vo.put("userPic", publisher == null ? "" : publisher.optString("picture"));
			vo.put("hostUnit", hostUnit(s, a));
			vo.put("type", a.optString("isPingtai").equals("0") ? "2" : "1");
			vo.put("shareNum", String.valueOf(s.where("activityShares", "activityId", a.getLong("id")).size()));
			String flag = flag(s, a, uid);
			vo.put("flag", flag);
			vo.put("shareflag", (flag.equals("2") || flag.equals("3")) && !status(a, System.currentTimeMillis()).equals("1")
					? "1" : "0");
			JSONArray users = new JSONArray();
			for (JSONObject su : signups(s, a)) {
				users.put(userInfo(s, su));
			}
			vo.put("userList", users);
			JSONArray shares = new JSONArray();
			for (JSONObject sh : newestFirst(s.where("activityShares", "activityId", a.getLong("id")))) {
				shares.put(post(s, sh, "share", uid));
			}
			vo.put("shareList", shares);
			JSONArray discussions = new JSONArray();
			for (JSONObject d : newestFirst(s.where("activityDiscussions", "activityId", a.getLong("id")))) {
				discussions.put(post(s, d, "discuss", uid));
			}
			return s.ok().put("appNewActivityVo", vo).put("discussList", discussions);
		});

		// The content page and the edit form's prefill.
		s.on(ANA + "getDetail2", req -> {
			JSONObject a = activity(s, req);
			JSONObject vo = new JSONObject();
			vo.put("id", String.valueOf(a.getLong("id")));
			vo.put("actyType", String.valueOf(a.optInt("actyType")));
			vo.put("title", a.optString("title"));
			vo.put("content", a.optString("content"));
			vo.put("address", a.optString("address"));
			vo.put("time", timeText(a));
			vo.put("startTime", a.optString("startTime"));
			vo.put("endTime", a.optString("endTime"));
			vo.put("telephone", a.optString("telephone"));
			vo.put("price", a.optInt("price") == 0 ? "免费" : String.valueOf(a.optInt("price")));
			vo.put("num", String.valueOf(a.optInt("lowNumber")));
			vo.put("actyStatus", status(a, System.currentTimeMillis()));
			return s.ok().put("appNewActivityVo", vo);
		});

		// Sign-up: flag "ok" when done, otherwise the reason.
		s.on(ANA + "join", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			String reason = null;
			if (a.optLong("publisherId") == uid) {
				reason = "own";
			} else if (signup(s, a, uid) != null) {
				reason = "joined";
			} else if (status(a, System.currentTimeMillis()).equals("3")) {
				reason = "ended";
			}
			if (reason != null) {
				return s.ok().put("flag", reason);
			}
			s.table("activitySignups").add(new JSONObject().put("id", s.nextId("activitySignups"))
					.put("activityId", a.getLong("id")).put("userId", uid).put("content", req.str("content", ""))
					.put("createTime", s.now()));
			return s.ok().put("flag", "ok");
		});

		s.on(ANA + "cancel", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			JSONObject su = signup(s, a, uid);
			if (su == null || status(a, System.currentTimeMillis()).equals("3")) {
				throw new ReplacementServer.Fail(0);
			}
			s.table("activitySignups").remove(su);
			return s.ok().put("flag", "ok");
		});

		// Cancelling a publication removes the activity with its sign-ups, discussions and shares.
		s.on(ANA + "cancelPublish", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			if (a.optLong("publisherId") != uid) {
				throw new ReplacementServer.Fail(0);
			}
			long id = a.getLong("id");
			for (JSONObject d : s.where("activityDiscussions", "activityId", id)) {
				deletePost(s, d, "discuss");
			}
			for (JSONObject sh : s.where("activityShares", "activityId", id)) {
				deletePost(s, sh, "share");
			}
			s.table("activitySignups").removeAll(s.where("activitySignups", "activityId", id));
			s.table("activities").remove(a);
			return s.ok().put("flag", "ok");
		});

		s.on(ANA + "publish", req -> {
			JSONObject u = req.user();
			JSONObject a = new JSONObject();
			fill(a, req);
			long now = s.now();
			a.put("id", s.nextId("activities"));
			a.put("commId", u.optLong("communityId"));
			a.put("isPingtai", "0");
			a.put("publisherId", u.getLong("id"));
			a.put("hostUnit", "");
			a.put("hot", "0");
			a.put("pic", "");
			a.put("createTime", now);
			a.put("updateTime", now);
			a.put("time", timeText(a));
			s.table("activities").add(a);
			return s.ok().put("flag", "ok").put("activityId", a.getLong("id"));
		});

		s.on(NAA + "updateActivity", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			if (a.optLong("publisherId") != uid) {
				throw new ReplacementServer.Fail(0);
			}
			JSONObject edited = new JSONObject();
			fill(edited, req);
			Iterator<String> keys = edited.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				a.put(k, edited.get(k));
			}
			a.put("time", timeText(a));
			a.put("updateTime", s.now());
			return s.ok().put("flag", "ok");
		});

		s.on(NAA + "getUserByactivityId", req -> {
			JSONObject a = activity(s, req);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject su : signups(s, a)) {
				rows.add(userInfo(s, su));
			}
			return s.ok().put("pageVo", s.pageByNumber(rows, req.integer("page", 1), req.integer("pageSize", 20)));
		});

		s.on(NAA + "getDiscussByActivityId", req -> postPage(s, req, "discuss"));
		s.on(NAA + "getShareListByactivityId", req -> postPage(s, req, "share"));

		// A discussion: flag "OK" (upper case, as the screen compares).
		s.on(NAA + "addDiscuss", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			String content = req.str("content", "").trim();
			if (content.isEmpty()) {
				return s.ok().put("flag", "empty");
			}
			s.table("activityDiscussions").add(new JSONObject().put("id", s.nextId("activityDiscussions"))
					.put("activityId", a.getLong("id")).put("userId", uid).put("content", content)
					.put("createTime", s.now()));
			return s.ok().put("flag", "OK");
		});

		// A share with pictures ('#'-joined uploaded paths), by a participant of the activity.
		s.on(NAA + "addshare", req -> {
			long uid = req.userId();
			JSONObject a = activity(s, req);
			String content = req.str("content", "").trim();
			if (content.isEmpty() || !(flag(s, a, uid).equals("2") || flag(s, a, uid).equals("3"))) {
				throw new ReplacementServer.Fail(0);
			}
			StringBuilder pictures = new StringBuilder();
			for (String p : req.str("picture", "").split("#")) {
				if (!p.trim().isEmpty() && !p.equals("add")) {
					pictures.append(pictures.length() == 0 ? "" : "#").append(p.trim());
				}
			}
			s.table("activityShares").add(new JSONObject().put("id", s.nextId("activityShares"))
					.put("activityId", a.getLong("id")).put("userId", uid).put("content", content)
					.put("picture", pictures.toString()).put("createTime", s.now()));
			return s.ok().put("flag", "OK");
		});

		s.on(NAA + "addgood", req -> like(s, req, "discuss", req.str("discussId", null)));
		s.on(NAA + "deletegood", req -> unlike(s, req, "discuss", req.str("id", null)));
		s.on(NAA + "addShareGood", req -> like(s, req, "share", req.str("shareId", null)));
		s.on(NAA + "deleteShareGood", req -> unlike(s, req, "share", req.str("shareId", null)));
		s.on(NAA + "addcomment", req -> comment(s, req, "discuss", req.str("discussId", null)));
		s.on(NAA + "addShareComment", req -> comment(s, req, "share", req.str("shareid", null)));

		s.on(NAA + "deletediscuss", req -> deleteOwnPost(s, req, "discuss", req.str("discussId", null)));
		s.on(NAA + "deleteShare", req -> deleteOwnPost(s, req, "share", req.str("shareId", null)));

		s.on(NAA + "deletecomment", req -> deleteComment(s, req, "discuss", req.str("commentId", null)));
		s.on(NAA + "deleteShareComment", req -> deleteComment(s, req, "share", req.str("id", null)));
	}

	// ---------------------------------------------------------------- activities

	/**
	 * Brings a seeded row to the keys this area keeps: publisherId (else the row's userId),
	 * lowNumber (else its num), start and end from startInDays/startClock and endInDays/endClock
	 * (days from today) when given, and the shown time text.
	 */
	private static void normalize(JSONObject a) throws JSONException {
		if (!a.has("publisherId")) {
			a.put("publisherId", a.optLong("userId", 0));
		}
		if (!a.has("lowNumber")) {
			a.put("lowNumber", a.optInt("num", 0));
		}
		long now = System.currentTimeMillis();
		if (a.has("startInDays")) {
			a.put("startTime", format(dayStart(now, a.getInt("startInDays")) + clock(a.optString("startClock", "09:00"))));
		}
		if (a.has("endInDays")) {
			a.put("endTime", format(dayStart(now, a.getInt("endInDays")) + clock(a.optString("endClock", "18:00"))));
		}
		a.put("time", timeText(a));
	}

	private static long clock(String hourMinute) {
		String[] hm = hourMinute.split(":");
		return (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
	}

	private static List<JSONObject> activities(ReplacementServer s) {
		return newestFirst(s.table("activities"));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> copy;
		synchronized (rows) {
			copy = new ArrayList<JSONObject>(rows);
		}
		ReplacementServer.sortNewestFirst(copy, "createTime");
		return copy;
	}

	private static JSONObject activity(ReplacementServer s, ReplacementServer.Request req) throws ReplacementServer.Fail {
		JSONObject a = s.find("activities", req.str("activityId", null));
		if (a == null) {
			throw new ReplacementServer.Fail(0);
		}
		return a;
	}

	/** The user's community, else the first one (guests). */
	private static long communityOf(ReplacementServer s, JSONObject u) {
		if (u != null && s.find("communities", u.optLong("communityId")) != null) {
			return u.optLong("communityId");
		}
		List<JSONObject> all = s.table("communities");
		return all.isEmpty() ? 0 : all.get(0).optLong("id");
	}

	private static JSONObject listReply(ReplacementServer s, List<JSONObject> rows, ReplacementServer.Request req)
			throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject a : rows) {
			items.add(listItem(s, a));
		}
		return s.ok().put("pageVo", s.pageByNumber(items, req.integer("page", 1), req.integer("pageSize", 15)));
	}

	/** The keys of a list row (ActivityNewModel(JSONObject)). */
	private static JSONObject listItem(ReplacementServer s, JSONObject a) throws JSONException {
		long id = a.getLong("id");
		long now = System.currentTimeMillis();
		int signed = s.where("activitySignups", "activityId", id).size();
		JSONObject o = new JSONObject();
		o.put("id", String.valueOf(id));
		o.put("actyType", String.valueOf(a.optInt("actyType")));
		o.put("isPingtai", a.optString("isPingtai", "0"));
		o.put("title", a.optString("title"));
		o.put("address", a.optString("address"));
		o.put("time", timeText(a));
		o.put("num", String.valueOf(signed));
		o.put("lowNum", String.valueOf(Math.max(0, a.optInt("lowNumber") - signed)));
		o.put("commentNum", String.valueOf(s.where("activityDiscussions", "activityId", id).size()));
		o.put("hot", a.optString("hot", "0"));
		o.put("free", a.optInt("price") == 0 ? "免费" : a.optInt("price") + "元");
		o.put("today", isToday(a, now) ? "1" : "0");
		o.put("actyStatus", status(a, now));
		o.put("pic", a.optString("pic"));
		return o;
	}

	/** "1" not started, "2" going on, "3" over. */
	private static String status(JSONObject a, long now) {
		long start = millis(a.optString("startTime"));
		long end = millis(a.optString("endTime"));
		if (now < start) {
			return "1";
		}
		return now <= end ? "2" : "3";
	}

	/** "3" the user published it, "2" signed up, "1" may sign up, "0" none of these. */
	private static String flag(ReplacementServer s, JSONObject a, long uid) throws JSONException {
		if (uid == 0) {
			return "0";
		}
		if (a.optLong("publisherId") == uid) {
			return "3";
		}
		if (signup(s, a, uid) != null) {
			return "2";
		}
		return status(a, System.currentTimeMillis()).equals("3") ? "0" : "1";
	}

	private static JSONObject signup(ReplacementServer s, JSONObject a, long uid) throws JSONException {
		for (JSONObject su : s.where("activitySignups", "activityId", a.getLong("id"))) {
			if (su.optLong("userId") == uid) {
				return su;
			}
		}
		return null;
	}

	private static List<JSONObject> signups(ReplacementServer s, JSONObject a) throws JSONException {
		return newestFirst(s.where("activitySignups", "activityId", a.getLong("id")));
	}

	private static String hostUnit(ReplacementServer s, JSONObject a) {
		if (!a.optString("hostUnit").isEmpty()) {
			return a.optString("hostUnit");
		}
		JSONObject publisher = s.find("users", a.optLong("publisherId"));
		if (publisher != null) {
			return name(publisher);
		}
		JSONObject c = s.find("communities", a.optLong("commId"));
		return c == null ? "" : c.optString("companyName");
	}

	/** The publish and update request keys, checked; a wrong value answers result 0. */
	private static void fill(JSONObject a, ReplacementServer.Request req) throws Exception {
		int type = req.integer("actyType", 0);
		String title = req.str("title", "").trim();
		String start = req.str("time", "").trim();
		String end = req.str("endtime", "").trim();
		String address = req.str("address", "").trim();
		String telephone = req.str("telephone", "").trim();
		String content = req.str("content", "").trim();
		int price = req.integer("price", -1);
		String num = req.str("num", "").trim();
		long startMs = millis(start);
		long endMs = millis(end);
		if (type < 1 || type > 13 || title.isEmpty() || address.isEmpty() || telephone.isEmpty() || content.isEmpty()
				|| price < 0 || !num.matches("\\d+") || startMs == 0 || endMs <= startMs) {
			throw new ReplacementServer.Fail(0);
		}
		a.put("actyType", type);
		a.put("title", title);
		a.put("startTime", start);
		a.put("endTime", end);
		a.put("address", address);
		a.put("telephone", telephone);
		a.put("content", content);
		a.put("price", price);
		a.put("lowNumber", Integer.parseInt(num));
	}

	// ---------------------------------------------------------------- time

	private static long millis(String dayMinute) {
		try {
			return new SimpleDateFormat(DAY_MINUTE).parse(dayMinute).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(long ms) {
		return new SimpleDateFormat(DAY_MINUTE).format(new Date(ms));
	}

	/** "2015-06-01 09:00-11:00", or both ends in full when they fall on different days. */
	private static String timeText(JSONObject a) {
		String start = a.optString("startTime");
		String end = a.optString("endTime");
		if (start.length() == 16 && end.length() == 16 && start.substring(0, 10).equals(end.substring(0, 10))) {
			return start + "-" + end.substring(11);
		}
		return start + "至" + end;
	}

	private static long dayStart(long ms, int plusDays) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return c.getTimeInMillis();
	}

	/** Whether the activity's time overlaps [from, to). */
	private static boolean overlaps(JSONObject a, long from, long to) {
		return millis(a.optString("startTime")) < to && millis(a.optString("endTime")) >= from;
	}

	private static boolean isToday(JSONObject a, long now) {
		return overlaps(a, dayStart(now, 0), dayStart(now, 1));
	}

	/** timeType "1" today, "2" tomorrow, "3" the coming weekend (today on a Saturday or Sunday). */
	private static boolean inTimeFilter(JSONObject a, String timeType, long now) {
		if (timeType.equals("1")) {
			return isToday(a, now);
		}
		if (timeType.equals("2")) {
			return overlaps(a, dayStart(now, 1), dayStart(now, 2));
		}
		if (timeType.equals("3")) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			int dow = c.get(Calendar.DAY_OF_WEEK);
			long from;
			long to;
			if (dow == Calendar.SUNDAY) {
				from = dayStart(now, 0);
				to = dayStart(now, 1);
			} else {
				int toSaturday = Calendar.SATURDAY - dow;
				from = dayStart(now, toSaturday);
				to = dayStart(now, toSaturday + 2);
			}
			return overlaps(a, from, to);
		}
		return true;
	}

	// ---------------------------------------------------------------- people

	private static String name(JSONObject u) {
		String n = u.optString("nickName");
		return n.isEmpty() ? u.optString("telephone") : n;
	}

	/** The user keys shared by attendees, discussions and comments. */
	private static JSONObject person(ReplacementServer s, JSONObject o, long userId) throws JSONException {
		JSONObject u = s.find("users", userId);
		int actNum = s.where("activitySignups", "userId", userId).size();
		String age = "";
		if (u != null && u.optLong("birthday") > 0) {
			Calendar born = Calendar.getInstance();
			born.setTimeInMillis(u.optLong("birthday"));
			Calendar today = Calendar.getInstance();
			int years = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				years--;
			}
			age = String.valueOf(Math.max(0, years));
		}
		o.put("name", u == null ? "" : name(u));
		o.put("userPic", u == null ? "" : u.optString("picture"));
		o.put("sex", u == null ? "1" : String.valueOf(u.optInt("sex", 1)));
		o.put("age", age);
		o.put("level", String.valueOf(1 + actNum / 5));
		o.put("actNum", String.valueOf(actNum));
		return o;
	}

	private static JSONObject userInfo(ReplacementServer s, JSONObject signup) throws JSONException {
		JSONObject o = person(s, new JSONObject(), signup.optLong("userId"));
		JSONObject u = s.find("users", signup.optLong("userId"));
		o.put("userPhone", u == null ? "" : u.optString("telephone"));
		o.put("time", format(signup.optLong("createTime")));
		o.put("content", signup.optString("content"));
		return o;
	}

	// ---------------------------------------------------------------- discussions and shares

	private static String postTable(String kind) {
		return kind.equals("share") ? "activityShares" : "activityDiscussions";
	}

	private static List<JSONObject> about(ReplacementServer s, String table, String kind, long targetId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : s.where(table, "targetId", targetId)) {
			if (o.optString("kind").equals(kind)) {
				out.add(o);
			}
		}
		return out;
	}

	/** A discussion or share row (DiscussModel) as the user sees it. */
	private static JSONObject post(ReplacementServer s, JSONObject p, String kind, long uid) throws JSONException {
		long id = p.getLong("id");
		JSONObject o = person(s, new JSONObject(), p.optLong("userId"));
		o.put(kind.equals("share") ? "shareId" : "discussId", String.valueOf(id));
		o.put("picture", p.optString("picture"));
		o.put("time", format(p.optLong("createTime")));
		o.put("content", p.optString("content"));
		o.put("delType", uid != 0 && p.optLong("userId") == uid ? "1" : "0");
		List<JSONObject> likes = about(s, "activityLikes", kind, id);
		ReplacementServer.sortNewestFirst(likes, "createTime");
		JSONArray zanList = new JSONArray();
		StringBuilder zanStr = new StringBuilder();
		boolean liked = false;
		for (JSONObject l : likes) {
			JSONObject u = s.find("users", l.optLong("userId"));
			String n = u == null ? "" : name(u);
			zanList.put(new JSONObject().put("name", n));
			zanStr.append(zanStr.length() == 0 ? "" : ",").append(n);
			liked |= l.optLong("userId") == uid;
		}
		o.put("zanList", zanList);
		o.put("zanStr", zanStr.toString());
		o.put("zanFlag", liked || uid == 0 ? "0" : "1");
		List<JSONObject> comments = about(s, "activityComments", kind, id);
		java.util.Collections.sort(comments, (x, y) -> Long.compare(x.optLong("createTime"), y.optLong("createTime")));
		JSONArray commentList = new JSONArray();
		for (JSONObject c : comments) {
			JSONObject co = person(s, new JSONObject(), c.optLong("userId"));
			co.put("id", String.valueOf(c.getLong("id")));
			co.put("delType", uid != 0 && c.optLong("userId") == uid ? "1" : "0");
			co.put("time", format(c.optLong("createTime")));
			co.put("content", c.optString("content"));
			commentList.put(co);
		}
		o.put("commentList", commentList);
		return o;
	}

	private static JSONObject postPage(ReplacementServer s, ReplacementServer.Request req, String kind) throws Exception {
		JSONObject u = req.userOrNull();
		long uid = u == null ? 0 : u.optLong("id");
		JSONObject a = activity(s, req);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : newestFirst(s.where(postTable(kind), "activityId", a.getLong("id")))) {
			rows.add(post(s, p, kind, uid));
		}
		return s.ok().put("pageVo", s.pageByNumber(rows, req.integer("page", 1), req.integer("pageSize", 15)));
	}

	private static void deletePost(ReplacementServer s, JSONObject p, String kind) throws JSONException {
		long id = p.getLong("id");
		s.table("activityLikes").removeAll(about(s, "activityLikes", kind, id));
		s.table("activityComments").removeAll(about(s, "activityComments", kind, id));
		s.table(postTable(kind)).remove(p);
	}

	/** Deletes the user's own discussion or share with its likes and comments. */
	private static JSONObject deleteOwnPost(ReplacementServer s, ReplacementServer.Request req, String kind, String id)
			throws Exception {
		long uid = req.userId();
		JSONObject p = s.find(postTable(kind), id);
		if (p == null || p.optLong("userId") != uid) {
			throw new ReplacementServer.Fail(0);
		}
		deletePost(s, p, kind);
		return s.ok().put("flag", "OK");
	}

	private static JSONObject like(ReplacementServer s, ReplacementServer.Request req, String kind, String targetId)
			throws Exception {
		long uid = req.userId();
		JSONObject p = s.find(postTable(kind), targetId);
		if (p == null) {
			throw new ReplacementServer.Fail(0);
		}
		for (JSONObject l : about(s, "activityLikes", kind, p.getLong("id"))) {
			if (l.optLong("userId") == uid) {
				throw new ReplacementServer.Fail(0);
			}
		}
		s.table("activityLikes").add(new JSONObject().put("id", s.nextId("activityLikes")).put("kind", kind)
				.put("targetId", p.getLong("id")).put("userId", uid).put("createTime", s.now()));
		return s.ok().put("flag", "OK");
	}

	private static JSONObject unlike(ReplacementServer s, ReplacementServer.Request req, String kind, String targetId)
			throws Exception {
		long uid = req.userId();
		JSONObject p = s.find(postTable(kind), targetId);
		if (p != null) {
			for (JSONObject l : about(s, "activityLikes", kind, p.getLong("id"))) {
				if (l.optLong("userId") == uid) {
					s.table("activityLikes").remove(l);
					return s.ok().put("flag", "OK");
				}
			}
		}
		throw new ReplacementServer.Fail(0);
	}

	private static JSONObject comment(ReplacementServer s, ReplacementServer.Request req, String kind, String targetId)
			throws Exception {
		long uid = req.userId();
		JSONObject p = s.find(postTable(kind), targetId);
		String content = req.str("content", "").trim();
		if (p == null || content.isEmpty()) {
			throw new ReplacementServer.Fail(0);
		}
		s.table("activityComments").add(new JSONObject().put("id", s.nextId("activityComments")).put("kind", kind)
				.put("targetId", p.getLong("id")).put("userId", uid).put("content", content).put("createTime", s.now()));
		return s.ok().put("flag", "OK");
	}

	private static JSONObject deleteComment(ReplacementServer s, ReplacementServer.Request req, String kind, String id)
			throws Exception {
		long uid = req.userId();
		JSONObject c = s.find("activityComments", id);
		if (c == null || !c.optString("kind").equals(kind) || c.optLong("userId") != uid) {
			throw new ReplacementServer.Fail(0);
		}
		s.table("activityComments").remove(c);
		return s.ok().put("flag", "OK");
	}
}
