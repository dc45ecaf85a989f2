/*
 * Carries a cart line update (a record id, a new quantity and a session) and serializes it into a
 * request body; fromJson reads those fields back.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "cartupdateRequest")
public class cartupdateRequest extends Model {
	@Column(name = "new_number")
	public int new_number;

	@Column(name = "session")
	public SESSION session;

	@Column(name = "rec_id")
	public int rec_id;
	
	/**
	 * Not a column and not read by fromJson. toJson always writes it, so it must be set first or 0
	 * is sent.
	 */
	public int type;


	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.new_number=jsonObject.optInt("new_number");
			JSONObject SESSIONObj = jsonObject
					.optJSONObject("session");
			// A SESSION is built even when the key is absent, in which case it receives null from
			// optJSONObject.
			SESSION SESSION = new SESSION();
			SESSION.fromJson(SESSIONObj);
			this.session = SESSION;
			this.rec_id=jsonObject.optInt("rec_id");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();
        
		localItemObject.put("new_number", this.new_number);
		if (this.session != null) {
			localItemObject.put("session", this.session.toJson());
		}
		localItemObject.put("rec_id", this.rec_id);
		localItemObject.put("type", this.type);
		return localItemObject;
	}

}
