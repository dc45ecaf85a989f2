/*
 * Holds an award's name and number as two strings read from the JSON keys awardName and awardNum;
 * being Serializable, it can be written out with Java serialization.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardModel implements Serializable {

	private String awardName;
	private String awardNum;

	/**
	 * Both keys are required: a missing one makes getString throw JSONException and no object is
	 * made.
	 */
	public AwardModel(JSONObject json) throws JSONException {
		awardName = json.getString("awardName");
		awardNum = json.getString("awardNum");
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public String getAwardNum() {
		return awardNum;
	}

	public void setAwardNum(String awardNum) {
		this.awardNum = awardNum;
	}

}
