/*
 * Activity detail that adds organizer, share and flag strings to the fields parsed by
 * ActivityNewModel's list constructor. It also builds three lists from JSON arrays passed in
 * separately: discussions, users and shares. Discussions and shares both become DiscussModel, the
 * shares through the constructor that reads "shareId" instead of "discussId". A missing key in the
 * object or in any array element throws JSONException, and no model is built.
 */
package com.lanvalix.community.ui.newactiivty.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel extends ActivityNewModel {

	private String nickName;
	private String userPic;
	private String hostUnit;
	private String shareNum;
	private String flag;
	private String shareflag;
	private String type;
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	private ArrayList<DiscussModel> discussModels = new ArrayList<DiscussModel>();
	private ArrayList<DiscussModel> shareModels = new ArrayList<DiscussModel>();

	public ActivityModel(JSONObject json, JSONArray discussList, JSONArray userList, JSONArray shareList) throws JSONException {
		super(json);
		// telephone is a private field of the parent, so it is set through the setter; the
		// parent's list constructor does not read it.
		setTelephone(json.getString("telephone"));
		nickName = json.getString("nickName");
		userPic = json.getString("userPic");
		hostUnit = json.getString("hostUnit");
		shareNum = json.getString("shareNum");
		flag = json.getString("flag");
		shareflag = json.getString("shareflag");
		type = json.getString("type");
		// Each list keeps the order of its array, and an empty array leaves that list empty, never
		// null.
		for (int i = 0; i < discussList.length(); i++) {
			discussModels.add(new DiscussModel(discussList.getJSONObject(i)));
		}
		for (int i = 0; i < userList.length(); i++) {
			userInfos.add(new UserInfo(userList.getJSONObject(i)));
		}
		for (int i = 0; i < shareList.length(); i++) {
			shareModels.add(new DiscussModel(shareList.getJSONObject(i), true));
		}
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getHostUnit() {
		return hostUnit;
	}

	public void setHostUnit(String hostUnit) {
		this.hostUnit = hostUnit;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getShareflag() {
		return shareflag;
	}

	public void setShareflag(String shareflag) {
		this.shareflag = shareflag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	public ArrayList<DiscussModel> getDiscussModels() {
		return discussModels;
	}

	public void setDiscussModels(ArrayList<DiscussModel> discussModels) {
		this.discussModels = discussModels;
	}

	public ArrayList<DiscussModel> getShareModels() {
		return shareModels;
	}

	public void setShareModels(ArrayList<DiscussModel> shareModels) {
		this.shareModels = shareModels;
	}

}
