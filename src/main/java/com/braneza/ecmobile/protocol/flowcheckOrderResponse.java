/*
 * Wraps a checkout reply as a STATUS and a flowcheckOrderData, each read and written through its
 * own fromJson and toJson.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "flowcheckOrderResponse")
public class flowcheckOrderResponse extends Model {

	@Column(name = "status")
	public STATUS status;

	@Column(name = "data")
	public flowcheckOrderData data;

	/**
	 * A null object changes nothing. Otherwise both fields are replaced by new objects even when
	 * status or data is missing, so neither is null afterwards, and a missing status leaves
	 * succeed at 0.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		STATUS statusObj = new STATUS();
		statusObj.fromJson(jsonObject.optJSONObject("status"));
		this.status = statusObj;
		flowcheckOrderData dataObj = new flowcheckOrderData();
		dataObj.fromJson(jsonObject.optJSONObject("data"));
		this.data = dataObj;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		if (this.status != null) {
			localItemObject.put("status", this.status.toJson());
		}
		if (this.data != null) {
			localItemObject.put("data", this.data.toJson());
		}

		return localItemObject;
	}
}
