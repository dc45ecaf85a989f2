/*
 * Holds the single name read from a JSON object's "name" key; a missing key throws JSONException.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanModel {

	private String name;

	public ZanModel(JSONObject json) throws JSONException {
		name = json.getString("name");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
