/*
 * One shipping progress step, a context text and a time, read from and written to JSON under those
 * keys; OrderModel builds its express_list from these.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "EXPRESS")
public class EXPRESS extends Model {

	@Column(name = "context")
	public String context;

	@Column(name = "time")
	public String time;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			// A null object leaves both fields as they were.
			return;
		}

		this.context = jsonObject.optString("context");
		this.time = jsonObject.optString("time");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("context", this.context);
		localItemObject.put("time", this.time);

		return localItemObject;
	}
}
