/*
 * One home-page category: an id, a name and its goods, parsed from JSON into SIMPLEGOODS items and
 * written back out as a nested array. The goods list is never null, since it starts empty and
 * fromJson only clears and refills it.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CATEGORYGOODS")
public class CATEGORYGOODS extends Model {

	@Column(name = "id")
	public String id;

	@Column(name = "name")
	public String name;

	@Column(name = "goods")
	public ArrayList<SIMPLEGOODS> goods = new ArrayList<SIMPLEGOODS>();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.id = jsonObject.optString("id");
		this.name = jsonObject.optString("name");
		// Clearing first keeps a second fromJson on the same object from appending to the old
		// goods.
		this.goods.clear();
		JSONArray goodsArray = jsonObject.optJSONArray("goods");
		if (goodsArray != null) {
			for (int i = 0; i < goodsArray.length(); i++) {
				SIMPLEGOODS item = new SIMPLEGOODS();
				// A goods element that is not a JSON object throws JSONException, leaving the list
				// with only the goods before it.
				item.fromJson(goodsArray.getJSONObject(i));
				this.goods.add(item);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("id", this.id);
		localItemObject.put("name", this.name);
		itemJSONArray = new JSONArray();
		// Each goods is written with its own toJson, so the output mirrors the "goods" array that
		// fromJson reads.
		for (SIMPLEGOODS item : this.goods) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("goods", itemJSONArray);

		return localItemObject;
	}
}
