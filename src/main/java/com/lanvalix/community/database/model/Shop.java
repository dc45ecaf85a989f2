/*
 * Models a shop parsed from one JSON object: the id and update time as longs, the descriptive
 * fields as strings, and a lat/lon pair as doubles. It is Serializable so it can be passed between
 * components, and the setters let callers edit a parsed copy.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop implements Serializable {

	private long id;
	private long updateTime;
	private String shopName;
	private String logo;
	private String content;
	private String teltephone;
	private String address;
	private double lat;
	private double lon;

	/**
	 * Any missing key, or a value that cannot be read as the requested number type, makes the
	 * constructor throw JSONException, and no Shop is built.
	 */
	public Shop(JSONObject json) throws JSONException {
		id = json.getLong("id");
		updateTime = json.getLong("updateTime");
		shopName = json.getString("shopName");
		logo = json.getString("logo");
		content = json.getString("content");
		// The JSON key is telephone, while the field and its accessors keep the name teltephone.
		teltephone = json.getString("telephone");
		address = json.getString("address");
		lat = json.getDouble("lat");
		lon = json.getDouble("lon");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTeltephone() {
		return teltephone;
	}

	public void setTeltephone(String teltephone) {
		this.teltephone = teltephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

}
