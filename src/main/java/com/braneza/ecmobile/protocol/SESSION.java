/*
 * Holds the uid and sid pair that identifies a shop session, read from and written to JSON. One
 * shared instance is created lazily on first request.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop session (uid, sid). getInstance() holds the signed-in one; requests carry copies.
 */
@Table(name = "SESSION")
public class SESSION extends Model {

	/**
	 * Nothing in this class clears it once it is created.
	 */
	private static SESSION instance;

	@Column(name = "uid")
	public String uid;

	@Column(name = "sid")
	public String sid;

	/**
	 * synchronized so that two threads calling it at once can't each create a separate instance.
	 */
	public static synchronized SESSION getInstance() {
		if (instance == null) {
			instance = new SESSION();
		}
		return instance;
	}

	/**
	 * A null object changes nothing. Missing keys become "".
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.uid = jsonObject.optString("uid");
		this.sid = jsonObject.optString("sid");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray localArray = new JSONArray();

		// A null uid or sid is left out of the object rather than written as JSON null.
		localItemObject.put("uid", uid);
		localItemObject.put("sid", sid);

		return localItemObject;
	}
}
