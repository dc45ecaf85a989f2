package com.lanvalix.community.ui.newactiivty.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussModel {

	private String discussId;
	private String picture;
	private String sex;
	private String age;
	private String userPic;
	private String level;
	private String name;
	private String time;
	private String content;
	private String zanStr;
	private String delType;
	private String zanFlag;
	private String actNum;
	private ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
	private ArrayList<ZanModel> zanModels = new ArrayList<ZanModel>();

	public DiscussModel(JSONObject json) throws JSONException {
		discussId = json.getString("discussId");
		init(json);
	}

	public DiscussModel(JSONObject json, boolean share) throws JSONException {
		discussId = json.getString("shareId");
		init(json);
	}

	private void init(JSONObject json) throws JSONException {
		picture = json.getString("picture");
		sex = json.getString("sex");
		age = json.getString("age");
		userPic = json.getString("userPic");
		level = json.getString("level");
		name = json.getString("name");
		time = json.getString("time");
		content = json.getString("content");
		zanStr = json.getString("zanStr");
		delType = json.getString("delType");
		zanFlag = json.getString("zanFlag");
		actNum = json.getString("actNum");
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
