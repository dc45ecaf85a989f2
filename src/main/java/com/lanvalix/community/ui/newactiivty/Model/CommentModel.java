/*
 * Comment record. PosterInfo parses its part of the same JSON object first, then the comment's own
 * id and delType are read; a missing key throws JSONException.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends PosterInfo {

	private String id;
	private String delType;

	public CommentModel(JSONObject json) throws JSONException {
		super(json);
		id = json.getString("id");
		delType = json.getString("delType");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDelType() {
		return delType;
	}

	public void setDelType(String delType) {
		this.delType = delType;
	}

}
