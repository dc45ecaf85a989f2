/*
 * Requests the session user's address list and adds addresses, both as JSON posts carrying the
 * session. Only the list reply is parsed, and addressList is rebuilt from scratch on each one. The
 * add reply changes no field, so callers request the list again to see a new address.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's delivery addresses (/address/list, /address/add).
 */
public class AddressModel extends BaseModel {

	public ArrayList<ADDRESS> addressList = new ArrayList<ADDRESS>();

	public AddressModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/address/list")) {
			addressList.clear();
			// A reply without a data array leaves the list empty rather than keeping old entries.
			JSONArray dataArray = jo.optJSONArray("data");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					ADDRESS address = new ADDRESS();
					// An element that is not a JSON object throws JSONException out of onReply,
					// leaving only the addresses parsed before it.
					address.fromJson(dataArray.getJSONObject(i));
					addressList.add(address);
				}
			}
		}
	}

	public void getAddressList() {
		JSONObject request = new JSONObject();
		try {
			request.put("session", SESSION.getInstance().toJson());
		} catch (JSONException e) {
			// On a JSON error the request is still posted, with only the keys put before the
			// failure.
			e.printStackTrace();
		}
		post("/address/list", request, replyCallback());
	}

	public void addAddress(String consignee, String tel, String address) {
		JSONObject request = new JSONObject();
		try {
			JSONObject addressObject = new JSONObject();
			// The address goes as a nested object next to the session: {"session": ..., "address":
			// {"consignee", "tel", "address"}}.
			addressObject.put("consignee", consignee);
			addressObject.put("tel", tel);
			addressObject.put("address", address);
			request.put("session", SESSION.getInstance().toJson());
			request.put("address", addressObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/address/add", request, replyCallback());
	}
}
