/*
 * Holds one goods specification: a name, an attr_type and its list of SPECIFICATION_VALUE choices.
 * Reading links every value back to this specification, while writing emits only the values' own
 * fields.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SPECIFICATION")
public class SPECIFICATION extends Model {

	@Column(name = "name")
	public String name;

	@Column(name = "attr_type")
	public String attr_type;

	@Column(name = "value")
	public ArrayList<SPECIFICATION_VALUE> value = new ArrayList<SPECIFICATION_VALUE>();

	/**
	 * This is a String constant, so comparing with it needs equals, not ==.
	 */
	public static final String SINGLE_SELECT = "1";

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.name = jsonObject.optString("name");
		this.attr_type = jsonObject.optString("attr_type");
		// Cleared first, so reading twice doesn't double the values.
		this.value.clear();
		JSONArray valueArray = jsonObject.optJSONArray("value");
		if (valueArray != null) {
			for (int i = 0; i < valueArray.length(); i++) {
				SPECIFICATION_VALUE item = new SPECIFICATION_VALUE();
				item.fromJson(valueArray.getJSONObject(i));
				// Set after the value's own fromJson. SPECIFICATION_VALUE.toJson does not write
				// this back-link, so the output stays a tree without a loop.
				item.specification = this;
				this.value.add(item);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("name", this.name);
		localItemObject.put("attr_type", this.attr_type);
		itemJSONArray = new JSONArray();
		for (SPECIFICATION_VALUE item : this.value) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("value", itemJSONArray);

		return localItemObject;
	}
}
