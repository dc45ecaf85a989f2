/*
 * Holds the checkout data read from one JSON object: a consignee ADDRESS, the cart rows as
 * GOODS_LIST, the payment, shipping and agency choices, plus the amount, server_date and
 * is_send_to. fromJson builds each child through the child's own fromJson and rebuilds each list
 * from its array. toJson writes them back in the same order through the children's toJson.
 * Instances are built by flowcheckOrderResponse.fromJson.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.model.AgencyModel;
import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What checkout needs: address, goods, amount, the payment and shipping choices, pickup agencies and the earliest pickup day.
 */
@Table(name = "flowcheckOrderData")
public class flowcheckOrderData extends Model {

	@Column(name = "consignee")
	public ADDRESS consignee;

	@Column(name = "goods_list")
	public ArrayList<GOODS_LIST> goods_list = new ArrayList<GOODS_LIST>();

	@Column(name = "goods_amount")
	public String goods_amount;

	@Column(name = "payment_list")
	public ArrayList<PAYMENT> payment_list = new ArrayList<PAYMENT>();

	@Column(name = "shipping_list")
	public ArrayList<SHIPPING> shipping_list = new ArrayList<SHIPPING>();

	@Column(name = "agency_list")
	public ArrayList<AgencyModel> agency_list = new ArrayList<AgencyModel>();

	@Column(name = "server_date")
	public String server_date;

	/**
	 * Read with optInt, so a missing or non-numeric value gives 0.
	 */
	@Column(name = "is_send_to")
	public int is_send_to;

	/**
	 * A null object changes nothing. Otherwise consignee is always replaced with a new ADDRESS,
	 * fed null when the key is missing, and each list is cleared before its array is read, so a
	 * missing array leaves an empty list. For example, a reply with two payment objects and no
	 * agency_list ends with two PAYMENT items and no AgencyModel. The first array element that is
	 * not an object stops the read with a JSONException, after earlier fields were already set.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		ADDRESS consigneeObj = new ADDRESS();
		consigneeObj.fromJson(jsonObject.optJSONObject("consignee"));
		this.consignee = consigneeObj;
		this.goods_list.clear();
		JSONArray goods_listArray = jsonObject.optJSONArray("goods_list");
		if (goods_listArray != null) {
			for (int i = 0; i < goods_listArray.length(); i++) {
				GOODS_LIST item = new GOODS_LIST();
				item.fromJson(goods_listArray.getJSONObject(i));
				this.goods_list.add(item);
			}
		}
		this.goods_amount = jsonObject.optString("goods_amount");
		this.payment_list.clear();
		JSONArray payment_listArray = jsonObject.optJSONArray("payment_list");
		if (payment_listArray != null) {
			for (int i = 0; i < payment_listArray.length(); i++) {
				PAYMENT item = new PAYMENT();
				item.fromJson(payment_listArray.getJSONObject(i));
				this.payment_list.add(item);
			}
		}
		this.shipping_list.clear();
		JSONArray shipping_listArray = jsonObject.optJSONArray("shipping_list");
		if (shipping_listArray != null) {
			for (int i = 0; i < shipping_listArray.length(); i++) {
				SHIPPING item = new SHIPPING();
				item.fromJson(shipping_listArray.getJSONObject(i));
				this.shipping_list.add(item);
			}
		}
		this.agency_list.clear();
		JSONArray agency_listArray = jsonObject.optJSONArray("agency_list");
		if (agency_listArray != null) {
			for (int i = 0; i < agency_listArray.length(); i++) {
				AgencyModel item = new AgencyModel();
				item.fromJson(agency_listArray.getJSONObject(i));
				this.agency_list.add(item);
			}
		}
		// Kept as the raw string. A missing key gives "" rather than null.
		this.server_date = jsonObject.optString("server_date");
		this.is_send_to = jsonObject.optInt("is_send_to");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		if (this.consignee != null) {
			localItemObject.put("consignee", this.consignee.toJson());
		}
		// Each list is always written, as [] when empty, while consignee is left out when null and
		// goods_amount or server_date when still null.
		itemJSONArray = new JSONArray();
		for (GOODS_LIST item : this.goods_list) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("goods_list", itemJSONArray);
		localItemObject.put("goods_amount", this.goods_amount);
		itemJSONArray = new JSONArray();
		for (PAYMENT item : this.payment_list) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("payment_list", itemJSONArray);
		itemJSONArray = new JSONArray();
		for (SHIPPING item : this.shipping_list) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("shipping_list", itemJSONArray);
		itemJSONArray = new JSONArray();
		for (AgencyModel item : this.agency_list) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("agency_list", itemJSONArray);
		localItemObject.put("server_date", this.server_date);
		localItemObject.put("is_send_to", this.is_send_to);

		return localItemObject;
	}
}
