/*
 * Holds a property butler's name, grade, picture and id, built directly or from one of two JSON
 * shapes. Each shape reads a different key set and leaves the other fields null.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeeper {
	
	private String butlerName;
	private String butlerGrade;
	private String butlerPic;
	private String id;
	
	/**
	 * Reads the full profile keys and leaves id null.
	 */
	public HouseKeeper(JSONObject json) throws JSONException {
		butlerName = json.getString("butlerName");
		butlerGrade = json.getString("butlerGrade");
		butlerPic = json.getString("butlerPic");
	}

	// 只读取管家名称和 id
	public HouseKeeper(JSONObject json, int i) throws JSONException {

		// This shape reads "name" and "id" instead, leaving grade and picture null.
		butlerName = json.getString("name");
		id = json.getString("id");
	}

	public HouseKeeper(String butlerName, String butlerGrade, String butlerPic) {
		this.butlerName = butlerName;
		this.butlerGrade = butlerGrade;
		this.butlerPic = butlerPic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getButlerName() {
		return butlerName;
	}

	public void setButlerName(String butlerName) {
		this.butlerName = butlerName;
	}

	public String getButlerGrade() {
		return butlerGrade;
	}

	public void setButlerGrade(String butlerGrade) {
		this.butlerGrade = butlerGrade;
	}

	public String getButlerPic() {
		return butlerPic;
	}

	public void setButlerPic(String butlerPic) {
		this.butlerPic = butlerPic;
	}
	
}
