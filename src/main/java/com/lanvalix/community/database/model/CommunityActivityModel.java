/*
 * Holds one page of activity results: the paging totals come from one JSON object, and one
 * XqActivityModel is built for each element of a JSON array, in array order.
 */
package com.lanvalix.community.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivityModel {
   private String totalPage;
   private String totalSize;
   /**
    * Initialized here so an empty array leaves an empty list rather than null. The getter returns
    * this same list, so changes made through it affect this object.
    */
   private ArrayList<XqActivityModel> xqActivityModels=new ArrayList<XqActivityModel>();
   public CommunityActivityModel(JSONObject object,JSONArray array) throws JSONException{
	   totalPage=object.getString("totalPage");
	   totalSize=object.getString("totalSize");
	   for (int i = 0; i < array.length(); i++) {
		   XqActivityModel xqActivityModel=new XqActivityModel(array.getJSONObject(i));
		   xqActivityModels.add(xqActivityModel);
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
public ArrayList<XqActivityModel> getXqActivityModels() {
	return xqActivityModels;
}
public void setXqActivityModels(ArrayList<XqActivityModel> xqActivityModels) {
	this.xqActivityModels = xqActivityModels;
}

}
