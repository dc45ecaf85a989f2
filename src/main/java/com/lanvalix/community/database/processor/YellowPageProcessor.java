/*
 * Fetches community service listings and public-transport entries through YellowPageHttpMgr and
 * stores them with YellowPageDao and PublicTrafficDao, notifying each table's content URI
 * afterwards. Both methods check the result code, treat an empty "list" text as no data, and
 * return how many entries were stored. Listings span a caller-given start time up to
 * Long.MAX_VALUE. Transport entries use a VersionTable row under "public_traffic", whose before
 * value moves to the first entry's update time after each fetch.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.text.TextUtils;

import com.lanvalix.community.database.dao.PublicTrafficDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.dao.YellowPageDao;
import com.lanvalix.community.database.model.PublicTraffic;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.database.model.YellowPage;
import com.lanvalix.community.http.YellowPageHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区服务处理类
 */
public class YellowPageProcessor {
	private static YellowPageProcessor instance = new YellowPageProcessor();
	/**
	 * The upper bound of every listing request, and the initial after of a new transport version
	 * row.
	 */
	private long LONG_MAX = Long.MAX_VALUE;

	public static YellowPageProcessor getInstance() {
		return instance;
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            类型
	 **/
	public Integer getNetYellowPage(Context context, long begin_time,int type,long communityId)
			throws Exception {

		// The type is sent to the server and also stamped on every parsed entry.
		JSONObject json = YellowPageHttpMgr.getInstance().getNetYellow(begin_time,LONG_MAX,type,communityId);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		// Only an empty text returns early; an empty array prints as "[]", so it passes, inserts
		// an empty list and still returns 0, while a missing key throws from get.
		if(TextUtils.isEmpty(json.get("list").toString())) {
			return 0;
		}
		ArrayList<YellowPage> yellowlist = new ArrayList<YellowPage>();
		JSONArray jsonList = json.getJSONArray("list");
		for (int i = 0; i < jsonList.length(); i++) {
			YellowPage yellowpage = new YellowPage(jsonList.getJSONObject(i),type);
			yellowlist.add(yellowpage);
		}
		// All entries are written in one DAO call, followed by one notification.
		YellowPageDao.getInstance().insertOrUpdate(context, yellowlist);
		context.getContentResolver()
				.notifyChange(YellowPage.CONTENT_URI, null);
		return yellowlist.size();
	}

	/**
	 * 获取公共交通数据
	 */
	public Integer getPublicTraffic(Context context, int type, long communityId) throws Exception {
		// A missing row starts with the range 0 to Long.MAX_VALUE.
		VersionTable version = VersionTableDao.getInstance().query(context, getQueryKey());
		if (version == null) {
			version = new VersionTable(getQueryKey());
			version.setAfter(LONG_MAX);
			version.setBefore(0);
			version.setAll((byte) 0);
		}
		// before is passed as the start and after as the end, the same order getNetYellowPage
		// uses.
		JSONObject json = YellowPageHttpMgr.getInstance().getNetYellow(version.getBefore(), version.getAfter(), type, communityId);
		int result = json.getInt("result");
		if(result != 1) {
			throw new ResultCodeException(result);
		}
		if (TextUtils.isEmpty(json.get("list").toString())) {
			return 0;
		}
		ArrayList<PublicTraffic> list = new ArrayList<>();
		JSONArray jsonList = json.getJSONArray("list");
		for(int i = 0; i < jsonList.length(); i++) {
			PublicTraffic publicTraffic = new PublicTraffic(jsonList.getJSONObject(i),type);
			list.add(publicTraffic);
			// Only the first entry's time becomes the next start; entries at 800 and 700 set
			// before to 800. This method never changes after.
			if(i == 0) {
				version.setBefore(publicTraffic.getUpdateTime());
			}
		}
		PublicTrafficDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(PublicTraffic.CONTENT_URI,null);
		// Saved only after the entries are inserted; the early return for empty text leaves the
		// row unsaved.
		VersionTableDao.getInstance().insertOrUpdate(context, version);
		return list.size();
	}

	private String getQueryKey() {
		return "public_traffic";
	}

}
