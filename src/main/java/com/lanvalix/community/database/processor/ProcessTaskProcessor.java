/*
 * Wraps the server calls for dispatched tasks. Two of them are plain lookups that throw
 * ResultCodeException unless result is 1. The third is an incremental sync that pages task records
 * into the local ProcessTaskDao store. The sync keeps its paging position per message id in a
 * VersionTable row. It reads that row before the request and writes it back after the tasks are
 * stored and observers of ProcessTask.CONTENT_URI are notified.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.text.TextUtils;

import com.lanvalix.community.database.dao.ProcessTaskDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.ProcessTask;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ProcessTaskHttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 派单
 */
public class ProcessTaskProcessor {

	/**
	 * Eager single shared instance; its only field, AFTER, is never reassigned, so callers share
	 * no changing state.
	 */
	private static ProcessTaskProcessor instance = new ProcessTaskProcessor();

	/**
	 * Sent as the second bound of every task request; e.g. the sync always pairs the stored before
	 * position with this constant.
	 */
	private long AFTER = Long.MAX_VALUE;

	public static ProcessTaskProcessor getInstance() {
		return instance;
	}

	public String doGetStatus(String messageId) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", messageId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(
				ServerUrlConstants.doGetStatus(), jsonObjectParam, true);

		String result = jsonObject.getString("result");
		// Here result arrives as a string and is parsed, so a non-numeric value throws
		// NumberFormatException before state is read.
		if (1 != Integer.valueOf(result)) {
			throw new ResultCodeException(Integer.valueOf(result));
		}
		String state = jsonObject.getString("state");

		return state;
	}

	public JSONObject getCommunityCompalinTimeAndPhone(long communityId) throws Exception {
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("communityId", communityId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getCommunityCompalinTimeAndPhone(),jsonObjectParam,true);

		String result = jsonObject.getString("result");
		if(1 != Integer.valueOf(result)) {
			throw new ResultCodeException(Integer.valueOf(result));
		}
		return  jsonObject;
	}

	public int refreshProcessTask(Context context, String msgId) throws Exception {
		// Gives e.g. "processTask42" for msgId "42", so each message keeps its own paging row.
		String key = getQueryKey(msgId);
		VersionTable vt = VersionTableDao.getInstance().query(context, key);
		// On a first sync for this message both positions and the all flag start at zero; the row
		// is only saved once the request succeeds.
		if (vt == null) {
			vt = new VersionTable(key);
			vt.setAfter(0L);
			vt.setBefore(0L);
			vt.setAll((byte) 0);
		}

		JSONObject jsonObject = ProcessTaskHttpMgr.getInstance()
				.getProcessTask(vt.getBefore(), AFTER, msgId);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		long before = 0L;
		long after = 0L;

		byte all = (byte) jsonObject.getInt("all");
		// If a first page (stored before still 0) has an empty list string, the all flag is saved
		// at once; processing then carries on below.
		if (TextUtils.isEmpty(jsonObject.getString("list"))
				&& vt.getBefore() == 0L) {
			vt.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, vt);
		}

		JSONArray jArray = jsonObject.getJSONArray("list");
		ArrayList<ProcessTask> list = new ArrayList<ProcessTask>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject j = (JSONObject) jArray.get(i);
			ProcessTask info = new ProcessTask(j);
			list.add(info);
			// Records the first and last elements' update times; e.g. times 300, 200, 100 give
			// after 300 and before 100, and a single item sets both to its own time.
			if (i == 0) {
				after = info.getUpdateTime();
			}
			if (i == jArray.length() - 1) {
				before = info.getUpdateTime();
			}
		}
		// When all is 0, local tasks are wiped before the insert below, so the store then holds
		// only this response, and before moves to the last element's time (0 for an empty list).
		if (all == 0) {
			ProcessTaskDao.getInstance().deleteAll(context);
			vt.setBefore(before);
			vt.setAll(all);
		} else {
			if (vt.getBefore() == 0L) {
				vt.setAfter(after);
			}
		}
		// Tasks are written before the VersionTable row, so if storing them throws, the saved
		// positions are not advanced by this call.
		ProcessTaskDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(ProcessTask.CONTENT_URI, null);
		VersionTableDao.getInstance().insertOrUpdate(context, vt);
		return list.size();
	}

	private String getQueryKey(String msgId) {
		return "processTask" + msgId;
	}
}
