/*
 * Holds one group-buy order parsed from server JSON, with no table or ContentValues mapping. Every
 * field is a String, so deposit, num and groupPrice come back as text that callers must parse
 * before doing arithmetic.
 */
package com.lanvalix.community.database.model;

import org.json.JSONObject;

public class PayMent {

	private String deposit;
	private String num;
	private String groupPrice;
	private String orderStauts;
	private String picture;
	private String groupBuyGoodsId;

	public String getGroupBuyGoodsId() {
		return groupBuyGoodsId;
	}

	public void setGroupBuyGoodsId(String groupBuyGoodsId) {
		this.groupBuyGoodsId = groupBuyGoodsId;
	}

	private String goodsName;
	private String detail;

	/**
	 * getString turns numeric JSON values into their text form. Each key is required, and a
	 * missing one throws JSONException, which is declared here only as Exception.
	 */
	public PayMent(JSONObject j) throws Exception {
		deposit = j.getString("deposit");
		num = j.getString("num");
		groupPrice = j.getString("groupPrice");
		// The key is spelled orderStauts, like the field, and JSON lookup needs that exact
		// spelling.
		orderStauts = j.getString("orderStauts");
		picture = j.getString("picture");
		goodsName = j.getString("goodsName");
		detail = j.getString("detail");
		groupBuyGoodsId=j.getString("groupBuyGoodsId");
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public String getOrderStauts() {
		return orderStauts;
	}

	public void setOrderStauts(String orderStauts) {
		this.orderStauts = orderStauts;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
