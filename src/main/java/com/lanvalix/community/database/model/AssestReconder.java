/*
 * Holds one record as three strings read from a JSON object under the keys doReconder, number and
 * time, each with a getter and a setter that replace the value read at construction.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AssestReconder {

	private String strDoReconder;
	private String strNumber;
	private String strTime;

	/**
	 * All three keys must be present: getString throws JSONException when a key is missing, so a
	 * partial object is never built.
	 */
	public AssestReconder(JSONObject obj) throws JSONException {
		strDoReconder = obj.getString("doReconder");
		strNumber = obj.getString("number");
		strTime = obj.getString("time");
	}

	public String getStrDoReconder() {
		return strDoReconder;
	}

	public void setStrDoReconder(String strDoReconder) {
		this.strDoReconder = strDoReconder;
	}

	public String getStrNumber() {
		return strNumber;
	}

	public void setStrNumber(String strNumber) {
		this.strNumber = strNumber;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

}
