/*
 * One goods comment, read from and written to JSON with the same five string keys and mapped to a
 * table with columns of the same names. A null object leaves the fields unchanged.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "COMMENTS")
public class COMMENTS extends Model {

	@Column(name = "id")
	public String id;

	@Column(name = "author")
	public String author;

	@Column(name = "content")
	public String content;

	@Column(name = "create")
	public String create;

	/**
	 * Kept as text even when the reply holds a number, because optString returns the value's
	 * string form.
	 */
	@Column(name = "rank")
	public String rank;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.id = jsonObject.optString("id");
		this.author = jsonObject.optString("author");
		this.content = jsonObject.optString("content");
		// The time stays a raw string; nothing here parses it.
		this.create = jsonObject.optString("create");
		this.rank = jsonObject.optString("rank");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("id", this.id);
		localItemObject.put("author", this.author);
		localItemObject.put("content", this.content);
		localItemObject.put("create", this.create);
		localItemObject.put("rank", this.rank);

		return localItemObject;
	}
}
