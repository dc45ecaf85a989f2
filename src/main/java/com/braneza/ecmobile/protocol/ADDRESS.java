/*
 * Address record mapped both to a table, with columns named like the JSON keys, and to the JSON of
 * the address requests. fromJson and toJson cover the same five fields, so an object read from a
 * reply writes back the same keys.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ADDRESS")
public class ADDRESS extends Model {

	@Column(name = "id")
	public int id;

	@Column(name = "consignee")
	public String consignee;

	@Column(name = "tel")
	public String tel;

	@Column(name = "address")
	public String address;

	@Column(name = "default_address")
	public int default_address;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves every field as it was rather than resetting it.
		if (jsonObject == null) {
			return;
		}

		// optInt and optString give defaults for missing keys, so a partial object parses without
		// throwing.
		this.id = jsonObject.optInt("id");
		this.consignee = jsonObject.optString("consignee");
		this.tel = jsonObject.optString("tel");
		this.address = jsonObject.optString("address");
		// Read as an int, so toJson writes the flag back as a number even if it arrived as text.
		this.default_address = jsonObject.optInt("default_address");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("id", this.id);
		localItemObject.put("consignee", this.consignee);
		localItemObject.put("tel", this.tel);
		localItemObject.put("address", this.address);
		localItemObject.put("default_address", this.default_address);

		return localItemObject;
	}
}
