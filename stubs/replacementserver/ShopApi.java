/*
 * Replacement server area: the shop module's server (com.braneza.ecmobile) under /ecmobile/:
 * config, home goods and categories, goods detail with the
 * free-trial rule (allow_try), goods comments, the cart, addresses, checkout (payments, shippings,
 * pickup agencies and the earliest pickup day), orders by status, cancel, confirm receipt, shipping
 * track, evaluation, and the pay step (/pai/ecmobilePay with the pay page under /ecmobile/pay/),
 * which never pays: orders stay unpaid until a test moves them on with moveOrder.
 * Requests are form POSTs whose `json` field holds {"session":{"uid","sid"}, ...}; the session is the
 * one the community login hands out in `ecMobileJson` (UserApi: uid = the user id, sid kept in the
 * "sessions" table). Replies are {status:{succeed:1}, data:...}, failures {status:{succeed:0,
 * error_code, error_desc}}; /comment answers {error, message}.
 * Seed (goods, categories, agencies, payments, shippings, a few comments, shopConfig) comes from
 * the data file.
 * State tables: shopCarts, shopAddresses, shopOrders, shopComments (all keyed by user_id).
 */
package replacementserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopApi {

	static final String YUAN = "\uFFE5";

	static final String[] STATUS_TYPES = { "await_pay", "await_ship", "shipped", "finished" };
	static final String[] STATUS_NAMES = { "待付款", "待发货", "待收货", "已完成" };

	static void register(final ReplacementServer s) {

		// The app only notes that the settings and the hot selling goods came; it reads no data of them.
		s.on("/ecmobile/config", req -> ok(null));
		// Both routes answer with a success status and no data field, so none of the shop's
		// settings or home goods that the real shop server sends back reaches the app here.
		s.on("/ecmobile/home/data", req -> ok(null));

		// The categories in seed order (the free-trial one first), each with up to 3 goods.
		s.on("/ecmobile/home/category", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : s.table("shopCategories")) {
				JSONArray goods = new JSONArray();
				JSONArray ids = c.optJSONArray("goods");
				for (int i = 0; ids != null && i < ids.length() && goods.length() < 3; i++) {
					JSONObject g = s.find("shopGoods", ids.get(i));
					if (g != null) {
						goods.put(simpleGoods(s, g));
					}
				}
				data.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
						.put("goods", goods));
			}
			return ok(data);
		});

		s.on("/ecmobile/goods", req -> {
			JSONObject g = goods(s, req.json.opt("goods_id"));
			JSONObject u = sessionUserOrNull(s, req);
			JSONObject o = new JSONObject();
			o.put("id", g.optString("id"));
			o.put("goods_name", g.optString("goods_name"));
			o.put("market_price", yuan(money(g.optString("market_price"))));
			o.put("shop_price", yuan(money(g.optString("shop_price"))));
			o.put("goods_number", String.valueOf(g.optInt("goods_number")));
			BigDecimal trial = money(g.optString("foretaste_price"));
			o.put("foretaste_price", plain(trial));
			o.put("foretaste_price_formated", yuan(trial));
			o.put("allow_try", allowTry(s, u, g));
			int count = 0;
			for (JSONObject order : s.table("shopOrders")) {
				if (order.optInt("is_foretaste") == 1 && hasGoods(order, g.optLong("id"))) {
					count++;
				}
			}
			o.put("foretaste_count", count);
			JSONArray pictures = new JSONArray();
			JSONArray names = g.optJSONArray("pictures");
			for (int i = 0; names != null && i < names.length(); i++) {
				pictures.put(photo(s, names.getString(i)));
			}
			o.put("pictures", pictures);
			JSONArray props = g.optJSONArray("properties");
			o.put("properties_test", props == null ? new JSONArray() : props);
			JSONArray spec = g.optJSONArray("specification");
			o.put("specification", spec == null ? new JSONArray() : spec);
			return ok(o);
		});

		// All comments of the goods, newest first.
		s.on("/ecmobile/comments", req -> {
			JSONObject g = goods(s, req.json.opt("goods_id"));
			List<JSONObject> rows = s.where("shopComments", "goods_id", g.optLong("id"));
			ReplacementServer.sortNewestFirst(rows, "createTime");
			JSONArray data = new JSONArray();
			for (JSONObject c : rows) {
				data.put(new JSONObject().put("id", c.optString("id")).put("author", c.optString("author"))
						.put("content", c.optString("content"))
						.put("create", time(c.optLong("createTime"))).put("rank", c.optString("rank")));
			}
			return ok(data);
		});

		// Evaluation of an order: one comment per goods of the order (user = userid, the shop uid).
		s.on("/ecmobile/comment", req -> {
			JSONObject u = s.find("users", req.json.optLong("userid", -1));
			if (u == null) {
				throw commentFail("请先登录");
			}
			JSONObject order = s.find("shopOrders", req.json.optString("order_id"));
			if (order == null || order.optLong("user_id") != u.getLong("id")) {
				throw commentFail("订单不存在");
			}
			if (order.optBoolean("commented")) {
				throw commentFail("该订单已评价");
			}
			if (!"finished".equals(order.optString("type"))) {
				throw commentFail("订单完成后才能评价");
			}
			JSONArray items = req.json.optJSONArray("comment_list");
			if (items == null || items.length() == 0) {
				throw commentFail("评论不能为空");
			}
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.optString("content").trim().isEmpty()) {
					throw commentFail("评论不能为空");
				}
				if (!hasGoods(order, item.optLong("id", -1))) {
					throw commentFail("订单中没有该商品");
				}
			}
			String author = u.optString("nickName");
			if (author.isEmpty()) {
				author = req.json.optString("username", u.optString("telephone"));
			}
			long now = s.now();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				s.table("shopComments").add(new JSONObject().put("id", s.nextId("shopComments"))
						.put("goods_id", item.optLong("id")).put("user_id", u.getLong("id"))
						.put("order_id", order.getLong("id")).put("author", author)
						.put("content", item.optString("content").trim()).put("rank", rank(item.optString("rank")))
						.put("createTime", now));
			}
			order.put("commented", true);
			order.put("send_rank", req.json.optString("send_rank"));
			return new JSONObject().put("error", 0).put("message", "评价成功");
		});

		// ------------------------------------------------------------ cart

		s.on("/ecmobile/cart/list", req -> {
			JSONObject u = sessionUser(s, req);
			JSONArray list = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			for (JSONObject row : s.where("shopCarts", "user_id", u.getLong("id"))) {
				JSONObject g = s.find("shopGoods", row.optLong("goods_id"));
				if (g == null) {
					continue;
				}
				BigDecimal sub = money(g.optString("shop_price")).multiply(new BigDecimal(row.optInt("goods_number")));
				total = total.add(sub);
				list.put(cartLine(s, row.optLong("id"), g, row.optInt("goods_number"), sub));
			}
			return ok(new JSONObject().put("goods_list", list)
					.put("total", new JSONObject().put("goods_price", yuan(total))));
		});

		s.on("/ecmobile/cart/create", req -> {
			JSONObject u = sessionUser(s, req);
			JSONObject g = goods(s, req.json.opt("goods_id"));
			int number = req.json.optInt("number", 1);
			if (number <= 0) {
				throw fail(10001, "购买数量不正确");
			}
			JSONObject row = null;
			for (JSONObject r : s.where("shopCarts", "user_id", u.getLong("id"))) {
				if (r.optLong("goods_id") == g.getLong("id")) {
					row = r;
				}
			}
			int wanted = number + (row == null ? 0 : row.optInt("goods_number"));
			if (wanted > g.optInt("goods_number")) {
				throw fail(10008, "库存不足");
			}
			if (row == null) {
				JSONArray spec = req.json.optJSONArray("spec");
				s.table("shopCarts").add(new JSONObject().put("id", s.nextId("shopCarts"))
						.put("user_id", u.getLong("id")).put("goods_id", g.getLong("id")).put("goods_number", wanted)
						.put("spec", spec == null ? new JSONArray() : spec).put("createTime", s.now()));
			} else {
				row.put("goods_number", wanted);
			}
			return ok(null);
		});

		// new_number is the row's new quantity (type only says which way it went); ≤0 removes the row.
		s.on("/ecmobile/cart/update", req -> {
			JSONObject u = sessionUser(s, req);
			JSONObject row = cartRow(s, u, req.json.optLong("rec_id", -1));
			int number = req.json.optInt("new_number", 0);
			if (number <= 0) {
				s.table("shopCarts").remove(row);
				return ok(null);
			}
			JSONObject g = s.find("shopGoods", row.optLong("goods_id"));
			if (g != null && number > g.optInt("goods_number")) {
				throw fail(10008, "库存不足");
			}
			row.put("goods_number", number);
			return ok(null);
		});

		s.on("/ecmobile/cart/delete", req -> {
			JSONObject u = sessionUser(s, req);
			s.table("shopCarts").remove(cartRow(s, u, req.json.optLong("rec_id", -1)));
			return ok(null);
		});

		// ------------------------------------------------------------ addresses

		s.on("/ecmobile/address/list", req -> {
			JSONObject u = sessionUser(s, req);
			JSONArray data = new JSONArray();
			for (JSONObject a : s.where("shopAddresses", "user_id", u.getLong("id"))) {
				data.put(address(a));
			}
			return ok(data);
		});

		s.on("/ecmobile/address/add", req -> {
			JSONObject u = sessionUser(s, req);
			JSONObject in = req.json.optJSONObject("address");
			if (in == null) {
				in = new JSONObject();
			}
			String consignee = in.optString("consignee").trim();
			String tel = in.optString("tel").trim();
			String addr = in.optString("address").trim();
			if (consignee.isEmpty() || tel.isEmpty() || addr.isEmpty()) {
				throw fail(10002, "请填写完整的收货信息");
			}
			boolean first = s.where("shopAddresses", "user_id", u.getLong("id")).isEmpty();
			JSONObject a = new JSONObject().put("id", s.nextId("shopAddresses")).put("user_id", u.getLong("id"))
					.put("consignee", consignee).put("tel", tel).put("address", addr)
					.put("default_address", first ? 1 : 0);
			s.table("shopAddresses").add(a);
			return ok(address(a));
		});

		// ------------------------------------------------------------ checkout

		s.on("/ecmobile/flow/checkOrder", req -> {
			JSONObject u = sessionUser(s, req);
			List<JSONObject> lines = orderLines(s, u, req);
			BigDecimal amount = BigDecimal.ZERO;
			JSONArray goodsList = new JSONArray();
			for (JSONObject l : lines) {
				BigDecimal sub = money(l.getString("subtotal"));
				amount = amount.add(sub);
				goodsList.put(cartLine(s, l.optLong("rec_id"), s.find("shopGoods", l.getLong("goods_id")),
						l.getInt("number"), sub));
			}
			JSONObject data = new JSONObject();
			JSONObject consignee = defaultAddress(s, u);
			if (consignee != null) {
				data.put("consignee", address(consignee));
			}
			data.put("goods_list", goodsList);
			data.put("goods_amount", plain(amount));
			data.put("payment_list", ReplacementServer.array(s.table("shopPayments")));
			data.put("shipping_list", ReplacementServer.array(s.table("shopShippings")));
			data.put("agency_list", ReplacementServer.array(s.table("shopAgencies")));
			data.put("server_date", day(firstPickupDay(s)));
			data.put("is_send_to", sendTo(s, amount));
			return ok(data);
		});

		s.on("/ecmobile/flow/done", req -> {
			JSONObject u = sessionUser(s, req);
			List<JSONObject> lines = orderLines(s, u, req);
			boolean trial = "1".equals(req.json.optString("is_foretaste"));
			JSONObject addr = s.find("shopAddresses", req.json.optLong("address_id", -1));
			if (addr == null || addr.optLong("user_id") != u.getLong("id")) {
				throw fail(10003, "请选择收货地址");
			}
			JSONObject pay = s.findBy("shopPayments", "pay_code", req.json.optString("pay_code"));
			if (pay == null) {
				throw fail(10004, "请选择支付方式");
			}
			JSONObject ship = s.findBy("shopShippings", "shipping_code", req.json.optString("shipping_code"));
			if (ship == null) {
				throw fail(10005, "请选择配送方式");
			}
			BigDecimal amount = BigDecimal.ZERO;
			JSONArray goods = new JSONArray();
			for (JSONObject l : lines) {
				amount = amount.add(money(l.getString("subtotal")));
				goods.put(l);
			}
			int sendTo = sendTo(s, amount);
			JSONObject agency = null;
			String bestTime = "";
			if ("cac".equals(ship.optString("shipping_code"))) {
				if (sendTo == 1) {
					throw fail(10005, "本订单不能上门自提");
				}
				agency = s.findBy("shopAgencies", "agency_id", req.json.optString("agency_id"));
				if (agency == null) {
					throw fail(10006, "请选择自提点");
				}
				bestTime = req.json.optString("best_time").trim();
				if (bestTime.isEmpty()) {
					throw fail(10007, "请选择自提时间");
				}
			} else if (sendTo == 0) {
				throw fail(10005, "未满" + minDelivery(s).stripTrailingZeros().toPlainString() + "元不能送货上门");
			}
			long id = s.nextId("shopOrders");
			long now = s.now();
			boolean cod = "cod".equals(pay.optString("pay_code"));
			JSONObject order = new JSONObject();
			order.put("id", id);
			order.put("user_id", u.getLong("id"));
			order.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", id));
			order.put("type", cod ? "await_ship" : "await_pay");
			order.put("pay_code", pay.optString("pay_code"));
			order.put("pay_name", pay.optString("pay_name"));
			order.put("shipping_code", ship.optString("shipping_code"));
			order.put("shipping_name", ship.optString("shipping_name"));
			order.put("agency_id", agency == null ? "" : agency.optString("agency_id"));
			order.put("agency_name", agency == null ? "" : agency.optString("agency_name"));
			order.put("agency_address", agency == null ? "" : agency.optString("agency_address"));
			order.put("best_time", bestTime);
			order.put("postscript", req.json.optString("postscript"));
			order.put("is_foretaste", trial ? 1 : 0);
			order.put("amount", plain(amount));
			order.put("createTime", now);
			order.put("commented", false);
			order.put("consignee", addr.optString("consignee"));
			order.put("tel", addr.optString("tel"));
			order.put("address", addr.optString("address"));
			order.put("goods", goods);
			s.table("shopOrders").add(order);
			if (!trial) {
				for (JSONObject l : lines) {
					s.table("shopCarts").remove(s.find("shopCarts", l.optLong("rec_id")));
				}
			}
			return ok(goodOrder(s, order));
		});

		// ------------------------------------------------------------ orders

		s.on("/ecmobile/order/list", req -> {
			JSONObject u = sessionUser(s, req);
			String type = req.json.optString("type");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : s.where("shopOrders", "user_id", u.getLong("id"))) {
				if (type.equals(o.optString("type"))) {
					rows.add(o);
				}
			}
			ReplacementServer.sortNewestFirst(rows, "createTime");
			JSONArray data = new JSONArray();
			for (JSONObject o : rows) {
				data.put(goodOrder(s, o));
			}
			return ok(data);
		});

		s.on("/ecmobile/order/cancel", req -> {
			JSONObject order = userOrder(s, sessionUser(s, req), req);
			if (!"await_pay".equals(order.optString("type"))) {
				throw fail(10009, "该订单不能取消");
			}
			s.table("shopOrders").remove(order);
			return ok(null);
		});

		s.on("/ecmobile/order/affirmReceived", req -> {
			JSONObject order = userOrder(s, sessionUser(s, req), req);
			if (!"shipped".equals(order.optString("type"))) {
				throw fail(10010, "订单尚未发货");
			}
			order.put("type", "finished");
			order.put("finishTime", s.now());
			return ok(null);
		});

		// The track of the order, newest step first.
		s.on("/ecmobile/order/express", req -> {
			JSONObject order = userOrder(s, sessionUser(s, req), req);
			boolean pickup = "cac".equals(order.optString("shipping_code"));
			JSONArray content = new JSONArray();
			if (order.has("finishTime")) {
				content.put(step(pickup ? "您已在" + order.optString("agency_name") + "取货，感谢光临" : "您的订单已签收，感谢光临",
						order.optLong("finishTime")));
			}
			if (order.has("shipTime")) {
				content.put(step(pickup ? "商品已送达自提点：" + order.optString("agency_name") + "（"
						+ order.optString("agency_address") + "），请于" + order.optString("best_time") + "取货"
						: "商品已发货，配送员正在送货上门", order.optLong("shipTime")));
			}
			content.put(step("您的订单已提交，等待" + ("await_pay".equals(order.optString("type")) ? "付款" : "发货"),
					order.optLong("createTime")));
			return ok(new JSONObject().put("shipping_name", order.optString("shipping_name"))
					.put("invoice_no", order.has("shipTime") ? "SQ" + order.optString("order_sn") : "")
					.put("content", content));
		});

		// ------------------------------------------------------------ pay step (never pays)

		s.on("/ecmobile/pai/ecmobilePay", req -> {
			JSONObject order = userOrder(s, sessionUser(s, req), req);
			if (!"await_pay".equals(order.optString("type"))) {
				throw fail(10011, "该订单无需支付");
			}
			String tn = "";
			if ("upop".equals(order.optString("pay_code"))) {
				tn = order.optString("upop_tn");
				if (tn.isEmpty()) {
					tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(s.now()))
							+ String.format("%06d", order.getLong("id"));
					order.put("upop_tn", tn);
				}
			}
			return ok(new JSONObject().put("upop_tn", tn)
					.put("pay_wap", base(s) + "/ecmobile/pay/page?order_id=" + order.getLong("id"))
					.put("pay_online", ""));
		});

		s.page("/ecmobile/pay/", (path, req) -> {
			String html;
			if (path.equals("/ecmobile/pay/page")) {
				JSONObject order = s.find("shopOrders", req.fields.get("order_id"));
				if (order == null) {
					html = html("支付", "<p id=\"error\">订单不存在</p><a id=\"cancel\" href=\"" + base(s)
							+ "/ecmobile/pay/return?result=fail\">返回</a>");
				} else {
					html = html("订单支付", "<p id=\"order_sn\">订单号：" + order.optString("order_sn") + "</p>"
							+ "<p id=\"amount\">应付金额：" + YUAN + order.optString("amount") + "</p>"
							+ "<p id=\"notice\">在线支付暂未开通，请稍后再试或选择货到付款。</p>"
							+ "<a id=\"cancel\" href=\"" + base(s) + "/ecmobile/pay/return?result=cancel\">取消支付</a>");
				}
			} else if (path.equals("/ecmobile/pay/return")) {
				String result = req.fields.containsKey("result") ? req.fields.get("result") : "fail";
				html = html("支付结果", "<p id=\"result\">" + ("success".equals(result) ? "支付成功"
						: "cancel".equals(result) ? "支付已取消" : "支付失败") + "</p>");
			} else {
				return new ReplacementServer.Page(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			return new ReplacementServer.Page(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	// ---------------------------------------------------------------- for tests

	/** Moves an order on (e.g. "await_ship" once paid, "shipped", "finished"), as the shop's staff would. */
	public static void moveOrder(ReplacementServer s, long orderId, String type) throws JSONException {
		JSONObject order = s.find("shopOrders", orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		long now = s.now();
		if (("shipped".equals(type) || "finished".equals(type)) && !order.has("shipTime")) {
			order.put("shipTime", now);
		}
		if ("finished".equals(type) && !order.has("finishTime")) {
			order.put("finishTime", now);
		}
		order.put("type", type);
	}

	static JSONObject config(ReplacementServer s) {
		JSONObject c = s.settings.optJSONObject("shopConfig");
		return c == null ? new JSONObject() : c;
	}

	// ---------------------------------------------------------------- replies

	static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject().put("status", new JSONObject().put("succeed", 1));
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	static ReplacementServer.Fail fail(int code, String desc) {
		try {
			return new ReplacementServer.Fail(new JSONObject().put("status",
					new JSONObject().put("succeed", 0).put("error_code", code).put("error_desc", desc)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static ReplacementServer.Fail commentFail(String message) {
		try {
			return new ReplacementServer.Fail(new JSONObject().put("error", 1).put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- users

	/** The user of the request's session {uid, sid}, as the community login handed it out. */
	static JSONObject sessionUser(ReplacementServer s, ReplacementServer.Request req) throws ReplacementServer.Fail {
		JSONObject u = sessionUserOrNull(s, req);
		if (u == null) {
			throw fail(100, "请先登录");
		}
		return u;
	}

	static JSONObject sessionUserOrNull(ReplacementServer s, ReplacementServer.Request req) {
		JSONObject session = req.json.optJSONObject("session");
		if (session == null) {
			return null;
		}
		String uid = session.optString("uid");
		String sid = session.optString("sid");
		if (uid.isEmpty() || sid.isEmpty()) {
			return null;
		}
		for (JSONObject o : s.where("sessions", "uid", uid)) {
			if (sid.equals(o.optString("sid"))) {
				return s.find("users", uid);
			}
		}
		return null;
	}

	static JSONObject defaultAddress(ReplacementServer s, JSONObject u) throws JSONException {
		List<JSONObject> all = s.where("shopAddresses", "user_id", u.getLong("id"));
		for (JSONObject a : all) {
			if (a.optInt("default_address") == 1) {
				return a;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	static JSONObject address(JSONObject a) throws JSONException {
		return new JSONObject().put("id", a.getLong("id")).put("consignee", a.optString("consignee"))
				.put("tel", a.optString("tel")).put("address", a.optString("address"))
				.put("default_address", a.optInt("default_address"));
	}

	// ---------------------------------------------------------------- goods

	static JSONObject goods(ReplacementServer s, Object id) throws ReplacementServer.Fail {
		JSONObject g = id == null ? null : s.find("shopGoods", id);
		if (g == null) {
			throw fail(13, "商品不存在");
		}
		return g;
	}

	static JSONObject simpleGoods(ReplacementServer s, JSONObject g) throws JSONException {
		JSONArray names = g.optJSONArray("pictures");
		return new JSONObject().put("goods_id", g.optString("id")).put("name", g.optString("goods_name"))
				.put("market_price", yuan(money(g.optString("market_price"))))
				.put("shop_price", yuan(money(g.optString("shop_price"))))
				.put("foretaste_price", plain(money(g.optString("foretaste_price"))))
				.put("img", photo(s, names == null || names.length() == 0 ? "" : names.getString(0)));
	}

	static JSONObject photo(ReplacementServer s, String name) throws JSONException {
		String url = name.isEmpty() ? "" : base(s) + "/files/" + name;
		return new JSONObject().put("small", url).put("thumb", url).put("url", url);
	}

	/** A GOODS_LIST row: a cart row (rec_id) or an order line (rec_id 0 for a trial). */
	static JSONObject cartLine(ReplacementServer s, long recId, JSONObject g, int number, BigDecimal subtotal)
			throws JSONException {
		JSONArray names = g.optJSONArray("pictures");
		return new JSONObject().put("rec_id", String.valueOf(recId)).put("goods_id", g.optString("id"))
				.put("goods_name", g.optString("goods_name")).put("goods_number", String.valueOf(number))
				.put("goods_stock", String.valueOf(g.optInt("goods_number")))
				.put("market_price", yuan(money(g.optString("market_price"))))
				.put("goods_price", yuan(money(g.optString("shop_price")))).put("subtotal", yuan(subtotal))
				.put("is_gift", "0").put("sales", g.optInt("sales"))
				.put("img", photo(s, names == null || names.length() == 0 ? "" : names.getString(0)));
	}

	/**
	 * "0" not a trial goods; for a user "2" when a finished trial order is not yet commented, "3" when
	 * this goods was tried already, else "1"; "1" for a guest.
	 */
	static String allowTry(ReplacementServer s, JSONObject u, JSONObject g) throws JSONException {
		if (money(g.optString("foretaste_price")).signum() <= 0) {
			return "0";
		}
		if (u == null) {
			return "1";
		}
		boolean tried = false;
		for (JSONObject o : s.where("shopOrders", "user_id", u.getLong("id"))) {
			if (o.optInt("is_foretaste") != 1) {
				continue;
			}
			if ("finished".equals(o.optString("type")) && !o.optBoolean("commented")) {
				return "2";
			}
			if (hasGoods(o, g.optLong("id"))) {
				tried = true;
			}
		}
		return tried ? "3" : "1";
	}

	static boolean hasGoods(JSONObject order, long goodsId) {
		JSONArray goods = order.optJSONArray("goods");
		for (int i = 0; goods != null && i < goods.length(); i++) {
			if (goods.optJSONObject(i).optLong("goods_id") == goodsId) {
				return true;
			}
		}
		return false;
	}

	static String rank(String r) {
		try {
			long v = Math.round(Double.parseDouble(r.trim()));
			return String.valueOf(Math.max(1, Math.min(5, v)));
		} catch (NumberFormatException e) {
			return "5";
		}
	}

	// ---------------------------------------------------------------- cart and orders

	static JSONObject cartRow(ReplacementServer s, JSONObject u, long recId) throws Exception {
		JSONObject row = s.find("shopCarts", recId);
		if (row == null || row.optLong("user_id") != u.getLong("id")) {
			throw fail(10012, "购物车中没有该商品");
		}
		return row;
	}

	/**
	 * The lines {rec_id, goods_id, name, number, price, subtotal} of a checkout: the user's cart rows
	 * of the goods ids in "goods_id", or (is_foretaste / foretaste_price given) one trial goods at its
	 * trial price, which the user must be allowed to try.
	 */
	static List<JSONObject> orderLines(ReplacementServer s, JSONObject u, ReplacementServer.Request req)
			throws Exception {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		String ids = req.json.optString("goods_id");
		boolean trial = "1".equals(req.json.optString("is_foretaste"))
				|| (!req.json.has("is_foretaste") && req.json.has("foretaste_price"));
		if (trial) {
			JSONObject g = goods(s, ids.split(",")[0].trim());
			String allow = allowTry(s, u, g);
			if ("0".equals(allow)) {
				throw fail(10013, "本商品不能体验");
			} else if ("2".equals(allow)) {
				throw fail(10014, "您有未评价的体验订单");
			} else if ("3".equals(allow)) {
				throw fail(10015, "本商品只能体验一次哦~");
			}
			BigDecimal price = money(g.optString("foretaste_price"));
			lines.add(new JSONObject().put("rec_id", 0).put("goods_id", g.getLong("id"))
					.put("name", g.optString("goods_name")).put("number", 1).put("price", plain(price))
					.put("subtotal", plain(price)));
			return lines;
		}
		List<String> wanted = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				wanted.add(id.trim());
			}
		}
		for (JSONObject row : s.where("shopCarts", "user_id", u.getLong("id"))) {
			JSONObject g = s.find("shopGoods", row.optLong("goods_id"));
			if (g == null || !wanted.contains(g.optString("id"))) {
				continue;
			}
			int number = row.optInt("goods_number");
			if (number > g.optInt("goods_number")) {
				throw fail(10008, g.optString("goods_name") + " 库存不足");
			}
			BigDecimal price = money(g.optString("shop_price"));
			lines.add(new JSONObject().put("rec_id", row.getLong("id")).put("goods_id", g.getLong("id"))
					.put("name", g.optString("goods_name")).put("number", number).put("price", plain(price))
					.put("subtotal", plain(price.multiply(new BigDecimal(number)))));
		}
		if (lines.isEmpty()) {
			throw fail(10012, "购物车中没有选中的商品");
		}
		return lines;
	}

	static JSONObject userOrder(ReplacementServer s, JSONObject u, ReplacementServer.Request req) throws Exception {
		JSONObject order = s.find("shopOrders", req.json.opt("order_id"));
		if (order == null || order.optLong("user_id") != u.getLong("id")) {
			throw fail(10016, "订单不存在");
		}
		return order;
	}

	/** The GOODORDER shape of a stored order. */
	static JSONObject goodOrder(ReplacementServer s, JSONObject order) throws JSONException {
		String type = order.optString("type");
		String statusName = "";
		for (int i = 0; i < STATUS_TYPES.length; i++) {
			if (STATUS_TYPES[i].equals(type)) {
				statusName = STATUS_NAMES[i];
			}
		}
		JSONArray goods = order.optJSONArray("goods");
		JSONArray lines = new JSONArray();
		StringBuilder desc = new StringBuilder();
		int count = 0;
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject l = goods.getJSONObject(i);
			JSONObject g = s.find("shopGoods", l.optLong("goods_id"));
			JSONArray names = g == null ? null : g.optJSONArray("pictures");
			lines.put(new JSONObject().put("goods_id", String.valueOf(l.optLong("goods_id")))
					.put("name", l.optString("name")).put("goods_number", String.valueOf(l.optInt("number")))
					.put("subtotal", l.optString("subtotal"))
					.put("img", photo(s, names == null || names.length() == 0 ? "" : names.getString(0))));
			if (desc.length() > 0) {
				desc.append("，");
			}
			desc.append(l.optString("name")).append("×").append(l.optInt("number"));
			count += l.optInt("number");
		}
		String subject = goods == null || goods.length() == 0 ? "" : goods.getJSONObject(0).optString("name")
				+ (goods.length() > 1 ? "等" + count + "件商品" : "");
		boolean finished = "finished".equals(type);
		JSONObject info = new JSONObject();
		info.put("order_id", order.getLong("id"));
		info.put("order_sn", order.optString("order_sn"));
		info.put("order_amount", order.optString("amount"));
		info.put("desc", desc.toString());
		info.put("subject", subject);
		info.put("pay_code", order.optString("pay_code"));
		info.put("pay_name", order.optString("pay_name"));
		info.put("shipping_code", order.optString("shipping_code"));
		info.put("shipping_name", order.optString("shipping_name"));
		info.put("order_status", statusName);
		info.put("allow_comment", finished && !order.optBoolean("commented") ? "1" : "0");
		info.put("is_foretaste", String.valueOf(order.optInt("is_foretaste")));
		info.put("agency_name", order.optString("agency_name"));
		info.put("agency_address", order.optString("agency_address"));
		info.put("best_time", order.optString("best_time"));
		info.put("to_buyer", order.optString("postscript"));
		return new JSONObject().put("order_id", String.valueOf(order.getLong("id")))
				.put("order_sn", order.optString("order_sn")).put("total_fee", order.optString("amount"))
				.put("order_time", order.optLong("createTime")).put("order_info", info).put("goods_list", lines)
				.put("orderDetail", new JSONObject().put("consignee", order.optString("consignee"))
						.put("tel", order.optString("tel")).put("address", order.optString("address")));
	}

	/** 3 both, 0 pickup only (below the home-delivery minimum), 1 home delivery only (no pickup point). */
	static int sendTo(ReplacementServer s, BigDecimal amount) {
		boolean home = amount.compareTo(minDelivery(s)) >= 0;
		boolean pickup = !s.table("shopAgencies").isEmpty();
		return home && pickup ? 3 : home ? 1 : 0;
	}

	static BigDecimal minDelivery(ReplacementServer s) {
		return money(config(s).optString("min_delivery_amount", "18"));
	}

	static Date firstPickupDay(ReplacementServer s) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s.now());
		c.add(Calendar.DAY_OF_MONTH, config(s).optInt("pickup_days_ahead", 1));
		return c.getTime();
	}

	static JSONObject step(String context, long time) throws JSONException {
		return new JSONObject().put("context", context).put("time", time(time));
	}

	// ---------------------------------------------------------------- formats

	static BigDecimal money(String v) {
		if (v == null) {
			return BigDecimal.ZERO;
		}
		String t = v.replace(YUAN, "").replace("¥", "").trim();
		try {
			return t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String plain(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String yuan(BigDecimal v) {
		return YUAN + plain(v);
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String base(ReplacementServer s) {
		// Every picture and pay-page link is built on the loopback address and this server's own
		// port, so those links resolve only on the machine running the tests, not on a public shop
		// host as the real server's links do.
		return "http://127.0.0.1:" + s.port();
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
				+ "<h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
	}
}
