/*
 * Holds a result as a flag string, optional order and goods details, and a list of AwardModel
 * objects. Each AwardModel is built from one element of a JSON array. The three constructors fill
 * different subsets of these fields. The flag-only constructor leaves awardModels null, so
 * getAwardModels can return null.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KillResult implements Serializable {
	private String flag;
	private String orderId;
	// 商品名称
	private String goodsName;
	private String goodsUnit;
	// 奖品集合
	private ArrayList<AwardModel> awardModels;

	public KillResult(JSONObject json, JSONArray jsonArray)
			throws JSONException {
		flag = json.getString("flag");
		orderId = json.getString("orderId");
		goodsName = json.getString("goodsName");
		goodsUnit = json.getString("goodsUnit");
		// Builds the list in array order. An empty array gives an empty list rather than null, and
		// an element that is not a JSON object makes getJSONObject throw.
		ArrayList<AwardModel> models = new ArrayList<AwardModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject awardJson = jsonArray.getJSONObject(i);
			AwardModel awardModel = new AwardModel(awardJson);
			models.add(awardModel);
		}
		awardModels = models;

	}

	/**
	 * Sets only the flag; orderId, goodsName, goodsUnit and awardModels stay null.
	 */
	public KillResult(String flag) throws JSONException {
		this.flag = flag;

	}

	/**
	 * Runs the same award loop as the first constructor but takes the flag directly and skips the
	 * order and goods fields.
	 */
	public KillResult(String flag, JSONArray jsonArray) throws JSONException {
		this.flag = flag;
		ArrayList<AwardModel> models = new ArrayList<AwardModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject awardJson = jsonArray.getJSONObject(i);
			AwardModel awardModel = new AwardModel(awardJson);
			models.add(awardModel);
		}
		awardModels = models;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsUnit(String goodsUnit) {
		this.goodsUnit = goodsUnit;
	}

	public ArrayList<AwardModel> getAwardModels() {
		return awardModels;
	}

	public void setAwardModels(ArrayList<AwardModel> awardModels) {
		this.awardModels = awardModels;
	}

}
