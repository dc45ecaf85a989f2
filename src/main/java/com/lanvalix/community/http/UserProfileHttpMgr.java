/*
 * Covers account requests: verification codes, registration, login, login and pay password
 * changes, and profile fetch and update. Most methods build a JSONObject from their arguments,
 * post it through HttpMgr.postJson to a ServerUrlConstants URL and return the reply unchanged.
 * Every postJson call up to changeForgetPassword passes false as its last argument, while
 * changePassword, changePayPassword and requestProfile pass true. updateProfile alone goes through
 * HttpMgr.updateUserProfile, sending a Bitmap with the fields and reading the user id from
 * Cookies.
 */
package com.lanvalix.community.http;

import android.graphics.Bitmap;

import com.lanvalix.community.Cookies;

import org.json.JSONObject;

public class UserProfileHttpMgr {

	/**
	 * Created eagerly at class load, so getInstance always returns this one object.
	 */
	private static UserProfileHttpMgr instance = new UserProfileHttpMgr();

	public static UserProfileHttpMgr getInstance() {

		return instance;
	}

	// 获取修改密码验证码
	public JSONObject getVerifyCodeForget(String telephone) throws Exception {

		// Same one-key {telephone} body as getVerify, posted to the forgot-password URL instead;
		// the two differ only in the endpoint.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", telephone);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getForgetPWUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 获取验证码
	public JSONObject getVerify(String tel) throws Exception {

		// Identical body and URL to RoomHttpMgr.getVerifyCode.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", tel);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getVerifyUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 校验手机验证码
	public JSONObject checVerify(String tel, String verifyCode)
			throws Exception {

		// Pairs the phone number with the entered code under verifyCode; changeForgetPassword
		// sends these two keys plus password.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", tel);
		jsonObjectParam.put("verifyCode", verifyCode);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.checkVerifyUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 注册检查
	public JSONObject registerCheck(String tel, String name) throws Exception {

		// This check uses the keys phone and name, whereas register sends the number as telephone
		// and the name as nickName.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("phone", tel);
		jsonObjectParam.put("name", name);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getregisterCheck(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 注册-支付密码 验证码
	public JSONObject getVerifyCodeforPayPwd(String tel, long userId)
			throws Exception {

		// Sends phone together with userId; registerPwdPay later sends the same phone and userId
		// plus the pay password and the code.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("phone", tel);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getVerifyCodeUrlforPayPwd(),
				jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 注册手机号
	public JSONObject register(String telephone, String mPasswd,
			String nickName, int from, String token) throws Exception {

		// from is an int forwarded as given and token a String; login fixes from at 2 instead of
		// taking it as a parameter.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", telephone);
		jsonObjectParam.put("password", mPasswd);
		jsonObjectParam.put("nickName", nickName);
		jsonObjectParam.put("from", from);
		jsonObjectParam.put("token", token);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getRegisterUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 注册-支付密码
	public JSONObject registerPwdPay(String payword, String verifyCode,
			String phone, long userId) throws Exception {

		// The verifyCode argument goes out under the key code, not verifyCode as in checVerify and
		// changeForgetPassword.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("payWord", payword);
		jsonObjectParam.put("phone", phone);
		jsonObjectParam.put("code", verifyCode);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getRegisterPayPwdUrl(), jsonObjectParam,
				false);
		return jsonObjectResult;
	}

	// 登录
	public JSONObject login(String loginAccount, String password, String token)
			throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("token", loginAccount);
		// from is fixed at 2 here, whereas register takes it from its caller.
		jsonObjectParam.put("from", 2);
		jsonObjectParam.put("token", token);
		// loginAccount is sent under telephone, the same key register uses for the number.
		jsonObjectParam.put("telephone", loginAccount);
		jsonObjectParam.put("password", password);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getLoginUrl(), jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 忘记密码
	public JSONObject changeForgetPassword(String telephone,
			String verifyCode, String mPasswd) throws Exception {

		// Sends the verification code in place of an old password; changePassword sends
		// oldPassword and newPassword instead.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("telephone", telephone);
		jsonObjectParam.put("verifyCode", verifyCode);
		jsonObjectParam.put("password", mPasswd);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getChangeForgetPasswordUrl(),
				jsonObjectParam, false);
		return jsonObjectResult;
	}

	// 修改登录密码
	public JSONObject changePassword(String oldPassword, String newPassword)
			throws Exception {

		// Only the two passwords go into the body, with no phone or user id; changePayPassword
		// adds userId.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("oldPassword", oldPassword);
		jsonObjectParam.put("newPassword", newPassword);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getChangePasswordUrl(), jsonObjectParam,
				true);
		return jsonObjectResult;
	}

	// 修改支付密码
	public JSONObject changePayPassword(String oldPassword,
			String newPassword, long userId) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("oldPassword", oldPassword);
		jsonObjectParam.put("newPassword", newPassword);
		jsonObjectParam.put("userId", userId);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getChangePayPasswordUrl(), jsonObjectParam,
				true);
		return jsonObjectResult;
	}

	public JSONObject requestProfile(long updateTime) throws Exception {

		JSONObject jsonObjectParam = new JSONObject();
		// updateTime is forwarded unchanged, as in RoomHttpMgr.getMyRoomInfo.
		jsonObjectParam.put("updateTime", updateTime);
		JSONObject jsonObjectResult = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getProfileUrl(), jsonObjectParam, true);
		return jsonObjectResult;
	}

	public JSONObject updateProfile(String name,
			Bitmap bitmap, long gender, long birthday) throws Exception {

		// The text fields go into the JSONObject while the Bitmap is passed separately to
		// HttpMgr.updateUserProfile; gender and birthday are longs forwarded as given.
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userName", name);
		jsonObjectParam.put("gender", gender);
		jsonObjectParam.put("birthday", birthday);

		// The user id is read from Cookies at call time rather than taken as a parameter, so
		// whatever id is stored then decides whose profile is sent.
		JSONObject jsonObjectResult = HttpMgr.getInstance().updateUserProfile(
				Cookies.getUserId(), bitmap, jsonObjectParam);
		return jsonObjectResult;
	}
}
