/*
 * Holds the two parts of the sign-in data, building a SESSION and a USER through their own
 * fromJson and writing them back through their own toJson.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data part of the sign-in reply: the new session and the signed-in user.
 */
@Table(name = "SIGNIN_DATA")
public class SIGNIN_DATA extends Model {

	@Column(name = "session")
	public SESSION session;

	@Column(name = "user")
	public USER user;

	/**
	 * A session and a user are created even when their keys are absent, so both are non-null
	 * afterwards.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// A fresh SESSION is created here, not SESSION.getInstance(), so reading a reply leaves
		// the shared instance untouched.
		SESSION session = new SESSION();
		session.fromJson(jsonObject.optJSONObject("session"));
		this.session = session;

		USER user = new USER();
		user.fromJson(jsonObject.optJSONObject("user"));
		this.user = user;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray localArray = new JSONArray();

		// Both checks skip a part only on an instance never read, since a non-null fromJson sets
		// both.
		if (session != null) {
			localItemObject.put("session", session.toJson());
		}
		if (user != null) {
			localItemObject.put("user", user.toJson());
		}

		return localItemObject;
	}
}
