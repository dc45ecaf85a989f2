/*
 * Holds one selectable value of a specification, with its label and prices as strings, plus an
 * in-memory link to its owning SPECIFICATION.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SPECIFICATION_VALUE")
public class SPECIFICATION_VALUE extends Model {

	@Column(name = "id")
	public String id;

	@Column(name = "label")
	public String label;

	@Column(name = "price")
	public String price;

	@Column(name = "format_price")
	public String format_price;

	/** The specification this value belongs to; set when the specification is read. */
	public SPECIFICATION specification;

	/**
	 * A null object changes nothing. The specification link is not touched here, so a value read
	 * on its own keeps it null until SPECIFICATION.fromJson sets it.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.id = jsonObject.optString("id");
		this.label = jsonObject.optString("label");
		this.price = jsonObject.optString("price");
		this.format_price = jsonObject.optString("format_price");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		// Writes only the four string fields and leaves out specification, which carries no
		// @Column annotation either.
		localItemObject.put("id", this.id);
		localItemObject.put("label", this.label);
		localItemObject.put("price", this.price);
		localItemObject.put("format_price", this.format_price);

		return localItemObject;
	}
}
