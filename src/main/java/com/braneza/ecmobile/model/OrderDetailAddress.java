/*
 * Holds an order's consignee, phone and address, read from JSON; it has no toJson of its own.
 */
package com.braneza.ecmobile.model;

import com.braneza.BeeFramework.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAddress extends BaseModel implements Serializable {
	
	public String consignee;
	public String tel;
	public String address;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.consignee = jsonObject.optString("consignee");
			this.tel = jsonObject.optString("tel");
			this.address = jsonObject.optString("address");
		}
	}

}
