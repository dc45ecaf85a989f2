/*
 * Keeps a local table of finance reports in step with the server for one community. A VersionTable
 * row under a single key remembers the newest and oldest update times fetched and the server's all
 * flag. refresh passes the stored after time, and loadMore passes 0 and the stored before time.
 * Both store results through FinanceReportDao and notify observers of FinanceReport.CONTENT_URI.
 * isBeforeAll reports whether the stored all flag is 1.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;

import com.lanvalix.community.database.dao.FinanceReportDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.FinanceReport;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.FinanceReportHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceReportProcessor {

	private static FinanceReportProcessor instance = new FinanceReportProcessor();

	public static FinanceReportProcessor getInstance() {
		return instance;
	}

	private long after = Long.MAX_VALUE;

	public FinanceReportProcessor() {
	}

	private String getQueryKey() {
		return "finance_report";
	}

	public int refresh(Context context, long communityId) throws Exception {
		String key = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				key);
		// With no stored row, after and before both start at 0.
		if (versionTable == null) {
			versionTable = new VersionTable(key);
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte) 0);
		}
		JSONObject json = FinanceReportHttpMgr.getInstance().getNetRefresh(
				communityId, versionTable.getAfter(), after);
		int result = json.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		} else {
			byte all = (byte) json.getInt("all");
			// The all flag is saved before the list is read, so it is kept even when the list is
			// empty and 0 is returned.
			versionTable.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);

			JSONArray jArray = json.getJSONArray("list");
			if (jArray.length() < 1) {
				return 0;
			}
			ArrayList<FinanceReport> list = new ArrayList<FinanceReport>();
			long newAfter = 0, oldAfter = 0;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				FinanceReport info = new FinanceReport(j);
				list.add(info);
				// The first element gives newAfter and the last gives oldAfter. For example, times
				// 500, 400, 300 store after 500 and, when all is 0, before 300.
				if (i == 0) {// 头
					newAfter = info.getUpdateTime();
				}
				if (i == jArray.length() - 1) {
					oldAfter = info.getUpdateTime();
				}
			}
			// When all is 0, the table is cleared so only this batch remains. Otherwise before
			// keeps its old value and the batch is merged in.
			if (all == 0) {// 清空数据表, 存储最早的更新时间, 更新版本标志
				FinanceReportDao.getInstance().deleteAll(context);
				versionTable.setBefore(oldAfter);
				versionTable.setAll(all);
			}
			// 存储最新的更新时间
			versionTable.setAfter(newAfter);
			// 存储新数据
			FinanceReportDao.getInstance().insertOrUpdate(context, list);
			context.getContentResolver().notifyChange(
					FinanceReport.CONTENT_URI, null);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			// Returns the all flag, not the number of rows.
			return all;
		}
	}

	public int loadMore(Context context, long communityId)
			throws Exception {
		String key = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				key);
		if (versionTable == null) {
			return refresh(context, communityId);
		} else {
			JSONObject json = FinanceReportHttpMgr.getInstance().getNetRefresh(
					communityId, 0, versionTable.getBefore());
			int result = json.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			} else {
				byte all = (byte) json.getInt("all");
				JSONArray jArray = json.getJSONArray("list");
				long oldAfter = 0;
				// This first save writes the row unchanged. all and before change only when the
				// page is not empty.
				VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
				if (jArray.length() < 1) {
					return 0;
				}
				ArrayList<FinanceReport> list = new ArrayList<FinanceReport>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject j = (JSONObject) jArray.get(i);
					FinanceReport info = new FinanceReport(j);
					list.add(info);
					if (i == jArray.length() - 1) {
						oldAfter = info.getUpdateTime();
					}
				}

				// 更新版本标志, 存储最早的更新时间
				versionTable.setAll(all);
				// before moves to the oldest time in this page, so the next loadMore continues
				// past it. The method returns the page size.
				versionTable.setBefore(oldAfter);
				// 存储新数据
				FinanceReportDao.getInstance().insertOrUpdate(context, list);
				context.getContentResolver().notifyChange(
						FinanceReport.CONTENT_URI, null);
				VersionTableDao.getInstance().insertOrUpdate(context,
						versionTable);
				return list.size();
			}
		}
	}

	public boolean isBeforeAll(Context context) {
		VersionTable versionTable = VersionTableDao.getInstance().query(context,
				getQueryKey());
		return versionTable == null ? false : versionTable.getAll() == 1;
	}
}
