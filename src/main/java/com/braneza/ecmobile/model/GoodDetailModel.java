/*
 * Fetches one goods by id with the session and keeps the parsed result in goodDetail. It also
 * posts cart additions with the chosen specification ids and a count. Only the /goods reply is
 * parsed; a /cart/create reply leaves the fields as they are.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.GOODS;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods' detail (/goods) and putting it in the cart (/cart/create).
 */
public class GoodDetailModel extends BaseModel {

	public String goodId;
	public GOODS goodDetail = new GOODS();

	public GoodDetailModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/goods")) {
			// Parsed into a new object and only then swapped in, so if parsing throws, the
			// previous goods stays in goodDetail.
			GOODS goods = new GOODS();
			goods.fromJson(jo.optJSONObject("data"));
			goodDetail = goods;
		}
	}

	public void fetchGoodDetail(int goods_id) {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
			request.put("goods_id", goods_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/goods", request, replyCallback());
	}

	public void cartCreate(int goods_id, ArrayList<Integer> spec, int number) {
		JSONObject request = new JSONObject();
		try {
			JSONArray specArray = new JSONArray();
			// Example: spec [12, 15] with number 2 sends "spec":[12,15] and "number":2; an empty
			// list sends an empty array.
			for (Integer id : spec) {
				specArray.put(id.intValue());
			}
			request.put("session", SESSION.getInstance().toJson());
			request.put("goods_id", goods_id);
			request.put("number", number);
			request.put("spec", specArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/cart/create", request, replyCallback());
	}
}
