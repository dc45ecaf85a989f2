/*
 * Subclass of ActivityNewModel whose only code passes the JSON object to the parent constructor.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;

public class XqActivityModel extends ActivityNewModel {

	public XqActivityModel(JSONObject json) throws JSONException {
		super(json);
	}

}
