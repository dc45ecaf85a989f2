/*
 * Extends ActivityNewModel with a flag string and a list of UserInfo entries. Both constructors
 * pass the JSON to the superclass with the argument 1. The one-argument form leaves flag null and
 * the list empty.
 */
package com.lanvalix.community.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.newactiivty.Model.UserInfo;

public class CommunityActivityNewModel extends ActivityNewModel {

	private String flag;
	/**
	 * Starts empty, so getUserInfos returns null only after setUserInfos has been given null.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

	public CommunityActivityNewModel(JSONObject json) throws JSONException {
		super(json, 1);
	}

	public CommunityActivityNewModel(JSONObject json, JSONArray userList, String flag) throws JSONException {
		super(json, 1);
		this.flag = flag;
		// Adds one UserInfo per element, in array order. An empty array leaves the list empty, and
		// an element that is not an object throws JSONException.
		for (int i = 0; i < userList.length(); i++) {
			userInfos.add(new UserInfo(userList.getJSONObject(i)));
		}
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

}
