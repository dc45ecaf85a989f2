/*
 * Posts a goods id to /comments and rebuilds comment_list from the reply's data array, one
 * COMMENTS per element. No session is sent with this request.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.ecmobile.protocol.COMMENTS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one goods (/comments).
 */
public class CommentModel extends BaseModel {

	public ArrayList<COMMENTS> comment_list = new ArrayList<COMMENTS>();

	public CommentModel(Context context) {
		super(context);
	}

	@Override
	protected void onReply(String url, JSONObject jo) throws JSONException {
		if (url.endsWith("/comments")) {
			// Cleared before parsing, so a reply without data leaves no comments from an earlier
			// goods.
			comment_list.clear();
			JSONArray dataArray = jo.optJSONArray("data");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					COMMENTS comment = new COMMENTS();
					comment.fromJson(dataArray.getJSONObject(i));
					comment_list.add(comment);
				}
			}
		}
	}

	public void getCommentList(int goods_id) {
		JSONObject request = new JSONObject();
		try {
			request.put("goods_id", goods_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/comments", request, replyCallback());
	}
}
