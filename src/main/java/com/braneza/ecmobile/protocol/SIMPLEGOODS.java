/*
 * Holds a short goods record, with its prices as strings and a nested PHOTO image, read from and
 * written to JSON.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SIMPLEGOODS")
public class SIMPLEGOODS extends Model {

	@Column(name = "goods_id")
	public String goods_id;

	@Column(name = "name")
	public String name;

	@Column(name = "market_price")
	public String market_price;

	@Column(name = "shop_price")
	public String shop_price;

	@Column(name = "foretaste_price")
	public String foretaste_price;

	@Column(name = "img")
	public PHOTO img;

	/**
	 * A null object changes nothing. Missing price keys become "", so an absent shop_price reads
	 * as an empty string, not null. img always becomes a new PHOTO fed with optJSONObject's
	 * result.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.goods_id = jsonObject.optString("goods_id");
		this.name = jsonObject.optString("name");
		this.market_price = jsonObject.optString("market_price");
		this.shop_price = jsonObject.optString("shop_price");
		this.foretaste_price = jsonObject.optString("foretaste_price");
		PHOTO imgObj = new PHOTO();
		imgObj.fromJson(jsonObject.optJSONObject("img"));
		this.img = imgObj;
	}

	/**
	 * Each price goes out as the same string it came in as.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("goods_id", this.goods_id);
		localItemObject.put("name", this.name);
		localItemObject.put("market_price", this.market_price);
		localItemObject.put("shop_price", this.shop_price);
		localItemObject.put("foretaste_price", this.foretaste_price);
		// Leaves img out only for an instance never read, since a non-null fromJson always sets
		// it.
		if (this.img != null) {
			localItemObject.put("img", this.img.toJson());
		}

		return localItemObject;
	}
}
