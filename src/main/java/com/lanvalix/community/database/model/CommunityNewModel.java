/*
 * Groups communities under one initial: the constructor turns each object of the array into a
 * Community and keeps the array order.
 */
package com.lanvalix.community.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunityNewModel {

	private String initial;
	/**
	 * Empty by default; the setter replaces the list object itself.
	 */
	private ArrayList<Community> communities = new ArrayList<Community>();

	public CommunityNewModel(String initial, JSONArray commList) throws JSONException {
		this.initial = initial;
		for (int i = 0; i < commList.length(); i++) {
			communities.add(new Community(commList.getJSONObject(i)));
		}
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public ArrayList<Community> getCommunities() {
		return communities;
	}

	public void setCommunities(ArrayList<Community> communities) {
		this.communities = communities;
	}

}
