/*
 * Sends parking requests through the shared HttpMgr and returns each raw JSON reply without
 * checking the result code. Listing and binding calls carry before/after cursors and a page size.
 * The first key, "id", holds a community, room or park id depending on the method.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

/** 
 * 停车场
 */

public class ParkHttpMgr {
	
	/**
	 * Eagerly built, stateless singleton.
	 */
	private static ParkHttpMgr instance = new ParkHttpMgr();	
	
	
	public static ParkHttpMgr getInstance(){
		return instance;
	}
	
	
	public JSONObject getParkList(long communityId,long before,long after) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		// The community id is sent under the generic key "id".
		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		// The full park list asks for up to 300 rows per page, while getMyParkList asks for 30.
		jsonObjectParam.put("count", 300);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getParkListUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	public JSONObject getMyParkList(long communityId,long before,long after) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("id", communityId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 30);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getMyParkListUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	public JSONObject bindParkByRoomId(long roomId,long before,long after,long communityId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		// Here "id" carries the room id, and the community id goes under the separate key "comm".
		jsonObjectParam.put("id", roomId);
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		jsonObjectParam.put("count", 20);
		jsonObjectParam.put("comm", communityId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getBindParkByRoomIdUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
	public JSONObject deletePark(long parkId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		// Only the park id is sent, with no paging fields.
		jsonObjectParam.put("id", parkId);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getDeleteParkUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	
}
