/*
 * Pairs a flag string with a list of telephone strings, either parsed from JSON or built from a
 * flag alone with an empty list.
 */
package com.lanvalix.community.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KillFlag {

	private String flag;
	private ArrayList<String> telephone = new ArrayList<String>();

	/**
	 * The flag comes from the object and the numbers from the separate array, in array order;
	 * every array element is read as a string.
	 */
	public KillFlag(JSONObject json, JSONArray jsonArray) throws JSONException {
		flag = json.getString("flag");
		for (int i = 0; i < jsonArray.length(); i++) {
			telephone.add(jsonArray.getString(i));
		}
	}

	public KillFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ArrayList<String> getTelephone() {
		return telephone;
	}

	public void setTelephone(ArrayList<String> telephone) {
		this.telephone = telephone;
	}

}
