package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.CONFIG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's settings (/config). getInstance() is null until they have been loaded once.
 */
public class ConfigModel extends BaseModel {
	private static ConfigModel instance;

	public CONFIG config = new CONFIG();

	public static ConfigModel getInstance() {
		return instance;
	}

	public ConfigModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/config")) {
			CONFIG c = new CONFIG();
			c.fromJson(jo.optJSONObject("data"));
			config = c;
			instance = this;
		}
	}

	public void getConfig() {
		post("/config", new JSONObject(), replyCallback());
	}
}
