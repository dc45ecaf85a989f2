/*
 * Wraps the cart requests and the two-step order flow: checkOrder first, whose reply lands in
 * checkOrderResponse, then flowDone, whose reply lands in order. Each handled reply is parsed into
 * a new object, or refills goods_list, before being published in a public field. The cart count is
 * a static field so TabsFragment can read it without this model, and this class never refreshes
 * the tab, so callers call TabsFragment.setShoppingcartNum after a list reply. Delete and update
 * replies are not parsed; a later cartList brings rows and total up to date.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.view.MyProgressDialog;
import com.braneza.ecmobile.protocol.GOODORDER;
import com.braneza.ecmobile.protocol.GOODS_LIST;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.TOTAL;
import com.braneza.ecmobile.protocol.cartupdateRequest;
import com.braneza.ecmobile.protocol.flowcheckOrderRequest;
import com.braneza.ecmobile.protocol.flowcheckOrderResponse;
import com.lanvalix.community.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's cart (/cart/...) and the order flow from it (/flow/checkOrder, /flow/done).
 */
public class ShoppingCartModel extends BaseModel {

	/** Rows of the last /cart/list; the same list object is refilled on each reply. */
	public ArrayList<GOODS_LIST> goods_list = new ArrayList<GOODS_LIST>();
	/**
	 * Replaced by a newly parsed object on each list reply that carries data; otherwise the
	 * previous total stays.
	 */
	public TOTAL total = new TOTAL();
	/** Number of goods in the cart after the last /cart/list, shown on the cart tab. */
	public static int cart_goods_num = 0;

	/**
	 * Set by the last /flow/checkOrder reply, and null before any.
	 */
	public flowcheckOrderResponse checkOrderResponse;
	/** The order made by the last /flow/done. */
	public GOODORDER order;

	public ShoppingCartModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/cart/list")) {
			JSONObject data = jo.optJSONObject("data");
			goods_list.clear();
			// The count adds up quantities, not rows: rows with goods_number "2" and "3" give 5.
			int num = 0;
			if (data != null) {
				JSONArray goodsArray = data.optJSONArray("goods_list");
				if (goodsArray != null) {
					for (int i = 0; i < goodsArray.length(); i++) {
						GOODS_LIST goods = new GOODS_LIST();
						goods.fromJson(goodsArray.getJSONObject(i));
						goods_list.add(goods);
						// goods_number must be an integer string; anything else throws
						// NumberFormatException out of onReply before the count is stored.
						num += Integer.parseInt(goods.goods_number);
					}
				}
				TOTAL t = new TOTAL();
				t.fromJson(data.optJSONObject("total"));
				total = t;
			}
			// Set even when data is missing, which makes the count 0.
			cart_goods_num = num;
		} else if (url.endsWith("/flow/checkOrder")) {
			flowcheckOrderResponse response = new flowcheckOrderResponse();
			// The whole reply is parsed here, not just its data object as in the other branches.
			response.fromJson(jo);
			checkOrderResponse = response;
		} else if (url.endsWith("/flow/done")) {
			GOODORDER o = new GOODORDER();
			o.fromJson(jo.optJSONObject("data"));
			order = o;
		}
	}

	public void cartList() {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/cart/list", request, replyCallback());
	}

	public void deleteGoods(int rec_id) {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
			request.put("rec_id", rec_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/cart/delete", request, replyCallback());
	}

	/**
	 * type 0 when the number went up, 1 when it went down. A progress dialog on context stays up
	 * while the request runs.
	 */
	public void updateGoods(Context context, int rec_id, int new_number, int type) {
		cartupdateRequest request = new cartupdateRequest();
		request.session = SESSION.getInstance();
		request.rec_id = rec_id;
		request.new_number = new_number;
		request.type = type;
		MyProgressDialog pd = new MyProgressDialog(context, context.getResources().getString(R.string.hold_on));
		aq.progress(pd.mDialog);
		try {
			post("/cart/update", request.toJson(), replyCallback());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks an order of the given goods ids ("3,7"). A free-trial order passes its price,
	 * otherwise null.
	 */
	public void checkOrder(String goods_id, String foretaste_price) {
		flowcheckOrderRequest request = new flowcheckOrderRequest();
		request.session = SESSION.getInstance();
		request.goods_id = goods_id;
		try {
			// A non-null price is stored on the request and toJson1 builds the body; with null,
			// toJson builds it and the price stays unset.
			if (foretaste_price != null) {
				request.foretaste_price = foretaste_price;
				post("/flow/checkOrder", request.toJson1(), replyCallback());
			} else {
				post("/flow/checkOrder", request.toJson(), replyCallback());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the order. agency_id and best_time are for pickup ("cac") only, foretaste_price for a
	 * free-trial order only; pass null otherwise.
	 */
	public void flowDone(String goods_id, int address_id, String pay_code, String shipping_code,
			String agency_id, String best_time, String postscript, boolean is_foretaste, String foretaste_price) {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
			request.put("goods_id", goods_id);
			request.put("address_id", address_id);
			request.put("pay_code", pay_code);
			request.put("shipping_code", shipping_code);
			// Android's JSONObject removes a key when null is put, so a null agency_id, best_time,
			// postscript or foretaste_price is left out of the body.
			request.put("agency_id", agency_id);
			request.put("best_time", best_time);
			request.put("postscript", postscript);
			// Sent as the string "1" or "0", not as a JSON boolean.
			request.put("is_foretaste", is_foretaste ? "1" : "0");
			request.put("foretaste_price", foretaste_price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/flow/done", request, replyCallback());
	}
}
