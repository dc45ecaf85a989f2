/*
 * Wraps the sign-in reply, passing the status block to STATUS and the data block to SIGNIN_DATA,
 * which in turn builds SESSION and USER.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop sign-in reply {status, data}. The community login and register replies carry it as the
 * string "ecMobileJson".
 */
@Table(name = "usersigninResponse")
public class usersigninResponse extends Model {

	@Column(name = "status")
	public STATUS status;

	@Column(name = "data")
	public SIGNIN_DATA data;

	/**
	 * A fresh STATUS and SIGNIN_DATA replace the fields even when their keys are missing, so both
	 * are non-null afterwards.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// A reply without status still gets a STATUS, with succeed 0, so it is read as failed
		// rather than leaving status null.
		STATUS status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		this.status = status;

		SIGNIN_DATA data = new SIGNIN_DATA();
		data.fromJson(jsonObject.optJSONObject("data"));
		this.data = data;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray localArray = new JSONArray();

		// These checks matter only for an instance never read; after a non-null fromJson both
		// fields are set.
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}
		if (data != null) {
			localItemObject.put("data", data.toJson());
		}

		return localItemObject;
	}
}
