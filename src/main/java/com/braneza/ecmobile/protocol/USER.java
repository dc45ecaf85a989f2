/*
 * Holds the shop user's id, name and email, read from and written to JSON by SIGNIN_DATA.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop user of the sign-in reply. The login keeps its email in the "userInfo" prefs.
 */
@Table(name = "USER")
public class USER extends Model {

	/**
	 * Stored under the column USER_id but read and written under the JSON key id, so the two names
	 * differ.
	 */
	@Column(name = "USER_id")
	public String id;

	@Column(name = "name")
	public String name;

	@Column(name = "email")
	public String email;

	/**
	 * A null object changes nothing. Missing keys become "".
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.id = jsonObject.optString("id");
		this.name = jsonObject.optString("name");
		this.email = jsonObject.optString("email");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray localArray = new JSONArray();

		// Null fields, as on a USER never read, are left out instead of written as JSON null.
		localItemObject.put("id", id);
		localItemObject.put("name", name);
		localItemObject.put("email", email);

		return localItemObject;
	}
}
