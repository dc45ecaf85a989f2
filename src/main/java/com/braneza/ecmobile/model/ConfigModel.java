/*
 * Sends an empty request to /config and, on any reply, publishes itself as the static instance;
 * the reply body is not read.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;

import org.json.JSONObject;

/**
 * Loads the shop's settings (/config); the home page only asks whether that has happened:
 * getInstance() is null until they have been loaded once.
 */
public class ConfigModel extends BaseModel {
	private static ConfigModel instance;

	public static ConfigModel getInstance() {
		return instance;
	}

	public ConfigModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) {
		// With several ConfigModel objects, the one replied to last becomes the instance.
		instance = this;
	}

	public void getConfig() {
		post("/config", new JSONObject(), replyCallback());
	}
}
