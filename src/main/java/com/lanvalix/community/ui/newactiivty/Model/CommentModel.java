package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel {

	private String id;
	private String sex;
	private String age;
	private String delType;
	private String userPic;
	private String level;
	private String name;
	private String time;
	private String content;

	public CommentModel(JSONObject json) throws JSONException {
		id = json.getString("id");
		sex = json.getString("sex");
		age = json.getString("age");
		delType = json.getString("delType");
		userPic = json.getString("userPic");
		level = json.getString("level");
		name = json.getString("name");
		time = json.getString("time");
		content = json.getString("content");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDelType() {
		return delType;
	}

	public void setDelType(String delType) {
		this.delType = delType;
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

}
