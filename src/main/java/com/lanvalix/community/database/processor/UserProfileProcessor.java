/*
 * Turns the server's account replies into local state. Each public method calls UserProfileHttpMgr
 * or HttpMgr and reads the integer "result" field. Any value other than 1 throws
 * ResultCodeException before anything is stored. Login, register and the two community-refresh
 * methods then copy what they need into Cookies, into the user-profile and community tables
 * through their DAOs, and into the "userInfo" SharedPreferences. They call notifyChange on
 * UserProfile.CONTENT_URI or Community.CONTENT_URI after each DAO write. The verify-code and
 * password methods only check the result, and a few of them reset the saved user id.
 */
package com.lanvalix.community.database.processor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.database.dao.CommunityDao;
import com.lanvalix.community.database.dao.UserProfileDao;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.UserProfile;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.UserProfileHttpMgr;
import com.lanvalix.community.http.exception.NullUserInfoException;
import com.lanvalix.community.http.exception.ResultCodeException;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.SIGNIN_DATA;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.USER;
import com.braneza.ecmobile.protocol.usersigninResponse;

import org.json.JSONObject;

// 用户数据处理类
public class UserProfileProcessor {

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static UserProfileProcessor instance = new UserProfileProcessor();
	/**
	 * Set only by login and register, which both reassign it on every call of the one shared
	 * instance.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;

	public static UserProfileProcessor getInstance() {
		return instance;
	}

	/**
	 * Returns true only when the reply carries an "ecMobileJson" key, whether or not that embedded
	 * sign-in succeeded.
	 */
	public Boolean login(Context context, String username, String password ,STATUS status)
			throws Exception {
		// The push registration id of this device is sent along with the credentials.
		JSONObject json = UserProfileHttpMgr.getInstance().login(username,
				password, JPushInterface.getRegistrationID(context));
		// getInt throws JSONException when "result" is absent, so a malformed reply fails before
		// anything is stored.
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		// org.json's getJSONObject throws when "info" is missing or is not an object, so such a
		// reply ends login with an exception before any account data is saved.
		JSONObject info = json.getJSONObject("info");
		
		if (info != null) {
			UserProfile userProfile = new UserProfile(info); // 获取寓处信息
			// Account, password and user id are stored first, then the community, neighbour and
			// room fields taken from the same profile.
			Cookies.saveAccountAndPassword(username, password,
					userProfile.getUserId());
			// 将用户信息，社区信息存在本地
			Cookies.saveUserId(userProfile.getUserId());// 用户id
			Cookies.saveCommunityName(userProfile.getCommunityName());
			Cookies.saveCommunityId(userProfile.getCommunityId());
			Cookies.saveIsNeighbor(userProfile.getIsNeighbor());
			Cookies.saveRoomId(userProfile.getRoomId());
			// The row is written first and the notifyChange after it tells content observers of
			// CONTENT_URI to requery.
			UserProfileDao.getInstance().insertOrUpdate(context, userProfile);
			context.getContentResolver().notifyChange(UserProfile.CONTENT_URI, null);
		}

		
		// A JSON null comes back from getString as the text "null", which the next test skips; a
		// missing key throws instead.
		String communityJson = json.getString("communityInfo");

		if (!TextUtils.isEmpty(communityJson)&&!communityJson.equals("null")) {
			JSONObject communityObj = json.getJSONObject("communityInfo");
			if (communityObj != null) {
				// getString throws if the community object has no telephone, which aborts before
				// the community row is written.
				Cookies.saveCommunityTel(communityObj.getString("telephone"));//保存用户所在社区电话
				Community community = new Community(communityObj);
				CommunityDao.getInstance().insertOrUpdate(context, community);
				context.getContentResolver().notifyChange(Community.CONTENT_URI,null);
			}
		}	
		
		 //商城登录
		Boolean flag =false;
		// The mall sign-in data arrives as a JSON string nested inside the reply, so it is parsed
		// a second time below.
		if(json.has("ecMobileJson")){								
			shared = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);	
			editor = shared.edit();
			String resultstr = json.getString("ecMobileJson");
			JSONObject obj = new JSONObject(resultstr);
			usersigninResponse ur = new usersigninResponse();
			ur.fromJson(obj);
			STATUS _status = ur.status;
			// A successful constructor never yields null, so succeed alone decides: with succeed 0
			// nothing below is stored, yet flag still becomes true.
			if (obj != null && ur.status.succeed == 1) {
				SIGNIN_DATA _data = ur.data;
				SESSION _session = _data.session;
				// uid and sid go into the shared SESSION instance for this process and into
				// preferences below so they outlast it.
				SESSION.getInstance().uid = _session.uid;
				SESSION.getInstance().sid = _session.sid;
				USER _user = _data.user;
				// A missing user object is only logged; uid and sid are still saved, but no email
				// key is written.
				if(_user == null){
					Log.v("UserProfileProcessor", "user is null");
				} else {
					_user.save();
					editor.putString("email", _user.email);
				}
				editor.putString("uid", _session.uid);
				editor.putString("sid", _session.sid);

				// commit writes the keys synchronously on the calling thread.
				editor.commit();
			}
			// Reached whenever the key exists, so a failed mall sign-in still returns true.
			flag = true;
		}
		
