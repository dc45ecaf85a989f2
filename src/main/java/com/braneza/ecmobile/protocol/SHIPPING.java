/*
 * Holds one shipping choice read from and written to JSON, the element type of
 * flowcheckOrderData.shipping_list.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shipping_code is "city_express" (home delivery) or "cac" (pickup at an agency).
 */
@Table(name = "SHIPPING")
public class SHIPPING extends Model {

	@Column(name = "shipping_id")
	public int shipping_id;

	@Column(name = "shipping_code")
	public String shipping_code;

	@Column(name = "shipping_name")
	public String shipping_name;

	/**
	 * A null object changes nothing. A missing shipping_id becomes 0 and missing strings become
	 * "", so a reply without shipping_code gives "" rather than either known code.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.shipping_id = jsonObject.optInt("shipping_id");
		this.shipping_code = jsonObject.optString("shipping_code");
		this.shipping_name = jsonObject.optString("shipping_name");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		// shipping_id is always written, while string fields that are still null drop out.
		localItemObject.put("shipping_id", this.shipping_id);
		localItemObject.put("shipping_code", this.shipping_code);
		localItemObject.put("shipping_name", this.shipping_name);

		return localItemObject;
	}
}
