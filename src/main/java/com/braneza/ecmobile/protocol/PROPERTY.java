/*
 * Holds one name/value pair, the element type of GOODS.properties_test, read from and written to
 * JSON.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PROPERTY")
public class PROPERTY extends Model {

	@Column(name = "name")
	public String name;

	@Column(name = "value")
	public String value;

	/**
	 * A null object changes nothing. Missing keys become "", so both fields are non-null after a
	 * non-null read.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.name = jsonObject.optString("name");
		this.value = jsonObject.optString("value");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		// Fields never read are still null and are then left out of the output.
		localItemObject.put("name", this.name);
		localItemObject.put("value", this.value);

		return localItemObject;
	}
}
