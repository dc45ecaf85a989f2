/*
 * Holds one page of a paged server response: the four paging values read as strings from a JSON
 * object, plus an optional list of either user records or discussion records. Each constructor
 * reads the keys page, totalPage, pageSize and totalSize and fails with JSONException when any is
 * absent. The lists start empty unless a constructor or setter supplies one.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PageModel {

	/**
	 * Lists passed in by a constructor or setter are stored as given, not copied, so later changes
	 * made through the caller's reference show up here.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<>();
	private ArrayList<DiscussModel> discussModels = new ArrayList<>();
	private String page;
	private String totalPage;
	private String pageSize;
	private String totalSize;
	
	public PageModel(JSONObject responseJson2) throws JSONException {
		this.page = responseJson2.getString("page");
		this.totalPage = responseJson2.getString("totalPage");
		this.pageSize = responseJson2.getString("pageSize");
		this.totalSize = responseJson2.getString("totalSize");
	}
	
	
	public PageModel(JSONObject responseJson2, ArrayList<UserInfo> userInfos2) throws JSONException {
		this.page = responseJson2.getString("page");
		this.totalPage = responseJson2.getString("totalPage");
		this.pageSize = responseJson2.getString("pageSize");
		this.totalSize = responseJson2.getString("totalSize");
		this.userInfos = userInfos2;
	}
	
	/**
	 * The int parameter is never read; it exists because ArrayList<UserInfo> and
	 * ArrayList<DiscussModel> erase to the same type, so without it this constructor would clash
	 * with the one above.
	 */
	public PageModel(JSONObject responseJson2, ArrayList<DiscussModel> discussModels2, int i) throws JSONException {
		this.page = responseJson2.getString("page");
		this.totalPage = responseJson2.getString("totalPage");
		this.pageSize = responseJson2.getString("pageSize");
		this.totalSize = responseJson2.getString("totalSize");
		this.discussModels = discussModels2;
	}

	public ArrayList<DiscussModel> getDiscussModels() {
		return discussModels;
	}

	public void setDiscussModels(ArrayList<DiscussModel> discussModels) {
		this.discussModels = discussModels;
	}

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}


	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}


	public String getPage() {
		return page;
	}
	
	public void setPage(String page) {
		this.page = page;
	}
	
	public String getTotalPage() {
		return totalPage;
	}
	
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	
	public String getPageSize() {
		return pageSize;
	}
	
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	public String getTotalSize() {
		return totalSize;
	}
	
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	
	
}
