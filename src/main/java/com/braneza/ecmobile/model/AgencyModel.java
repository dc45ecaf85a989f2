/*
 * Holds one agency record (id, name, address and default flag, all strings) and converts it to and
 * from a flat JSON object, using the same four keys in both directions.
 */
package com.braneza.ecmobile.model;

import com.braneza.BeeFramework.model.BaseModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyModel extends BaseModel implements Serializable{
	
	public String agency_id;
	public String agency_name;
	public String agency_address;
	public String default_flag;
	
	/**
	 * A null object leaves the fields unchanged; a missing key yields an org.json default instead
	 * of throwing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		if(jsonObject != null)
		{
			this.agency_id = jsonObject.optString("agency_id");
			this.agency_name = jsonObject.optString("agency_name");
			this.agency_address = jsonObject.optString("agency_address");
			this.default_flag = jsonObject.optString("default_flag");
		}
	}
	
	public JSONObject toJson() throws JSONException
	{	
		JSONObject	localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("agency_id", this.agency_id);
		localItemObject.put("agency_name", this.agency_name);
		localItemObject.put("agency_address", this.agency_address);
		localItemObject.put("default_flag", this.default_flag);
		
		return localItemObject;
	}

}
