/*
 * One page of orders: totalPage and totalSize come from the outer object, and one OrderModelTwo is
 * built per element of the array.
 */
package com.lanvalix.community.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel {

	private String totalPage;
	private String totalSize;
	private ArrayList<OrderModelTwo> orderModels = new ArrayList<OrderModelTwo>();

	/**
	 * Each element goes through OrderModelTwo's JSON constructor, so one malformed element throws
	 * and the whole page is lost. An empty array gives an empty list, while the totals are still
	 * read.
	 */
	public OrderModel(JSONObject object, JSONArray array) throws JSONException {
		totalPage = object.getString("totalPage");
		totalSize = object.getString("totalSize");
		for (int i = 0; i < array.length(); i++) {
			orderModels.add(new OrderModelTwo(array.getJSONObject(i), 1));
		}
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public ArrayList<OrderModelTwo> getOrderModels() {
		return orderModels;
	}

	public void setOrderModels(ArrayList<OrderModelTwo> orderModels) {
		this.orderModels = orderModels;
	}

}
