/*
 * Holds one evaluation status parsed from JSON: id, type, count, time and iscomplain, all as
 * strings.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateStatus {

	private String id;
	private String type;
	private String count;
	private String time;
	private String iscomplain;

	/**
	 * All five keys are required. count and iscomplain stay strings, so any numeric or boolean
	 * test is left to the caller.
	 */
	public EvaluateStatus(JSONObject json) throws JSONException {
		id = json.getString("id");
		type = json.getString("type");
		count = json.getString("count");
		time = json.getString("time");
		iscomplain = json.getString("iscomplain");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIscomplain() {
		return iscomplain;
	}

	public void setIscomplain(String iscomplain) {
		this.iscomplain = iscomplain;
	}

}
