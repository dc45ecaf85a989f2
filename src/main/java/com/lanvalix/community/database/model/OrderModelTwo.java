/*
 * Serializable order summary holding goods name, order id, status, goods price and order number,
 * all as strings. They are read from one JSON object, or set one by one after the empty
 * constructor.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModelTwo implements Serializable {

	private String goodsName;
	private String orderId;
	private String orderStatus;
	private String goodsPrice;
	private String orderNo;

	public OrderModelTwo() {
	}

	/**
	 * All five keys are required. Price and status are kept as text, so formatting and comparisons
	 * are left to callers.
	 */
	public OrderModelTwo(JSONObject json, int i) throws JSONException {
		goodsName = json.getString("goodsName");
		orderId = json.getString("orderId");
		orderStatus = json.getString("orderStatus");
		goodsPrice = json.getString("goodsPrice");
		orderNo = json.getString("orderNo");
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
