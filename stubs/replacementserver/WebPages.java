/*
 * Replacement server area: the simple HTML pages under /www/html/ (mine, square, points wallet,
 * community economy, login, square detail), written from the state of the user the Basic header
 * names. The mine page links the user-centre screens by the app:// scheme of ui.webview.ActPointsMall.
 */
package replacementserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class WebPages {

	static String page(ReplacementServer s, String path, ReplacementServer.Request req) throws Exception {
		JSONObject u = req.userOrNull();
		switch (path) {
		case "/www/html/wode/mine.html":
			return mine(s, u);
		case "/www/html/xiaoquguangchang/square.html":
			return square(s, u);
		case "/www/html/xiaoquguangchang/squareDetail.html":
			return squareDetail(s, req);
		case "/www/html/wanzhuanjifen/wallet2.html":
			return wallet(s, u);
		case "/www/html/jinrong/CommunityFinance.html":
			return finance(s, u);
		case "/www/html/zhuce/login.html":
			return html("登录", "<p>请在应用中登录。</p><a href=\"app://ActChangePwd\">密码管理</a>");
		default:
			return html("页面不存在", "<p>页面不存在：" + esc(path) + "</p>");
		}
	}

	private static String mine(ReplacementServer s, JSONObject u) {
		if (u == null) {
			return html("我的", "<p>您还没有登录</p><a id=\"login\" href=\"app://ActChangePwd\">登录</a>");
		}
		JSONObject p;
		try {
			p = UserApi.profile(s, u);
		} catch (Exception e) {
			p = new JSONObject();
		}
		int integral = u.optInt("integral", 0);
		String wallet = String.format("%.2f", u.optDouble("wallet", 0));
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"user\"><p id=\"nickName\">").append(esc(u.optString("nickName"))).append("</p>")
				.append("<p id=\"telephone\">").append(esc(u.optString("telephone"))).append("</p>")
				.append("<p id=\"community\">").append(esc(p.optString("communityName"))).append(" ")
				.append(esc(p.optString("roomName"))).append("</p></div>\n");
		b.append("<ul>\n");
		link(b, "points", "app://ActSelectAssets?type=1&totalNumber=" + integral, "我的积分 " + integral);
		link(b, "wallet", "app://ActSelectAssets?type=2&totalNumber=" + wallet, "我的钱包 " + wallet);
		link(b, "orders_await_pay", "app://E4_HistoryActivity?flag=await_pay", "待付款");
		link(b, "orders_await_ship", "app://E4_HistoryActivity?flag=await_ship", "待发货");
		link(b, "orders_shipped", "app://E4_HistoryActivity?flag=shipped", "待收货");
		link(b, "orders_finished", "app://E4_HistoryActivity?flag=finished", "历史订单");
		link(b, "activities", "app://ActUserNewActivity", "我的活动");
		link(b, "evaluate", "app://ActMyevaluate", "我的评价");
		link(b, "address", "app://ActUserManagerAddress", "收货地址");
		link(b, "room", "app://ActAddRoom", "添加房间");
		link(b, "password", "app://ActChangePwd", "密码管理");
		if (u.optString("payWord", "").isEmpty()) {
			link(b, "paypassword", "app://ActRegisterPayPwd?tag=1", "设置支付密码");
		} else {
			link(b, "paypassword", "app://ActRegisterPayPwd?tag=2", "找回支付密码");
		}
		b.append("</ul>");
		return html("我的", b.toString());
	}

	private static String square(ReplacementServer s, JSONObject u) {
		long cid = u == null ? 0 : u.optLong("communityId");
		StringBuilder b = new StringBuilder("<ul>\n");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : s.table("activities")) {
			if (cid == 0 || a.optLong("commId") == cid || a.optString("isPingtai").equals("1")) {
				rows.add(a);
			}
		}
		ReplacementServer.sortNewestFirst(rows, "createTime");
		for (JSONObject a : rows) {
			link(b, "activity_" + a.optString("id"),
					"http://127.0.0.1:" + s.port() + "/www/html/xiaoquguangchang/squareDetail.html?id=" + a.optString("id"), a.optString("title"));
		}
		b.append("</ul>");
		return html("小区广场", b.toString());
	}

	private static String squareDetail(ReplacementServer s, ReplacementServer.Request req) {
		JSONObject a = s.find("activities", req.str("id", ""));
		if (a == null) {
			return html("小区广场", "<p>内容不存在</p>");
		}
		return html(a.optString("title"), "<h2>" + esc(a.optString("title")) + "</h2><p>" + esc(a.optString("time"))
				+ " " + esc(a.optString("address")) + "</p><p>" + esc(a.optString("content")) + "</p>");
	}

	private static String wallet(ReplacementServer s, JSONObject u) {
		if (u == null) {
			return html("积分钱包", "<p>您还没有登录</p>");
		}
		int integral = u.optInt("integral", 0);
		String wallet = String.format("%.2f", u.optDouble("wallet", 0));
		StringBuilder b = new StringBuilder("<ul>\n");
		link(b, "points", "app://ActSelectAssets?type=1&totalNumber=" + integral, "积分 " + integral);
		link(b, "wallet", "app://ActSelectAssets?type=2&totalNumber=" + wallet, "钱包 " + wallet);
		b.append("</ul>");
		return html("积分钱包", b.toString());
	}

	private static String finance(ReplacementServer s, JSONObject u) {
		JSONObject c = u == null ? null : s.find("communities", u.optLong("communityId"));
		String name = c == null ? "小区" : c.optString("name");
		StringBuilder b = new StringBuilder("<h2>" + esc(name) + " 小区经济</h2><ul>\n");
		for (JSONObject a : s.table("financeProducts")) {
			b.append("<li>").append(esc(a.optString("name"))).append(" 年化 ").append(esc(a.optString("rate")))
					.append("</li>\n");
		}
		b.append("</ul>");
		return html("小区经济", b.toString());
	}

	private static void link(StringBuilder b, String id, String href, String text) {
		b.append("<li><a id=\"").append(id).append("\" href=\"").append(href).append("\">").append(esc(text))
				.append("</a></li>\n");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body>\n" + body + "\n</body></html>\n";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
