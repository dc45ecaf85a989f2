/*
 * Holds the server's answer to a phone recharge query: status and message, the number's province
 * and operator, and the recharge amount, advised price, item id and in price, all kept as strings.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonePayModel {

	private String status;
	private String message;
	private String province;
	private String operator;
	private String rechargeAmount;
	private String advicePrice;
	private String itemId;
	private String inPrice;

	/**
	 * All eight keys must be present, even when status reports a failure, or JSONException is
	 * thrown and no model exists. The prices stay strings, so callers parse them before any
	 * arithmetic.
	 */
	public PhonePayModel(JSONObject json) throws JSONException {
		status = json.getString("status");
		message = json.getString("message");
		province = json.getString("province");
		operator = json.getString("operator");
		rechargeAmount = json.getString("rechargeAmount");
		advicePrice = json.getString("advicePrice");
		itemId = json.getString("itemId");
		inPrice = json.getString("inPrice");
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getAdvicePrice() {
		return advicePrice;
	}

	public void setAdvicePrice(String advicePrice) {
		this.advicePrice = advicePrice;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getInPrice() {
		return inPrice;
	}

	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}

}
