/*
 * Posts the home page requests and parses only the /home/category reply into categorygoodsList,
 * one CATEGORYGOODS per element of its data array. fetchHotSelling sends an empty body and its
 * reply is not stored.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.CATEGORYGOODS;
import com.braneza.ecmobile.protocol.homecategoryRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods for the home page: the category cells (/home/category). The hot selling request
 * (/home/data) is sent, but its goods are not shown.
 */
public class HomeModel extends BaseModel {

	/** First the free-trial category, then a normal one. */
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();

	public HomeModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/home/category")) {
			// Cleared first, so a reply without data leaves the home page with no category cells.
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
		// The body is built by homecategoryRequest.toJson1 from this type; a JSONException there
		// means nothing is posted.
		request.type = "1";
		try {
			post("/home/category", request.toJson1(), replyCallback());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
