/*
 * Stores a photo's three image addresses (small, thumb and url) in the PHOTO table and converts
 * them to and from a JSON object with matching keys.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PHOTO")
public class PHOTO extends Model implements Serializable {

	@Column(name = "small")
	public String small;
	
	@Column(name = "thumb")
	public String thumb;
	
	@Column(name = "url")
	public String url;



	/**
	 * A null object leaves the fields as they were; each key absent from the object falls back to
	 * an org.json default rather than throwing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.small = jsonObject.optString("small");
			this.thumb = jsonObject.optString("thumb");
			this.url = jsonObject.optString("url");
		}
	}
	
	
	public JSONObject toJson() throws JSONException
	{	
		JSONObject	localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("small", this.small);
		localItemObject.put("thumb", this.thumb);
		localItemObject.put("url", this.url);
		
		return localItemObject;
	}

}
