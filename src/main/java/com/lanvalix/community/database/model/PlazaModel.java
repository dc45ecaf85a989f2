/*
 * Holds a plaza entry's id, title and picture, parsed as strings from one JSON object.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaModel {

	private String id;
	private String title;
	private String picture;

	/**
	 * All three keys are required; a missing one throws JSONException.
	 */
	public PlazaModel(JSONObject json) throws JSONException {
		id = json.getString("id");
		title = json.getString("title");
		picture = json.getString("picture");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
