/*
 * Loads shop lists and community activities for a community from the server, and tracks paging
 * state in VersionTable rows. Shop lists use one key per type ("shop_" + type) and record only the
 * server's all flag. Activities use a single key and also record the newest and oldest update
 * times seen, replacing the local activity table when all is 0. isAll and isAcitivityAll report
 * whether the stored all flag equals 1, and give false before any row is saved.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;

import com.lanvalix.community.database.dao.CommunityActivityDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.CommunityActivity;
import com.lanvalix.community.database.model.Shop;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.AppreciationHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppreciationProcessor {

	private static AppreciationProcessor instance = new AppreciationProcessor();

	public static AppreciationProcessor getInstance() {
		return instance;
	}

	/**
	 * Passed as the last time bound in refreshShop and refreshActivity. Nothing in this class
	 * reassigns it.
	 */
	private long after = Long.MAX_VALUE;

	public AppreciationProcessor() {
	}

	public ArrayList<Shop> refreshShop(Context context, long communityId, int type)
			throws Exception {
		String key = getQueryKey(type);
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				key);
		if (versionTable == null) {
			versionTable = new VersionTable(key);
		}
		// Always asks from 0 up to the after field, so a refresh restarts the list instead of
		// resuming from a stored time.
		JSONObject json = AppreciationHttpMgr.getInstance().getShop(communityId,
				0L, after, type);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {

			byte all = (byte) json.getInt("all");
			JSONArray jArray = json.getJSONArray("list");
			// An empty list returns null before the all flag is saved, so the stored state stays
			// unchanged.
			if (jArray.length() < 1) {
				return null;
			}
			ArrayList<Shop> list = new ArrayList<Shop>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				Shop info = new Shop(j);
				list.add(info);
			}
			versionTable.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			return list;
		}
	}

	public ArrayList<Shop> loadMoreShop(Context context, long communityId, long after, int type)
			throws Exception {
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				getQueryKey(type));
		if (versionTable == null) {
			// Without a stored row this falls back to a full refresh, and the given after is
			// ignored.
			return refreshShop(context, communityId, type);
		} else {
			JSONObject json = AppreciationHttpMgr.getInstance().getShop(communityId,
					0, after, type);

			int result = json.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			} else {

				byte all = (byte) json.getInt("all");
				JSONArray jArray = json.getJSONArray("list");
				// The all flag is saved before the empty check, so an empty page still records it.
				// The later setAll and save repeat the same write.
				versionTable.setAll(all);
				VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
				if (jArray.length() < 1) {
					return null;
				}
				ArrayList<Shop> list = new ArrayList<Shop>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject j = (JSONObject) jArray.get(i);
					Shop info = new Shop(j);
					list.add(info);
				}
				versionTable.setAll(all);
				VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
				return list;
			}
		}
	}

	private String getQueryKey(int type) {
		return "shop_" + type;
	}

	public boolean isAll(Context context, int type) {
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				getQueryKey(type));
		// Only an all value of exactly 1 counts as complete.
		return versionTable == null ? false : versionTable.getAll() == 1;
	}

	public Boolean refreshActivity(Context context, long communityId) throws Exception {
		String key = getQueryActivityKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				key);
		if (versionTable == null) {

			versionTable = new VersionTable(key);
			// A new row starts at after 0, which the branches below treat as a first load.
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte) 0);
		}
		JSONObject json = AppreciationHttpMgr.getInstance().getCommunityActivity(
				communityId, versionTable.getAfter(),
				after);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {
			byte all = (byte) json.getInt("all");
			String adv = json.getString("list");
			// A list value that is null, the text "null" or empty means nothing new. In that case
			// the all flag is stored only on a first load, when after is still 0.
			if (adv==null||adv.equals("null")||adv.equals("")) {
				if (versionTable.getAfter() ==0) {
					versionTable.setAll(all);
				}
			}else {
				JSONArray jArray = json.getJSONArray("list");
				ArrayList<CommunityActivity> list = new ArrayList<CommunityActivity>();
				long newAfter = 0, oldAfter = 0;
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject j = (JSONObject) jArray.get(i);
					CommunityActivity info = new CommunityActivity(j);
					list.add(info);
					// The first element's time becomes newAfter and the last element's becomes
					// oldAfter. For example, times 300, 200, 100 give newAfter 300 and oldAfter
					// 100.
					if (i == 0) {// 头
						newAfter = info.getUpdateTime();
					}
					if (i == jArray.length() - 1) {
						oldAfter = info.getUpdateTime();
					}
				}
				// When all is 0, the local activity table is wiped before the insert so only this
				// batch remains, and its oldest time is recorded as before. Otherwise all is
				// stored only while after is still 0.
				if (all==0) {// 清空数据表, 存储最早的更新时间, 更新版本标志
					CommunityActivityDao.getInstance().deleteAll(context);
					versionTable.setBefore(oldAfter);
					versionTable.setAll(all);
				}else {
					if (versionTable.getAfter()==0) {
						versionTable.setAll(all);
					}
				}
				// 存储最新的更新时间
				versionTable.setAfter(newAfter);
				// 存储新数据
				CommunityActivityDao.getInstance().insertOrUpdate(context, list);
				// Observers of CONTENT_URI are told to reload once the batch is stored.
				context.getContentResolver().notifyChange(
						CommunityActivity.CONTENT_URI, null);
				
			}
			// The version row is saved on both branches, so even an empty response persists a
			// newly created row.
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			return true;
		}
	}

	private String getQueryActivityKey() {
		return "community_activity";
	}

	public boolean isAcitivityAll(Context context) {
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				getQueryActivityKey());
		return versionTable == null ? false : versionTable.getAll() == 1;
	}
}
