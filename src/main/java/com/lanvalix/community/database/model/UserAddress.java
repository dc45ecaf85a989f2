/*
 * Holds one address record as four strings read from a JSON object: addressId, name, phone and
 * address. Unlike Shop, it is not Serializable.
 */
package com.lanvalix.community.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddress {

	private String addressId;
	private String name;
	private String phone;
	private String address;

	/**
	 * All four keys must be present; otherwise getString throws JSONException and no address is
	 * built.
	 */
	public UserAddress(JSONObject json) throws JSONException {
		addressId = json.getString("addressId");
		name = json.getString("name");
		phone = json.getString("phone");
		address = json.getString("address");
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
