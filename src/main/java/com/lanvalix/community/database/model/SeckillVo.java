/*
 * Holds one seckill entry as six strings read straight from a JSON object, among them the current,
 * start and end times and a status. It is Serializable so it can be passed between components, and
 * the setters let callers change a parsed copy.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillVo implements Serializable {

	private String id;
	private String content;
	private String curTime;
	private String startTime;
	private String endTime;
	private String status;

	/**
	 * A missing key makes getString throw JSONException, so an instance is only built when all six
	 * keys are present. The times stay as text and are never parsed here.
	 */
	public SeckillVo(JSONObject json) throws JSONException {
		id = json.getString("id");
		content = json.getString("content");
		curTime = json.getString("curTime");
		startTime = json.getString("startTime");
		endTime = json.getString("endTime");
		status = json.getString("status");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
