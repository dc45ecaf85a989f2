/*
 * Holds one group-buy entry parsed from server JSON in one of two shapes. The one-argument
 * constructor reads item detail and merchant fields. The two-argument constructor reads order
 * fields. Any field the chosen constructor does not read stays null until a setter fills it.
 * groupBuyGoodsId, nowTime and activityTime are only ever set through setters. Every field is a
 * String, so the Serializable object carries no nested types.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupBuyDetail implements Serializable {

	private String infomation;
	private String strPicture;
	private String strDetails;
	private String strMerchantname;
	private String strMertel;
	private String strMerchantaddress;
	// 订单中使用
	private String orderStatus;
	private String groupBuyGoodsId;
	private String nowTime;
	private String goodName;
	private String goodPrice;
	private String activityTime;
	private String deposit;
	private String orderId;

	/**
	 * Reads picture, details, merchantName, merTel, merchantAddress and "infomation" (spelled as
	 * the key is); any missing key throws and no object is built. The order fields stay null.
	 */
	public GroupBuyDetail(JSONObject obj) throws Exception {

		strPicture = obj.getString("picture");
		strDetails = obj.getString("details");
		strMerchantname = obj.getString("merchantName");
		strMertel = obj.getString("merTel");
		strMerchantaddress = obj.getString("merchantAddress");
		infomation = obj.getString("infomation");
	}

	// 解析订单信息
	public GroupBuyDetail(JSONObject obj, int i) throws Exception {
		// The int argument serves only to pick this overload; its value is never read. Only
		// picture is shared with the detail constructor, and the merchant fields stay null.
		orderId = obj.getString("orderId");
		strPicture = obj.getString("picture");
		goodName = obj.getString("goodsName");
		// The price comes from the key "groupPrice", not a key named after the field.
		goodPrice = obj.getString("groupPrice");
		orderStatus = obj.getString("orderStatus");
		deposit = obj.getString("deposit");

	}

	public String getInfomation() {
		return infomation;
	}

	public void setInfomation(String infomation) {
		this.infomation = infomation;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getGroupBuyGoodsId() {
		return groupBuyGoodsId;
	}

	public void setGroupBuyGoodsId(String groupBuyGoodsId) {
		this.groupBuyGoodsId = groupBuyGoodsId;
	}

	public String getStrPicture() {
		return strPicture;
	}

	public void setStrPicture(String strPicture) {
		this.strPicture = strPicture;
	}

	public String getStrDetails() {
		return strDetails;
	}

	public void setStrDetails(String strDetails) {
		this.strDetails = strDetails;
	}

	public String getStrMerchantname() {
		return strMerchantname;
	}

	public void setStrMerchantname(String strMerchantname) {
		this.strMerchantname = strMerchantname;
	}

	public String getStrMertel() {
		return strMertel;
	}

	public void setStrMertel(String strMertel) {
		this.strMertel = strMertel;
	}

	public String getStrMerchantaddress() {
		return strMerchantaddress;
	}

	public void setStrMerchantaddress(String strMerchantaddress) {
		this.strMerchantaddress = strMerchantaddress;
	}

}
