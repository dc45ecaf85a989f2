/*
 * Discussion or share post, built on PosterInfo's parsing of the same object. The two constructors
 * differ only in where the id comes from, "discussId" or "shareId", and both keep it in discussId,
 * so the two kinds are read the same way afterwards. init then reads the common string fields and
 * turns the nested commentList and zanList arrays into CommentModel and ZanModel lists.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussModel extends PosterInfo {

	private String discussId;
	private String picture;
	private String zanStr;
	private String delType;
	private String zanFlag;
	private String actNum;
	private ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
	private ArrayList<ZanModel> zanModels = new ArrayList<ZanModel>();

	public DiscussModel(JSONObject json) throws JSONException {
		super(json);
		discussId = json.getString("discussId");
		init(json);
	}

	/**
	 * Used for share entries, as ActivityModel does for each element of its shareList.
	 */
	public DiscussModel(JSONObject json, boolean share) throws JSONException {
		super(json);
		discussId = json.getString("shareId");
		init(json);
	}

	/**
	 * Runs once per instance, from a constructor. The lists are appended to, so calling it again
	 * would duplicate their entries.
	 */
	private void init(JSONObject json) throws JSONException {
		picture = json.getString("picture");
		zanStr = json.getString("zanStr");
		delType = json.getString("delType");
		zanFlag = json.getString("zanFlag");
		actNum = json.getString("actNum");
		// getJSONArray throws when commentList or zanList is absent or not an array, so every post
		// must carry both, even if they are empty.
		JSONArray commentList = json.getJSONArray("commentList");
		for (int i = 0; i < commentList.length(); i++) {
			commentModels.add(new CommentModel(commentList.getJSONObject(i)));
		}
		JSONArray zanList = json.getJSONArray("zanList");
		for (int i = 0; i < zanList.length(); i++) {
			zanModels.add(new ZanModel(zanList.getJSONObject(i)));
		}
	}

	public String getDiscussId() {
		return discussId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getZanStr() {
		return zanStr;
	}

	public void setZanStr(String zanStr) {
		this.zanStr = zanStr;
	}

	public String getDelType() {
		return delType;
	}

	public void setDelType(String delType) {
		this.delType = delType;
	}

	public String getZanFlag() {
		return zanFlag;
	}

	public void setZanFlag(String zanFlag) {
		this.zanFlag = zanFlag;
	}

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

	public ArrayList<CommentModel> getCommentModels() {
		return commentModels;
	}

	public void setCommentModels(ArrayList<CommentModel> commentModels) {
		this.commentModels = commentModels;
	}

	public ArrayList<ZanModel> getZanModels() {
		return zanModels;
	}

	public void setZanModels(ArrayList<ZanModel> zanModels) {
		this.zanModels = zanModels;
	}

}
