/*
 * Plain holder for three string values (integralNum, wallet and integral). It has no JSON
 * constructor, so callers fill it field by field through the setters.
 */
package com.lanvalix.community.database.model;

public class UserPurse {

	private String integralNum;
	private String wallet;
	private String integral;

	public String getIntegralNum() {
		return integralNum;
	}

	public void setIntegralNum(String integralNum) {
		this.integralNum = integralNum;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

}
