/*
 * Replacement server area: life payment (/duoyi/lifepay/*): provinces and cities, utility companies
 * per city and kind, water/electricity/gas bill lookup by account, phone top-up item info, bill
 * creation (an unpaid order; nothing marks it paid) and the order records.
 *
 * Tables: lifeProvinces {id,name}, lifeCities {id,provinceId,name},
 * lifeUnits {id,cityId,projectId,name,itemId,modeId} (projectId c2670 water, c2680 electricity,
 * c2681 gas), lifeBills {id,unitId,account,place,shouldPay,contractNo} (the amount due per
 * account), mobileOperators {operator,code,prefixes,rate,inRate,amounts}, mobileSegments
 * {prefix,province} (number prefixes up to 7 digits) and lifeOrders.
 */
package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LifePayApi {

	private static final String BASIC = "/duoyi/lifepay/BasicData/";

	static void register(final ReplacementServer s) {

		s.on(BASIC + "getProvince", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : s.table("lifeProvinces")) {
				list.put(ReplacementServer.pick(p, "id", "name"));
			}
			return s.ok().put("provinceList", list);
		});

		s.on(BASIC + "getCityByProvince", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : s.where("lifeCities", "provinceId", req.str("provinceId", ""))) {
				list.put(ReplacementServer.pick(c, "id", "name"));
			}
			return s.ok().put("cityList", list);
		});

		// The located city's name, usually without its last character ("深圳市" arrives as "深圳").
		s.on(BASIC + "getCityIdByCityName", req -> {
			String name = req.str("cityName", "").trim();
			if (!name.isEmpty()) {
				for (JSONObject c : s.table("lifeCities")) {
					String n = c.optString("name");
					if (n.equals(name) || n.equals(name + "市") || (n + "市").equals(name)) {
						return s.ok().put("cityId", c.optString("id"));
					}
				}
			}
			throw new ReplacementServer.Fail(0);
		});

		s.on(BASIC + "getUnitByCityAndProject", req -> {
			String cityId = req.str("cityId", "");
			String projectId = req.str("projectId", "");
			JSONArray list = new JSONArray();
			for (JSONObject u : s.where("lifeUnits", "cityId", cityId)) {
				if (u.optString("projectId").equals(projectId)) {
					list.put(new JSONObject().put("id", u.optString("id")).put("name", u.optString("name"))
							.put("itemId", u.optString("itemId")).put("modeId", u.optString("modeId")));
				}
			}
			return s.ok().put("CommodityList", list);
		});

		// The amount due on an account of a company: status "1" with the bill, or "0" with why not.
		s.on("/duoyi/lifepay/liferecharge/getwaterCoalBill", req -> {
			req.userId();
			String account = req.str("account", "").trim();
			JSONObject unit = s.find("lifeUnits", req.str("unitId", ""));
			JSONObject bill = new JSONObject();
			if (unit == null || !unit.optString("projectId").equals(req.str("projectId", ""))) {
				bill.put("status", "0").put("message", "缴费单位不存在");
			} else {
				JSONObject due = bill(s, unit, account);
				if (due == null) {
					bill.put("status", "0").put("message", "户号" + account + "未查询到欠费账单");
				} else {
					bill.put("status", "1").put("place", due.optString("place")).put("number", account)
							.put("shouldPay", money(due.optDouble("shouldPay"))).put("contractNo", due.optString("contractNo"));
				}
			}
			return s.ok().put("waterCoalBill", bill);
		});

		// Phone top-up: province and operator from the number, prices from the operator's rates.
		s.on("/duoyi/lifepay/mobile/getItemInfo", req -> {
			req.userId();
			JSONObject item = mobileItem(s, req.str("mobileNo", "").replace(" ", ""), req.integer("rechargeAmount", 0));
			return s.ok().put("mobileItem", item);
		});

		s.on("/duoyi/lifepay/payBill/createBill", req -> {
			long uid = req.userId();
			int type = req.integer("type", 0);
			String account = req.str("rechargeAccount", "").trim();
			String payType = req.str("payType", "");
			double amount = req.dbl("rechargeAmount", 0);
			JSONObject order = new JSONObject();
			String desc;
			if (!payType.equals("2") && !payType.equals("3") && !payType.equals("8") || amount <= 0) {
				return failedBill(s);
			}
			if (type == 10) {
				JSONObject item = mobileItem(s, account, (int) req.dbl("phonePay", 0));
				if (!item.optString("status").equals("1") || !item.optString("itemId").equals(req.str("itemId", ""))
						|| Math.abs(item.optDouble("advicePrice") - amount) > 0.001) {
					return failedBill(s);
				}
				desc = "话费充值" + account + " " + item.optString("rechargeAmount") + "元";
				order.put("companyName", "nodata").put("phonePay", item.optString("rechargeAmount"))
						.put("inPrice", item.optString("inPrice")).put("place", item.optString("province") + item.optString("operator"));
			} else {
				JSONObject unit = s.find("lifeUnits", req.str("unitId", ""));
				String project = project(type);
				JSONObject due = unit == null ? null : bill(s, unit, account);
				if (project == null || due == null || !unit.optString("projectId").equals(project)
						|| Math.abs(due.optDouble("shouldPay") - amount) > 0.001) {
					return failedBill(s);
				}
				desc = kindName(type) + "-" + unit.optString("name") + "-" + account;
				order.put("companyName", unit.optString("name")).put("unitId", unit.optString("id"))
						.put("cityId", unit.optString("cityId")).put("projectId", project)
						.put("place", due.optString("place")).put("contractNo", due.optString("contractNo"));
			}
			long id = s.nextId("lifeOrders");
			long now = s.now();
			String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now));
			order.put("id", id).put("userId", uid).put("type", type).put("payMethod", payType).put("account", account)
					.put("shouldPay", money(amount)).put("itemId", req.str("itemId", "")).put("desc", desc)
					.put("orderNo", "LP" + stamp + String.format("%04d", id))
					.put("tradeNumber", stamp + String.format("%06d", id)).put("payState", "1")
					.put("createTime", now);
			s.table("lifeOrders").add(order);
			return s.ok().put("desc", desc).put("tradeNumber", order.getString("tradeNumber"))
					.put("notifyUrl", "http://127.0.0.1:" + s.port() + "/duoyi/lifepay/payBill/notify")
					.put("money", money(amount)).put("orderNo", order.getString("orderNo"));
		});

		// The user's orders of one kind (payType 7-10), newest first.
		s.on("/duoyi/lifepay/Order/getOrderHistoryList", req -> {
			long uid = req.userId();
			String kind = req.str("payType", "");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : s.where("lifeOrders", "userId", uid)) {
				if (o.optString("type").equals(kind)) {
					mine.add(o);
				}
			}
			ReplacementServer.sortNewestFirst(mine, "createTime");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : mine) {
				rows.add(new JSONObject().put("orderid", String.valueOf(o.getLong("id")))
						.put("payType", o.optString("type")).put("time", time(o.optLong("createTime")))
						.put("shouldPay", o.optString("shouldPay")).put("payState", o.optString("payState")));
			}
			return s.ok().put("pageVo", s.pageByNumber(rows, req.integer("page", 1), req.integer("pageSize", 10)));
		});

		s.on("/duoyi/lifepay/Order/getOrderHistory", req -> {
			long uid = req.userId();
			JSONObject o = s.find("lifeOrders", req.str("id", ""));
			if (o == null || o.optLong("userId") != uid) {
				throw new ReplacementServer.Fail(0);
			}
			JSONObject detail = new JSONObject().put("payType", o.optString("type"))
					.put("name", o.optString("companyName", "nodata")).put("account", o.optString("account"))
					.put("time", time(o.optLong("createTime"))).put("shouldPay", o.optString("shouldPay"));
			return s.ok().put("OrderHistoryt", detail);
		});
	}

	/** The company's bill for the account, or null. */
	private static JSONObject bill(ReplacementServer s, JSONObject unit, String account) {
		for (JSONObject b : s.where("lifeBills", "unitId", unit.optString("id"))) {
			if (b.optString("account").equals(account)) {
				return b;
			}
		}
		return null;
	}

	private static String project(int type) {
		return type == 7 ? "c2670" : type == 8 ? "c2680" : type == 9 ? "c2681" : null;
	}

	private static String kindName(int type) {
		return type == 7 ? "水费" : type == 8 ? "电费" : "燃气费";
	}

	/** mobileItem for a number and amount: status "1" with the prices, or "0" with the message. */
	private static JSONObject mobileItem(ReplacementServer s, String mobile, int amount) throws JSONException {
		JSONObject item = new JSONObject().put("status", "0").put("message", "").put("province", "")
				.put("operator", "").put("rechargeAmount", String.valueOf(amount)).put("advicePrice", "")
				.put("itemId", "").put("inPrice", "");
		if (!mobile.matches("1\\d{10}")) {
			return item.put("message", "手机号码格式不正确");
		}
		JSONObject op = null;
		for (JSONObject o : s.table("mobileOperators")) {
			for (String p : o.optString("prefixes").split(",")) {
				if (!p.trim().isEmpty() && mobile.startsWith(p.trim())) {
					op = o;
				}
			}
		}
		JSONObject segment = null;
		for (JSONObject g : s.table("mobileSegments")) {
			String p = g.optString("prefix");
			if (mobile.startsWith(p) && (segment == null || p.length() > segment.optString("prefix").length())) {
				segment = g;
			}
		}
		if (op == null || segment == null) {
			return item.put("message", "暂不支持该号段充值");
		}
		boolean offered = false;
		JSONArray amounts = op.optJSONArray("amounts");
		for (int i = 0; amounts != null && i < amounts.length(); i++) {
			offered |= amounts.optInt(i) == amount;
		}
		if (!offered) {
			return item.put("message", "暂不支持" + amount + "元面额");
		}
		return item.put("status", "1").put("province", segment.optString("province"))
				.put("operator", op.optString("operator"))
				.put("advicePrice", money(amount * op.optDouble("rate", 1)))
				.put("inPrice", money(amount * op.optDouble("inRate", 1)))
				.put("itemId", op.optString("code") + segment.optString("provinceCode") + amount);
	}

	/** A failed createBill still carries the keys the app reads before its result check. */
	private static JSONObject failedBill(ReplacementServer s) throws JSONException {
		return s.result(0).put("desc", "").put("tradeNumber", "").put("notifyUrl", "").put("money", "")
				.put("orderNo", "");
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}
}
