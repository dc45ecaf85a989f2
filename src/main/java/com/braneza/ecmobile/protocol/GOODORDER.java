/*
 * Holds one order read from the server's JSON and writes it back out. fromJson fills the scalar
 * fields, builds a fresh ORDER_INFO through its fromJson1, rebuilds goods_list from
 * ORDER_GOODS_LIST items and builds a fresh OrderDetailAddress. toJson writes the same fields
 * back, nesting each child's own toJson except orderDetail, which it builds by hand.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.model.OrderDetailAddress;
import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the order list gives it. order_time is in milliseconds; order_info is read with its detail fields.
 */
@Table(name = "GOODORDER")
public class GOODORDER extends Model implements Serializable {

	@Column(name = "order_id")
	public String order_id;

	@Column(name = "order_sn")
	public String order_sn;

	@Column(name = "total_fee")
	public String total_fee;

	@Column(name = "order_time")
	public long order_time;

	@Column(name = "order_info")
	public ORDER_INFO order_info;

	@Column(name = "goods_list")
	public ArrayList<ORDER_GOODS_LIST> goods_list = new ArrayList<ORDER_GOODS_LIST>();

	@Column(name = "orderDetail")
	public OrderDetailAddress orderDetail;

	/**
	 * A null object returns at once and leaves every field as it was. Missing string keys become
	 * "" and a missing order_time becomes 0. order_info and orderDetail are replaced with new
	 * objects even when their keys are absent, and each receives whatever optJSONObject returned,
	 * null included.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		this.order_id = jsonObject.optString("order_id");
		this.order_sn = jsonObject.optString("order_sn");
		this.total_fee = jsonObject.optString("total_fee");
		this.order_time = jsonObject.optLong("order_time");
		ORDER_INFO order_infoObj = new ORDER_INFO();
		order_infoObj.fromJson1(jsonObject.optJSONObject("order_info"));
		this.order_info = order_infoObj;
		// Cleared before refilling, so reading into a reused instance doesn't append to the
		// previous goods. An element that is not a JSON object makes getJSONObject throw part way
		// through, leaving the list partly filled.
		this.goods_list.clear();
		JSONArray goods_listArray = jsonObject.optJSONArray("goods_list");
		if (goods_listArray != null) {
			for (int i = 0; i < goods_listArray.length(); i++) {
				ORDER_GOODS_LIST item = new ORDER_GOODS_LIST();
				item.fromJson(goods_listArray.getJSONObject(i));
				this.goods_list.add(item);
			}
		}
		OrderDetailAddress orderDetailObj = new OrderDetailAddress();
		orderDetailObj.fromJson(jsonObject.optJSONObject("orderDetail"));
		this.orderDetail = orderDetailObj;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("order_id", this.order_id);
		localItemObject.put("order_sn", this.order_sn);
		localItemObject.put("total_fee", this.total_fee);
		localItemObject.put("order_time", this.order_time);
		if (this.order_info != null) {
			localItemObject.put("order_info", this.order_info.toJson());
		}
		itemJSONArray = new JSONArray();
		for (ORDER_GOODS_LIST item : this.goods_list) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("goods_list", itemJSONArray);
		if (this.orderDetail != null) {
			// Builds the address from just consignee, tel and address rather than calling a toJson
			// on OrderDetailAddress, so only these three keys appear under orderDetail.
			JSONObject addressObject = new JSONObject();
			addressObject.put("consignee", this.orderDetail.consignee);
			addressObject.put("tel", this.orderDetail.tel);
			addressObject.put("address", this.orderDetail.address);
			localItemObject.put("orderDetail", addressObject);
		}

		return localItemObject;
	}
}
