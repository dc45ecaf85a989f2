package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.CATEGORYGOODS;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.braneza.ecmobile.protocol.homecategoryRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods for the home page: hot selling (/home/data) and the category cells (/home/category).
 */
public class HomeModel extends BaseModel {

	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();
	/** First the free-trial category, then a normal one. */
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();

	public HomeModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/home/data")) {
			simplegoodsList.clear();
			JSONObject data = jo.optJSONObject("data");
			JSONArray goodsArray = data == null ? null : data.optJSONArray("promote_goods");
			if (goodsArray != null) {
				for (int i = 0; i < goodsArray.length(); i++) {
					SIMPLEGOODS goods = new SIMPLEGOODS();
					goods.fromJson(goodsArray.getJSONObject(i));
					simplegoodsList.add(goods);
				}
			}
		} else if (url.endsWith("/home/category")) {
			categorygoodsList.clear();
			JSONArray dataArray = jo.optJSONArray("data");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					CATEGORYGOODS category = new CATEGORYGOODS();
					category.fromJson(dataArray.getJSONObject(i));
					categorygoodsList.add(category);
				}
			}
		}
	}

	public void fetchHotSelling() {
		post("/home/data", new JSONObject(), replyCallback());
	}

	public void fetchCategoryGoods1() {
		homecategoryRequest request = new homecategoryRequest();
		request.type = "1";
		try {
			post("/home/category", request.toJson1(), replyCallback());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
