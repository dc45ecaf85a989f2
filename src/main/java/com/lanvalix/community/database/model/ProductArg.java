/*
 * Carries the arguments of one payment order as strings plus one int: order id, total fee,
 * description, detail, order time, notify URL and payFrom. It implements Serializable so it can be
 * written with Java serialization. The fields are public and also have getters and setters, and
 * both paths reach the same values.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

public class ProductArg implements Serializable {

	public String OrderId;

	public String TotalFee;

	public String ProDesc;

	public String ProDet;

	public String OrderTime;
	// 通知路径url
	public String Notify_Url;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getTotalFee() {
		return TotalFee;
	}

	public void setTotalFee(String totalFee) {
		TotalFee = totalFee;
	}

	public String getProDesc() {
		return ProDesc;
	}

	public void setProDesc(String proDesc) {
		ProDesc = proDesc;
	}

	public String getProDet() {
		return ProDet;
	}

	public void setProDet(String proDet) {
		ProDet = proDet;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getNotify_Url() {
		return Notify_Url;
	}

	public void setNotify_Url(String notify_Url) {
		Notify_Url = notify_Url;
	}

	public int getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(int payFrom) {
		this.payFrom = payFrom;
	}

	/**
	 * Stays 0 until it is set.
	 */
	public int payFrom;

}
