/*
 * Adds the phone and actNum to the person fields of PosterInfo. The parent's seven keys are read
 * first, so the JSON must carry all nine or JSONException is thrown.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends PosterInfo {

	private String userPhone;
	private String actNum;

	public UserInfo(JSONObject json) throws JSONException {
		super(json);
		userPhone = json.getString("userPhone");
		actNum = json.getString("actNum");
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

}
