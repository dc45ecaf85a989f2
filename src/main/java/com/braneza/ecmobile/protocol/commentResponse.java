/*
 * Holds a server reply's error code and message. AddCommentModel fills it with fromJson and reads
 * error to choose between a toast and normal handling.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.annotation.Column;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commentResponse{
	@Column(name = "error")
	public int error;
	
	@Column(name = "message")
	public String message;
	
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		if(jsonObject != null)
		{
			// A missing or non-numeric error becomes 0.
			this.error =  jsonObject.optInt("error");
			this.message =  jsonObject.optString("message");
		}
	}
	
	
	public JSONObject toJson() throws JSONException
	{	
		JSONObject	localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("error", this.error);
		localItemObject.put("message", this.message);
		
		return localItemObject;
	}
}
