/*
 * Wraps the advert and flash-sale endpoints behind one shared instance. Each method builds a JSON
 * body, posts it through HttpMgr.postJson with its third argument true, and reads the reply.
 * getAdvert hands back the raw reply unchecked. The other methods first read the reply's "result"
 * field: any value other than 1 is thrown as a ResultCodeException, except in userAccess, which
 * returns false instead. On success they parse "ad", "appSeckillVo", "killResult", "flag" or
 * "goodsNameList" into model objects, booleans or string lists, and no method reads its Context
 * argument.
 */
package com.lanvalix.community.http;

import android.content.Context;

import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.KillFlag;
import com.lanvalix.community.database.model.KillResult;
import com.lanvalix.community.database.model.SeckillVo;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertHttpMgr {
	/**
	 * Created eagerly when the class loads, so getInstance hands every caller this same object and
	 * needs no locking.
	 */
	private static AdvertHttpMgr instance = new AdvertHttpMgr();

	public static AdvertHttpMgr getInstance() {
		return instance;
	}

	/**
	 * The reply comes back unchecked, so the caller must read its "result" code itself.
	 */
	public JSONObject getAdvert(long communityId, long after, long updateTime)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("updateTime", updateTime);

		return HttpMgr.getInstance().postJson(ServerUrlConstants.getAdvertUrl(),
				jsonObjectParam, true);
	}

	public Advert getStartPage(Context context) throws Exception {
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getStartPage(), null, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}
		JSONArray info = json_result.getJSONArray("ad");
		// An empty "ad" array is not treated as an error: it yields an Advert built from two empty
		// strings rather than null.
		if (info.length() <= 0) {
			Advert advert = new Advert("", "");
			return advert;
		} else {
			// Only the first entry of "ad" is turned into an Advert; any further entries are
			// ignored.
			Advert advert = new Advert(info.getJSONObject(0));
			return advert;
		}

	}

	public SeckillVo getMxPage(Context context) throws Exception {
		SeckillVo advert = null;
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getMxDetail(), null, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}
		JSONObject info = json_result.getJSONObject("appSeckillVo");
		// A present but empty "appSeckillVo" object makes this method return null, so callers must
		// null-check; a missing key instead throws from getJSONObject.
		if (info.length() <= 0) {
			return advert;
		} else {
			advert = new SeckillVo(info);
			return advert;
		}

	}

	/**
	 * Unlike its siblings, a non-1 result is reported as false rather than thrown, though
	 * exceptions from the network call or a missing "result" key still escape.
	 */
	public Boolean userAccess(Context context, String advertid)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("advertiseId", advertid);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.userAccess(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			return false;
		} else {
			return true;
		}

	}

	public KillResult getResult(Context context, String secKillId)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("secKillId", secKillId);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getResult(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}

		String flag = json_result.getJSONObject("killResult").getString("flag");
		KillResult killResult;
		// Flag "3" gets a KillResult holding only the flag; any other flag value requires
		// "killResult" to carry an "awardList" array, since getJSONArray throws when it is absent.
		if (!"3".equals(flag)) {
			killResult = new KillResult(json_result.getJSONObject("killResult"),json_result.getJSONObject("killResult").getJSONArray("awardList"));
		} else {
			killResult = new KillResult(flag);
		}
		return killResult;

	}

	public Boolean getCheckRoomFee(Context context, long user_id)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("user_id", user_id);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getcheckRoomFee(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}

		// "flag" must be present and boolean-like, or getBoolean throws a JSONException.
		boolean flag = json_result.getBoolean("flag");
		return flag;

	}

	public ArrayList<String> getGoodList(String secKillId) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("secKillId", secKillId);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getGoodList(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}
		ArrayList<String> goodlist = new ArrayList<String>();
		JSONArray goodArray = json_result.getJSONArray("goodsNameList");

		// Names are copied in server order; an empty "goodsNameList" gives an empty list rather
		// than null.
		for (int i = 0; i < goodArray.length(); i++) {
			goodlist.add(goodArray.getString(i));
		}
		return goodlist;

	}

	public Boolean getcheckComm(String secKillId) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("secKillId", secKillId);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getcheckComm(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}
		boolean flag = json_result.getBoolean("flag");
		return flag;

	}

	public KillFlag getKillFlag(String secKillId, long user_id)
			throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		// The user_id parameter goes out under the key "userId".
		jsonObjectParam.put("userId", user_id);
		jsonObjectParam.put("secKillId", secKillId);
		JSONObject json_result = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getKillFlag(), jsonObjectParam, true);
		int result = json_result.getInt("result");
		if (result != 1) {// 请求失败
			throw new ResultCodeException(result);
		}
		KillFlag killflag;
		// Flags "ok" and "2" need a "telephone" array in the reply; any other flag yields a
		// KillFlag holding just that string, e.g. flag "1" becomes new KillFlag("1").
		if (json_result.getString("flag").equals("ok")
				|| json_result.getString("flag").equals("2")) {
			killflag = new KillFlag(json_result,
					json_result.getJSONArray("telephone"));
		} else {
			killflag = new KillFlag(json_result.getString("flag"));
		}

		return killflag;

	}

}
