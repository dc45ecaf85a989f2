/*
 * Holds an id and name parsed from a JSON object, plus a selection flag that only the setter
 * changes.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Address {

	private String id;
	private String name;
	private boolean isSelect;

	public Address() {
	}

	/**
	 * Throws JSONException when "id" or "name" is absent; isSelect starts false.
	 */
	public Address(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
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

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
