/*
 * Holds one life-payment order record; it is Serializable, and every field is a String or an int.
 * Each JSON constructor reads a fixed set of keys for one response shape and leaves every other
 * field null, and the remaining fields are filled only through setters. org.json getString throws
 * JSONException when a key is absent, so a record missing any expected key fails to build instead
 * of yielding partial data.
 */
package com.lanvalix.community.ui.lifepayment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrderModel implements Serializable {

	private String message;
	private String unitName;
	private String itemId;
	private String unitId;
	private String cityId;
	private String place;
	private String pay;
	private String shouldPay;
	private String number;
	private String inPrice;
	private String contractNo;
	private String orderid;
	private String payType;
	private String time;
	private String payState;
	private String name;
	private String account;
	/**
	 * Set only through setType; it is 0 until then.
	 */
	private int type;

	public LifeOrderModel() {
	}

	/**
	 * Reads only place, number, shouldPay and contractNo.
	 */
	public LifeOrderModel(JSONObject json) throws JSONException {
		place = json.getString("place");
		number = json.getString("number");
		shouldPay = json.getString("shouldPay");
		contractNo = json.getString("contractNo");
	}

	/**
	 * detail true reads payType, name, account, time and shouldPay. false reads orderid, payType,
	 * time, shouldPay and payState. Only payType, time and shouldPay are common to both.
	 */
	public LifeOrderModel(JSONObject json, boolean detail) throws JSONException {
		if (detail) {
			payType = json.getString("payType");
			name = json.getString("name");
			account = json.getString("account");
			time = json.getString("time");
			shouldPay = json.getString("shouldPay");
		} else {
			orderid = json.getString("orderid");
			payType = json.getString("payType");
			time = json.getString("time");
			shouldPay = json.getString("shouldPay");
			payState = json.getString("payState");
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getShouldPay() {
		return shouldPay;
	}

	public void setShouldPay(String shouldPay) {
		this.shouldPay = shouldPay;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getInPrice() {
		return inPrice;
	}

	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}

	public String getContractNo() {
		return contractNo;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPayType() {
		return payType;
	}

	public String getTime() {
		return time;
	}

	public String getPayState() {
		return payState;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
