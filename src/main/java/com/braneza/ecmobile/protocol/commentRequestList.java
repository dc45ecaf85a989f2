/*
 * Groups one order's comments with the order and commenter details and serializes them as one JSON
 * object, whose "comment_list" array holds each comment's toJson in list order.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commentRequestList extends Model {

	public ArrayList<commentRequest> commentRequest;

	@Column(name = "order_id")
	public String order_id;

	@Column(name = "send_rank")
	public String send_rank;

	@Column(name = "is_foretaste")
	public String is_foretaste;

	@Column(name = "email")
	public String email;

	@Column(name = "username")
	public String username;

	@Column(name = "userid")
	public int userid;

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();
		commentRequest itemData = null;
		JSONObject itemJSONObject = null;

		localItemObject.put("order_id", this.order_id);
		localItemObject.put("send_rank", this.send_rank);
		localItemObject.put("is_foretaste", this.is_foretaste);
		localItemObject.put("email", this.email);
		localItemObject.put("username", this.username);
		localItemObject.put("userid", this.userid);
		// An empty list still yields an empty "comment_list" array; a failing item toJson aborts
		// the whole call.
		for (int i = 0; i < commentRequest.size(); i++) {
			itemData = commentRequest.get(i);
			itemJSONObject = itemData.toJson();
			itemJSONArray.put(itemJSONObject);
		}
		localItemObject.put("comment_list", itemJSONArray);

		return localItemObject;
	}

}
