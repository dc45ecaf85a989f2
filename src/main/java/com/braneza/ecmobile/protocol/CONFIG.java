package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CONFIG")
public class CONFIG extends Model {

	@Column(name = "shop_closed")
	public String shop_closed;

	@Column(name = "close_comment")
	public String close_comment;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.shop_closed = jsonObject.optString("shop_closed");
		this.close_comment = jsonObject.optString("close_comment");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("shop_closed", this.shop_closed);
		localItemObject.put("close_comment", this.close_comment);

		return localItemObject;
	}
}
