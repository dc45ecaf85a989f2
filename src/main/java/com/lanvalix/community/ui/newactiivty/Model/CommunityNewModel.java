/*
 * One page of the activity list. The paging totals are read as strings from the envelope object,
 * and each element of the separate array becomes an ActivityNewModel through its list-item
 * constructor. The list keeps array order and is empty for an empty array. One bad element throws
 * JSONException, and the whole page fails to build.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNewModel {

	private String totalPage;
	private String totalSize;
	private ArrayList<ActivityNewModel> activityNewModels = new ArrayList<ActivityNewModel>();

	public CommunityNewModel(JSONObject object, JSONArray array) throws JSONException {
		totalPage = object.getString("totalPage");
		totalSize = object.getString("totalSize");
		for (int i = 0; i < array.length(); i++) {
			activityNewModels.add(new ActivityNewModel(array.getJSONObject(i)));
		}
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public ArrayList<ActivityNewModel> getActivityNewModels() {
		return activityNewModels;
	}

	public void setActivityNewModels(ArrayList<ActivityNewModel> activityNewModels) {
		this.activityNewModels = activityNewModels;
	}

}
