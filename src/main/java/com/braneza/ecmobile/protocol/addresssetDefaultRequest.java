/*
 * Carries an address id and a user id, stored in the addresssetDefaultRequest table, and
 * serializes them into a request body.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "addresssetDefaultRequest")
public class addresssetDefaultRequest extends Model {

	@Column(name = "address_id")
	public String address_id;
	@Column(name = "userId")
	public String userId;


	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.address_id = jsonObject.optString("address_id");
			this.userId = jsonObject.optString("userId");
		}
	}

	/**
	 * Writes address_id under the key "id", not "address_id", and always adds type "1", so
	 * fromJson cannot read the id back from this output.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("id",this.address_id);
		localItemObject.put("userId",this.userId);
		localItemObject.put("type","1");

		return localItemObject;
	}

}
