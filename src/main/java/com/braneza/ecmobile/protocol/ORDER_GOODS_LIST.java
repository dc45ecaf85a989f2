/*
 * Holds one goods line of an order, the element type of GOODORDER.goods_list. Its strings are kept
 * as received, and the image goes through a nested PHOTO.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods line of an order; subtotal is a plain number.
 */
@Table(name = "ORDER_GOODS_LIST")
public class ORDER_GOODS_LIST extends Model implements Serializable {

	@Column(name = "goods_id")
	public String goods_id;

	@Column(name = "name")
	public String name;

	@Column(name = "goods_number")
	public String goods_number;

	@Column(name = "subtotal")
	public String subtotal;

	@Column(name = "img")
	public PHOTO img;

	/**
	 * A null object changes nothing. Otherwise missing keys become "", and img is replaced with a
	 * new PHOTO filled from optJSONObject's result, which may be null.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.goods_id = jsonObject.optString("goods_id");
		this.name = jsonObject.optString("name");
		this.goods_number = jsonObject.optString("goods_number");
		this.subtotal = jsonObject.optString("subtotal");
		PHOTO imgObj = new PHOTO();
		imgObj.fromJson(jsonObject.optJSONObject("img"));
		this.img = imgObj;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("goods_id", this.goods_id);
		localItemObject.put("name", this.name);
		localItemObject.put("goods_number", this.goods_number);
		localItemObject.put("subtotal", this.subtotal);
		// Skips img only when it is null, which after a non-null fromJson it never is.
		if (this.img != null) {
			localItemObject.put("img", this.img.toJson());
		}

		return localItemObject;
	}
}
