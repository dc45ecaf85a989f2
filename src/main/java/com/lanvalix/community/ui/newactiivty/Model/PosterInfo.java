/*
 * Plain holder of seven string fields, each read once from a JSON object. UserInfo extends it with
 * its own keys, and every field can be changed later through its setter.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person fields that a user, a discussion and a comment all carry: who (userPic, level, name,
 * sex, age) and what they wrote when (time, content).
 */
public class PosterInfo {

	private String userPic;
	private String level;
	private String name;
	private String sex;
	private String age;
	/**
	 * Kept exactly as the text the JSON carried; nothing here parses or formats it.
	 */
	private String time;
	private String content;

	/**
	 * Every key must be present, because getString throws JSONException on a missing one. A
	 * partial object therefore yields no instance, and the caller has to handle the exception.
	 */
	public PosterInfo(JSONObject json) throws JSONException {
		userPic = json.getString("userPic");
		level = json.getString("level");
		name = json.getString("name");
		sex = json.getString("sex");
		age = json.getString("age");
		time = json.getString("time");
		content = json.getString("content");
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
