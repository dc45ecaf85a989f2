/*
 * Sends order requests for the session user and parses three kinds of reply into public fields:
 * the order list, the pay data and the shipping progress. Cancel and confirm-receipt replies are
 * not parsed, so callers fetch the list again to see the new state. Every order-id request uses
 * the same body, built by orderRequest, of the session and the id. Each reply overwrites only the
 * fields of its own kind, so fields of the other kinds keep their last values.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.EXPRESS;
import com.braneza.ecmobile.protocol.GOODORDER;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders: the list by status, pay, cancel, confirm receipt and shipping progress.
 */
public class OrderModel extends BaseModel {

	public ArrayList<GOODORDER> order_list = new ArrayList<GOODORDER>();

	/** Pay data of the last /pai/ecmobilePay: a UnionPay trade number, a pay page url or pay html. */
	public String upop_tn;
	public String pay_wap;
	public String pay_online;

	/** Shipping progress of the last /order/express. */
	public String shipping_name;
	public String invoice_no;
	public ArrayList<EXPRESS> express_list = new ArrayList<EXPRESS>();

	public OrderModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		// Rebuilt on each list reply; which status it holds depends on the type passed to the last
		// getOrder.
		if (url.endsWith("/order/list")) {
			order_list.clear();
			JSONArray dataArray = jo.optJSONArray("data");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					GOODORDER order = new GOODORDER();
					order.fromJson(dataArray.getJSONObject(i));
					order_list.add(order);
				}
			}
		} else if (url.endsWith("/pai/ecmobilePay")) {
			JSONObject data = jo.optJSONObject("data");
			// Without a data object, the pay fields keep the values from the previous pay reply.
			if (data != null) {
				// Missing keys do not throw; optString fills in its default, so the caller checks
				// which of the three pay forms has content.
				upop_tn = data.optString("upop_tn");
				pay_wap = data.optString("pay_wap");
				pay_online = data.optString("pay_online");
			}
		} else if (url.endsWith("/order/express")) {
			// The progress list is cleared even when data is missing, while shipping_name and
			// invoice_no then keep their old values.
			express_list.clear();
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				shipping_name = data.optString("shipping_name");
				invoice_no = data.optString("invoice_no");
				JSONArray contentArray = data.optJSONArray("content");
				if (contentArray != null) {
					for (int i = 0; i < contentArray.length(); i++) {
						EXPRESS express = new EXPRESS();
						express.fromJson(contentArray.getJSONObject(i));
						express_list.add(express);
					}
				}
			}
		}
	}

	/**
	 * type: "await_pay", "await_ship", "shipped" or "finished".
	 */
	public void getOrder(String type) {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
			request.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/order/list", request, replyCallback());
	}

	public void orderPay(int order_id) {
		post("/pai/ecmobilePay", orderRequest(order_id), replyCallback());
	}

	public void orderCancle(int order_id) {
		post("/order/cancel", orderRequest(order_id), replyCallback());
	}

	public void affirmReceived(int order_id) {
		post("/order/affirmReceived", orderRequest(order_id), replyCallback());
	}

	public void orderExpress(int order_id) {
		post("/order/express", orderRequest(order_id), replyCallback());
	}

	/**
	 * Builds the same {"session", "order_id"} body for pay, cancel, confirm and express.
	 */
	private JSONObject orderRequest(int order_id) {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
			request.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
}
