/*
 * One comment on one item: its id, text, rank and type, plus the commenter's email, name and
 * numeric user id. It is converted to and from JSON with the same seven keys.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commentRequest extends Model {
	/**
	 * Persisted under the column name goodid but read and written in JSON as "id".
	 */
	@Column(name = "goodid")
	public String id;

	@Column(name = "content")
	public String content;

	@Column(name = "rank")
	public String rank;

	/**
	 * AddCommentModel overwrites this with "0" on every item before sending, so a value set here
	 * does not reach that request.
	 */
	@Column(name = "type")
	public String type;

	@Column(name = "email")
	public String email;

	@Column(name = "username")
	public String username;

	@Column(name = "userid")
	public int userid;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.id = jsonObject.optString("id");
			this.content = jsonObject.optString("content");
			this.rank = jsonObject.optString("rank");
			this.type = jsonObject.optString("type");
			this.email = jsonObject.optString("email");
			this.username = jsonObject.optString("username");
			this.userid = jsonObject.optInt("userid");

		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("id", this.id);
		localItemObject.put("content", this.content);
		localItemObject.put("rank", this.rank);
		localItemObject.put("type", this.type);
		localItemObject.put("email", this.email);
		localItemObject.put("username", this.username);
		localItemObject.put("userid", this.userid);

		return localItemObject;
	}

}
