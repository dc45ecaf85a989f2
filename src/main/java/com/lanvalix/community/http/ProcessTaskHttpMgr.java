/*
 * Fetches pages of process tasks for a message id through HttpMgr and returns the raw JSON reply
 * unchecked.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

/**
 * 事务管理
 */

public class ProcessTaskHttpMgr {

	private static ProcessTaskHttpMgr instance = new ProcessTaskHttpMgr();	
	
	
	public static ProcessTaskHttpMgr getInstance(){
		return instance;
	}
	
	
	public JSONObject getProcessTask(long before,long after,String msgId) throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		// The message id goes under the key "id", and each page holds up to 50 tasks.
		jsonObjectParam.put("id", msgId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 50);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getProcessTaskUrl(), jsonObjectParam, true);		
		return jsonObject;

	}
}
