/*
 * Activity record with three JSON constructors, one per response shape. Each reads its own fixed
 * set of keys into string fields and leaves the rest null. Fields a constructor does not read can
 * be filled later through the setters, as ActivityModel does with telephone. A key absent from the
 * JSON makes getString throw JSONException, so the object is not built.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewModel {

	private String id;
	private String actyType;
	private String isPingtai;
	private String title;
	private String address;
	private String time;
	private String num;
	private String lowNum;
	private String commentNum;
	private String hot;
	private String free;
	private String today;
	private String actyStatus;
	private String content;
	private String telephone;
	private String price;
	private String startTime;
	private String endTime;
	private String pic;

	/**
	 * Leaves every field null, for callers that fill it through setters.
	 */
	public ActivityNewModel() {
	}

	/**
	 * List-item shape, also used by CommunityNewModel and ActivityModel. It reads thirteen keys
	 * and is the only constructor that reads isPingtai, lowNum, commentNum, hot, free and today.
	 */
	public ActivityNewModel(JSONObject json) throws JSONException {
		id = json.getString("id");
		actyType = json.getString("actyType");
		isPingtai = json.getString("isPingtai");
		title = json.getString("title");
		address = json.getString("address");
		time = json.getString("time");
		num = json.getString("num");
		lowNum = json.getString("lowNum");
		commentNum = json.getString("commentNum");
		hot = json.getString("hot");
		free = json.getString("free");
		today = json.getString("today");
		actyStatus = json.getString("actyStatus");
	}

	/**
	 * Called with a boolean; it reads only id, title and pic, and is the only constructor that
	 * sets pic.
	 */
	public ActivityNewModel(JSONObject json, boolean hot) throws JSONException {
		id = json.getString("id");
		title = json.getString("title");
		pic = json.getString("pic");
	}

	/**
	 * Called with an int; it is the only constructor that reads content, startTime, endTime,
	 * telephone and price. It sets none of isPingtai, lowNum, commentNum, hot, free, today or pic.
	 */
	public ActivityNewModel(JSONObject json, int flag) throws JSONException {
		id = json.getString("id");
		actyType = json.getString("actyType");
		title = json.getString("title");
		content = json.getString("content");
		address = json.getString("address");
		time = json.getString("time");
		startTime = json.getString("startTime");
		endTime = json.getString("endTime");
		telephone = json.getString("telephone");
		price = json.getString("price");
		num = json.getString("num");
		actyStatus = json.getString("actyStatus");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActyType() {
		return actyType;
	}

	public void setActyType(String actyType) {
		this.actyType = actyType;
	}

	public String getIsPingtai() {
		return isPingtai;
	}

	public void setIsPingtai(String isPingtai) {
		this.isPingtai = isPingtai;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLowNum() {
		return lowNum;
	}

	public void setLowNum(String lowNum) {
		this.lowNum = lowNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getActyStatus() {
		return actyStatus;
	}

	public void setActyStatus(String actyStatus) {
		this.actyStatus = actyStatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
