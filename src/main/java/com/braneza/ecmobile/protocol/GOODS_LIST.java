/*
 * Holds one cart row read from JSON and writes it back. Every count and price except sales stays a
 * string as received, and the image is a nested PHOTO read and written through its own fromJson
 * and toJson.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cart row. market_price and subtotal carry the "￥" sign.
 */
@Table(name = "GOODS_LIST")
public class GOODS_LIST extends Model {

	@Column(name = "rec_id")
	public String rec_id;

	@Column(name = "goods_id")
	public String goods_id;

	@Column(name = "goods_name")
	public String goods_name;

	@Column(name = "goods_number")
	public String goods_number;

	@Column(name = "goods_stock")
	public String goods_stock;

	@Column(name = "market_price")
	public String market_price;

	@Column(name = "subtotal")
	public String subtotal;

	@Column(name = "is_gift")
	public String is_gift;

	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	@Column(name = "sales")
	public int sales;

	@Column(name = "img")
	public PHOTO img;

	/**
	 * A null object changes nothing. Otherwise missing strings become "", and img is always
	 * replaced with a new PHOTO even when the key is missing; that PHOTO receives whatever
	 * optJSONObject returned, null included.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.rec_id = jsonObject.optString("rec_id");
		this.goods_id = jsonObject.optString("goods_id");
		this.goods_name = jsonObject.optString("goods_name");
		this.goods_number = jsonObject.optString("goods_number");
		this.goods_stock = jsonObject.optString("goods_stock");
		this.market_price = jsonObject.optString("market_price");
		this.subtotal = jsonObject.optString("subtotal");
		this.is_gift = jsonObject.optString("is_gift");
		this.sales = jsonObject.optInt("sales");
		PHOTO imgObj = new PHOTO();
		imgObj.fromJson(jsonObject.optJSONObject("img"));
		this.img = imgObj;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("rec_id", this.rec_id);
		localItemObject.put("goods_id", this.goods_id);
		localItemObject.put("goods_name", this.goods_name);
		localItemObject.put("goods_number", this.goods_number);
		localItemObject.put("goods_stock", this.goods_stock);
		localItemObject.put("market_price", this.market_price);
		localItemObject.put("subtotal", this.subtotal);
		localItemObject.put("is_gift", this.is_gift);
		localItemObject.put("sales", this.sales);
		// After a non-null fromJson, img is always set, so this check matters only for a row never
		// read. Without it, toJson on such a row would throw a NullPointerException.
		if (this.img != null) {
			localItemObject.put("img", this.img.toJson());
		}

		return localItemObject;
	}
}
