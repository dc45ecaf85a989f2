/*
 * Holds the single goods_price string of a cart total, read from and written to JSON.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart total; goods_price is "￥" and the amount.
 */
@Table(name = "TOTAL")
public class TOTAL extends Model {

	@Column(name = "goods_price")
	public String goods_price;

	/**
	 * A null object changes nothing. A missing goods_price becomes "", not null.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.goods_price = jsonObject.optString("goods_price");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		// Left out of the output while goods_price is still null.
		localItemObject.put("goods_price", this.goods_price);

		return localItemObject;
	}
}
