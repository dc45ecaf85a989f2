/*
 * Holds four strings read from the JSON keys id, name, itemId and modeId, each with a getter and a
 * setter; being Serializable, it can be written out with Java serialization.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Commodity implements Serializable {

	private String id;
	private String name;
	private String itemId;
	private String modeId;

	/**
	 * Every one of the four keys must exist: a missing key makes getString throw JSONException, so
	 * the caller never receives a half-filled object.
	 */
	public Commodity(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
		itemId = json.getString("itemId");
		modeId = json.getString("modeId");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getModeId() {
		return modeId;
	}

	public void setModeId(String modeId) {
		this.modeId = modeId;
	}

}
