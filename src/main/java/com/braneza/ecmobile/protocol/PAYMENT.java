/*
 * Holds one payment choice (id, code and name) read from and written to JSON, as found in
 * flowcheckOrderData.payment_list.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PAYMENT")
public class PAYMENT extends Model {

	@Column(name = "pay_id")
	public int pay_id;

	@Column(name = "pay_code")
	public String pay_code;

	@Column(name = "pay_name")
	public String pay_name;

	/**
	 * A null object changes nothing. A missing pay_id becomes 0 and missing strings become "".
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.pay_id = jsonObject.optInt("pay_id");
		this.pay_code = jsonObject.optString("pay_code");
		this.pay_name = jsonObject.optString("pay_name");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		// pay_id is always written as a number, so an unread PAYMENT yields pay_id 0, while its
		// null strings are left out.
		localItemObject.put("pay_id", this.pay_id);
		localItemObject.put("pay_code", this.pay_code);
		localItemObject.put("pay_name", this.pay_name);

		return localItemObject;
	}
}
