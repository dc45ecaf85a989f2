/*
 * Keeps a group-buy id read from JSON and a nowTime string.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuy {

	private String id;
	private String nowTime;

	/**
	 * Only "id" is read; nowTime stays null until setNowTime is called.
	 */
	public GroupBuy(JSONObject obj) throws JSONException {
		id = obj.getString("id");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

}