		return flag;
	}	
	
	/**
	 * Posts to the same endpoint as upDataCommunityName and stores the same data. It also returns
	 * a new Community that holds only the telephone, the address and the company name taken from
	 * the user profile. If communityInfo is JSON null, that object keeps its default fields.
	 */
	public Community ServiceCommunityName(Context context)
			throws Exception {
		JSONObject json = HttpMgr.getInstance().postJson(ServerUrlConstants.upDataCommunityName(),null,true);
		
		
		int result = json.getInt("result");
		String companyName =null;
		// Created up front so an empty object can be returned when communityInfo is null.
		Community com =new Community();
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		JSONObject info = json.getJSONObject("info");
		
		
		if (info != null) {
			UserProfile userProfile = new UserProfile(info); // 获取寓处信息

			// 将用户信息，社区信息存在本地
			Cookies.saveUserId(userProfile.getUserId());// 用户id
			Cookies.saveCommunityId(userProfile.getCommunityId());
			Cookies.saveCommunityName(userProfile.getCommunityName());
			Cookies.saveRoomId(userProfile.getRoomId());
			// Kept until the community branch, the only place it is copied into the returned
			// object.
			companyName = userProfile.getCompanyName();
			UserProfileDao.getInstance().insertOrUpdate(context, userProfile);// 更新到数据库
            context.getContentResolver().notifyChange(UserProfile.CONTENT_URI,null);
		}
		
	
		String communityJson = json.getString("communityInfo");

		if (!TextUtils.isEmpty(communityJson)&&!communityJson.equals("null")) {
			JSONObject communityObj = json.getJSONObject("communityInfo");
			if (communityObj != null) {							
			String strTel = communityObj.getString("telephone");
			String strAddr = communityObj.getString("address");
			Cookies.saveCommunityTel(strTel);//保存用户所在社区电话
			Community community = new Community(communityObj);
			// Unlike login, the neighbour flag here comes from the community object, not from the
			// user profile.
			Cookies.saveIsNeighbor(community.getIsNeighbor());
			CommunityDao.getInstance().insertOrUpdate(context, community);
			context.getContentResolver().notifyChange(Community.CONTENT_URI,null);
			com.setTelephone(strTel);
			com.setAddress(strAddr);
			com.setCompanyName(companyName); 
			}
		}
		return com;
	}	
	
	
	
	/**
	 * Same parsing and storage as ServiceCommunityName without building a return value; every
	 * failure surfaces as an exception, so true is the only value returned.
	 */
	public boolean upDataCommunityName(Context context)
			throws Exception {
		JSONObject json = HttpMgr.getInstance().postJson(ServerUrlConstants.upDataCommunityName(),null,true);
		
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		JSONObject info = json.getJSONObject("info");
		
		if (info != null) {
			UserProfile userProfile = new UserProfile(info); // 获取寓处信息

			// 将用户信息，社区信息存在本地
			Cookies.saveUserId(userProfile.getUserId());// 用户id
			Cookies.saveCommunityId(userProfile.getCommunityId());
			Cookies.saveCommunityName(userProfile.getCommunityName());
			Cookies.saveRoomId(userProfile.getRoomId());
			UserProfileDao.getInstance().insertOrUpdate(context, userProfile);// 更新到数据库
            context.getContentResolver().notifyChange(UserProfile.CONTENT_URI,null);
		}
		
	
		String communityJson = json.getString("communityInfo");

		if (!TextUtils.isEmpty(communityJson)&&!communityJson.equals("null")) {
			JSONObject communityObj = json.getJSONObject("communityInfo");
			if (communityObj != null) {	
				
				String strTel="";
				strTel = communityObj.getString("telephone");
				Cookies.saveCommunityTel(strTel);//保存用户所在社区电话
				Community community = new Community(communityObj);	
				Cookies.saveIsNeighbor(community.getIsNeighbor());
				CommunityDao.getInstance().insertOrUpdate(context, community);
				context.getContentResolver().notifyChange(Community.CONTENT_URI,null);
			
			}
		}
		return true;
	}	
	

	/**
	 * Returns true only when "ecMobileJson" is present, and only then are the new user id and
	 * credentials saved locally; the profile and community tables are not touched.
	 */
	public Boolean register(Context context,String telephone ,String password,String nickName,int from,String token ,STATUS status)
			throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().register(telephone,password,nickName,from,token);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}		
		 //商城注册
		Boolean flag =false;
		if(json.has("ecMobileJson")){								
			shared = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);	
			editor = shared.edit();
			String resultstr = json.getString("ecMobileJson");
			JSONObject obj = new JSONObject(resultstr);
			usersigninResponse ur = new usersigninResponse();
			ur.fromJson(obj);
			STATUS _status = ur.status;
			if (obj != null && ur.status.succeed == 1) {
				SIGNIN_DATA _data = ur.data;
				SESSION _session = _data.session;
				SESSION.getInstance().uid = _session.uid;
				SESSION.getInstance().sid = _session.sid;
				USER _user = _data.user;
				// A null user skips the email key, but uid and sid are still saved.
				if (_user != null) {
					_user.save();
					editor.putString("email", _user.email);
				}
				editor.putString("uid", _session.uid);
				editor.putString("sid", _session.sid);
				editor.commit();
			}
			
			// getLong throws if "id" is missing, and that happens after the mall session has
			// already been committed.
			long userId = json.getLong("id");
			Cookies.saveUserId(userId);
			Cookies.saveAccountAndPassword(telephone, password, userId);
			flag = true;
		}
		
		return flag;
	}
	
	
	/**
	 * Any result other than 1 throws, so the value returned is always 1.
	 */
	public  int registerPayWord(Context context,String payword,String verifyCode, String phone,long userId) throws Exception {
		
		

		JSONObject json = UserProfileHttpMgr.getInstance().registerPwdPay(payword,verifyCode,phone,userId);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		
		
		return result;
	}

	/**
	 * Builds a per-version key; for example, version 3 gives "user_profile_3".
	 */
	public static String getQueryKey(int version) {
		return "user_profile_" + version;
	}

	public boolean verifyCode(String telephone) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().getVerify(telephone);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	public boolean checkverifyCode(String telephone,String verify) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().checVerify(telephone,verify);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	
	/**
	 * Returns the server's "flag" text unchanged; getString throws if the key is absent.
	 */
	public String registerCheck(String telephone,String name) throws Exception {
		String result_flag;
		JSONObject json = UserProfileHttpMgr.getInstance().registerCheck(telephone,name);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		
		result_flag = json.getString("flag");		
		return result_flag;
	}


	public boolean verifyCodeforPayPwd(String telephone,long userId) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().getVerifyCodeforPayPwd(telephone,userId);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	public Boolean verifyCodeForget(String tel) throws Exception {		
		JSONObject json = UserProfileHttpMgr.getInstance().getVerifyCodeForget(tel);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	public Boolean changePassword(Context context,String pwdOld,String pwdNew) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().changePassword(pwdOld,pwdNew);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		// Once the server accepts the new password, the stored user id is overwritten with 0.
		Cookies.saveUserId(0L);
		return true;
	}
	
	/**
	 * Like registerPayWord it only ever returns 1; the long argument is passed to the HTTP call as
	 * is.
	 */
	public int changePayPassword(Context context,String pwdOld,String pwdNew,long update) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().changePayPassword(pwdOld,pwdNew,update);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return result;
	}

	/**
	 * Writes through ContentResolver.insert directly rather than UserProfileDao, so the provider's
	 * insert decides how an existing row is handled.
	 */
	public Boolean requsetProfile(Context context, long updateTime)
			throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance()
				.requestProfile(updateTime);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		JSONObject info = json.getJSONObject("info");
		if (info == null) {
			throw new NullUserInfoException();
		}

		UserProfile userProfile = new UserProfile(info); // 获取用户profile
		Uri uri = UserProfile.CONTENT_URI;
		context.getContentResolver().insert(uri,
				UserProfile.getContentValues(userProfile));
		context.getContentResolver().notifyChange(uri, null);

		return true;
	}
	
	/**
	 * Only sends the data; nothing is stored locally, so the profile table changes only after a
	 * later fetch.
	 */
	public Boolean updateProfile(String name, Bitmap head ,
			long gender, long birthday) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().updateProfile(name,
				head, gender,birthday);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		return true;
	}
	
	/**
	 * Same request as requsetProfile, but it stores through the DAO and sends no change
	 * notification.
	 */
	public Boolean getUserProfile(Context context,Long time) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().requestProfile(time);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		JSONObject info = json.getJSONObject("info");

		if (info != null) {
			UserProfile userProfile = new UserProfile(info);
			UserProfileDao.getInstance().insertOrUpdate(context, userProfile); 
			return true;
		}
		return false;
	}
	
	public Boolean findPassword(String code,String phone,String pwd) throws Exception {
		JSONObject json = UserProfileHttpMgr.getInstance().changeForgetPassword(phone,code,pwd);
		int result = json.getInt("result");	
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		// Same reset as changePassword, applied once the server accepts the verification code.
		Cookies.saveUserId(0L);
		return true;
	}
	
}
