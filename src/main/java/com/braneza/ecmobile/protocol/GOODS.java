/*
 * Holds one goods detail from the server's JSON: scalar prices and trial fields plus three lists
 * of PHOTO, PROPERTY and SPECIFICATION children. fromJson rebuilds each list from its array by
 * calling each child's fromJson. toJson writes every list back through the children's toJson in
 * the same order.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods detail. allow_try: "0" no trial, "1" may apply, "2" an unevaluated trial order, "3" tried already.
 */
@Table(name = "GOODS")
public class GOODS extends Model {

	@Column(name = "id")
	public String id;

	@Column(name = "goods_name")
	public String goods_name;

	@Column(name = "market_price")
	public String market_price;

	@Column(name = "foretaste_price")
	public String foretaste_price;

	@Column(name = "foretaste_price_formated")
	public String foretaste_price_formated;

	@Column(name = "allow_try")
	public String allow_try;

	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	@Column(name = "foretaste_count")
	public int foretaste_count;

	@Column(name = "pictures")
	public ArrayList<PHOTO> pictures = new ArrayList<PHOTO>();

	@Column(name = "properties_test")
	public ArrayList<PROPERTY> properties_test = new ArrayList<PROPERTY>();

	@Column(name = "specification")
	public ArrayList<SPECIFICATION> specification = new ArrayList<SPECIFICATION>();

	/**
	 * A null object leaves everything untouched. Otherwise each list is cleared before its array
	 * is read, so a missing array leaves that list empty rather than stale. For example, a reply
	 * whose pictures array holds two objects and which has no specification key ends with two
	 * PHOTO items and an empty specification list. An element that is not an object makes
	 * getJSONObject throw, and fields already set stay set.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.id = jsonObject.optString("id");
		this.goods_name = jsonObject.optString("goods_name");
		this.market_price = jsonObject.optString("market_price");
		this.foretaste_price = jsonObject.optString("foretaste_price");
		this.foretaste_price_formated = jsonObject.optString("foretaste_price_formated");
		this.allow_try = jsonObject.optString("allow_try");
		this.foretaste_count = jsonObject.optInt("foretaste_count");
		this.pictures.clear();
		JSONArray picturesArray = jsonObject.optJSONArray("pictures");
		if (picturesArray != null) {
			for (int i = 0; i < picturesArray.length(); i++) {
				PHOTO item = new PHOTO();
				item.fromJson(picturesArray.getJSONObject(i));
				this.pictures.add(item);
			}
		}
		this.properties_test.clear();
		JSONArray properties_testArray = jsonObject.optJSONArray("properties_test");
		if (properties_testArray != null) {
			for (int i = 0; i < properties_testArray.length(); i++) {
				PROPERTY item = new PROPERTY();
				item.fromJson(properties_testArray.getJSONObject(i));
				this.properties_test.add(item);
			}
		}
		this.specification.clear();
		JSONArray specificationArray = jsonObject.optJSONArray("specification");
		if (specificationArray != null) {
			for (int i = 0; i < specificationArray.length(); i++) {
				SPECIFICATION item = new SPECIFICATION();
				item.fromJson(specificationArray.getJSONObject(i));
				this.specification.add(item);
			}
		}
	}

	/**
	 * All three arrays are always written, empty ones as [], so these keys are never missing from
	 * the output. foretaste_count is written as a number, 0 if never set. String fields that are
	 * still null are left out, because JSONObject.put with a null value drops the key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("id", this.id);
		localItemObject.put("goods_name", this.goods_name);
		localItemObject.put("market_price", this.market_price);
		localItemObject.put("foretaste_price", this.foretaste_price);
		localItemObject.put("foretaste_price_formated", this.foretaste_price_formated);
		localItemObject.put("allow_try", this.allow_try);
		localItemObject.put("foretaste_count", this.foretaste_count);
		itemJSONArray = new JSONArray();
		for (PHOTO item : this.pictures) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("pictures", itemJSONArray);
		itemJSONArray = new JSONArray();
		for (PROPERTY item : this.properties_test) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("properties_test", itemJSONArray);
		itemJSONArray = new JSONArray();
		for (SPECIFICATION item : this.specification) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("specification", itemJSONArray);

		return localItemObject;
	}
}
