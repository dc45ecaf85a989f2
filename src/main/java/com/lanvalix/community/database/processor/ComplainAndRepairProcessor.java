/*
 * Wraps the app's server calls for repair and complaint tickets, community activities with their
 * discussions and shares, and utility and phone payments, and turns each JSON reply into app model
 * objects. Each call sends its request through ComplainAndRepairHttpMgr, RoomHttpMgr or
 * HttpMgr.postJson and reads the integer "result" field. A result of 1 means success and the
 * method goes on to parse the reply; any other value makes it throw ResultCodeException with that
 * code. Complaint records are also cached locally through ComplainRecordDao. A VersionTable row
 * under one fixed key holds the update-time bounds that refreshComplainAndRepaireRecord and
 * loadMoreComplainAndRepaireRecord move forward and back. The payment-history methods share the
 * lifeOrderModels list and the pageTotal field on the single instance.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lanvalix.community.database.dao.ComplainRecordDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.model.Commodity;
import com.lanvalix.community.database.model.CommunityActivityModel;
import com.lanvalix.community.database.model.CommunityActivityNewModel;
import com.lanvalix.community.database.model.ComplainRecord;
import com.lanvalix.community.database.model.EvaluateStatus;
import com.lanvalix.community.database.model.HouseKeeper;
import com.lanvalix.community.database.model.OrderModel;
import com.lanvalix.community.database.model.OrderModelTwo;
import com.lanvalix.community.database.model.PhonePayModel;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.ComplainAndRepairHttpMgr;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.RoomHttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.exception.ResultCodeException;
import com.lanvalix.community.ui.lifepayment.LifeOrderModel;
import com.lanvalix.community.ui.newactiivty.Model.ActivityModel;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.newactiivty.Model.CommunityNewModel;
import com.lanvalix.community.ui.newactiivty.Model.DiscussModel;
import com.lanvalix.community.ui.newactiivty.Model.PageModel;
import com.lanvalix.community.ui.newactiivty.Model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no declared constructor. Callers reach it only through getInstance, so every field below is
 * shared by every screen that uses it.
 */
public class ComplainAndRepairProcessor {
		/**
		 * Collects rows from getOrderHistoryList across calls. It lives on the singleton, so every
		 * caller shares it; getOrderHistoryList clears it when page 1 is asked for.
		 */
		ArrayList<LifeOrderModel> lifeOrderModels = new ArrayList<LifeOrderModel>();
		/**
		 * Created eagerly when the class loads, so getInstance just returns the reference and
		 * needs no locking or null check.
		 */
		private static ComplainAndRepairProcessor instance = new ComplainAndRepairProcessor();
		/**
		 * Upper update-time bound sent with every refresh request, so the server is asked for
		 * everything newer than the stored "after" value with no upper cap.
		 */
		private static final long AFTER = Long.MAX_VALUE;

		public static ComplainAndRepairProcessor getInstance() {
			return instance;
		}

		/**
		 * Returns true on success and throws on every other outcome, so it never returns false. A
		 * missing or non-numeric "result" makes getInt throw JSONException.
		 */
		public Boolean addRoom(long userId) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = RoomHttpMgr.getInstance().addRoom(userId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return true;
		}
		
		/**
		 * Submits a repair ticket and returns the ticket number the server puts in "no". If the
		 * reply lacks that key, JSONException is thrown even though the result was 1.
		 */
		public String repair(String houseno, long userId, String remark, int type, int needMaterial, String cl) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().repair( houseno,  userId,  remark,  type,needMaterial,cl);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return jObject.getString("no");
		}
		
		/**
		 * Same flow as repair, with strTime passed to the HTTP manager unchanged. No format check
		 * is done here.
		 */
		public String orderRepair(String houseno, long userId, String remark, int type,int needMaterial, String cl,String strTime) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().orderRepair( houseno,  userId,  remark,  type, needMaterial,cl, strTime);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return jObject.getString("no");
		}
		/**
		 * Submits a complaint with the same result check as repair and returns the server's "no"
		 * value.
		 */
		public String complain(String houseno, long userId, String remark, int type) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().complain( houseno,  userId,  remark,  type);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return jObject.getString("no");
		}
		/**
		 * Uses the photo-carrying overload of ComplainAndRepairHttpMgr.repair, which takes its
		 * arguments in a different order (userId, remark, photo, type, urgent) from the signature
		 * here.
		 */
		public String requestRepair(long useId,Bitmap photo,String remark, int type, int urgent) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().repair(useId,remark,photo,type,urgent);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return jObject.getString("no");
		}
		
		/**
		 * Parses every element of "list" into an EvaluateStatus. JSONArray.length() is never
		 * negative, so the method returns a non-null list, empty when the array is empty.
		 */
		public ArrayList<EvaluateStatus> getEvaluateComplainRecord(String useId)
				throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getEvaluateComplainRecord(useId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jArray = jObject.getJSONArray("list");

			ArrayList<EvaluateStatus> list = null;
			if (jArray.length() < 0) {
				list = null;
			} else {
				list = new ArrayList<EvaluateStatus>();
				JSONObject j;
				EvaluateStatus info;
				for (int i = 0; i < jArray.length(); i++) {
					// The cast assumes every array element is a JSON object. A string or number
					// element throws ClassCastException.
					j = (JSONObject) jArray.get(i);
					info = new EvaluateStatus(j);
					list.add(info);
				}
			}
			return list;
		}
		
		/**
		 * Asks for the full update-time range 0..Long.MAX_VALUE through the overload that takes no
		 * msgType. The rows are returned only and are not written to the local ComplainRecordDao
		 * cache.
		 */
		public ArrayList<ComplainRecord> getAllComplainRecord()
				throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getComplainAndRepaireRecord(
					0, Long.MAX_VALUE);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jArray = jObject.getJSONArray("list");

			ArrayList<ComplainRecord> list = null;
			if (jArray.length() < 0) {
				list = null;
			} else {
				list = new ArrayList<ComplainRecord>();
				JSONObject j;
				ComplainRecord info;
				for (int i = 0; i < jArray.length(); i++) {
					j = (JSONObject) jArray.get(i);
					info = new ComplainRecord(j);
					list.add(info);
				}
			}
			return list;
		}
		
		/**
		 * The reply must hold a "pageVo" object with a "dataList" array. The model gets both the
		 * paging object and the array, so it can read totals as well as rows.
		 */
		public CommunityActivityModel getCommunityActivity(int page,int pageSize,int allFlag,String min,String max) throws Exception {

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getCommunityActivity( page, pageSize, allFlag, min, max);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray= jObject.getJSONObject("pageVo").getJSONArray("dataList");
			CommunityActivityModel communityActivityModel = new CommunityActivityModel(jObject.getJSONObject("pageVo"),jsonArray);
			return communityActivityModel;
		
		}
		
		/**
		 * Sends the same request as getCommunityActivity but builds a CommunityNewModel from the
		 * reply instead.
		 */
		public CommunityNewModel getCommunityAcitivityList(int page,int pageSize,int allFlag,String min,String max) throws Exception {

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getCommunityActivity( page, pageSize, allFlag, min, max);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray= jObject.getJSONObject("pageVo").getJSONArray("dataList");
			CommunityNewModel communityActivityModel = new CommunityNewModel(jObject.getJSONObject("pageVo"),jsonArray);
			return communityActivityModel;
		
		}
		
		/**
		 * Same pageVo/dataList parsing as getCommunityAcitivityList, but filtered server-side by
		 * projectId through getUserCommunityActivity.
		 */
		public CommunityNewModel getCommunityAcitivityUserList(int page,int pageSize,int projectId) throws Exception {

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getUserCommunityActivity( page, pageSize, projectId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray= jObject.getJSONObject("pageVo").getJSONArray("dataList");
			CommunityNewModel communityActivityModel = new CommunityNewModel(jObject.getJSONObject("pageVo"),jsonArray);
			return communityActivityModel;
			
		}
		
		
		/**
		 * Parses the pageVo/dataList reply of getgetOrderModel into an OrderModel page.
		 */
		public OrderModel getOrderModel(int page,int pageSize) throws Exception {

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getgetOrderModel( page, pageSize);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray= jObject.getJSONObject("pageVo").getJSONArray("dataList");
			OrderModel communityActivityModel = new OrderModel(jObject.getJSONObject("pageVo"),jsonArray);
			return communityActivityModel;
			
		}
		
		/**
		 * Like getCommunityActivity, scoped by the given id, and parsed into the older
		 * CommunityActivityModel.
		 */
		public CommunityActivityModel getMyCommunityActivity(int page,int pageSize,int id) throws Exception {

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getMyCommunityActivity( page, pageSize, id);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray= jObject.getJSONObject("pageVo").getJSONArray("dataList");
			CommunityActivityModel communityActivityModel = new CommunityActivityModel(jObject.getJSONObject("pageVo"),jsonArray);
			return communityActivityModel;
			
		}
		
/**
 * Needs three top-level keys: "appNewActivityVo", "userList" and "flag". A reply missing any of
 * them throws JSONException after the result check has already passed.
 */
public CommunityActivityNewModel getCommunityActivityNewModel(String activityId) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getCommunityActivityNewModel(activityId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONObject j= jObject.getJSONObject("appNewActivityVo");
			JSONArray jsonArray = jObject.getJSONArray("userList");
			String str = jObject.getString("flag");
			CommunityActivityNewModel communityActivityModel = new CommunityActivityNewModel(j,jsonArray,str);
			return communityActivityModel;
			
		}

		
		/**
		 * Returns the server's "flag" string as given. Callers must interpret it, since success is
		 * already signalled by the method not throwing.
		 */
		public String cancelPublish(String activityId) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().cancelPublish(activityId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String str = jObject.getString("flag");
			return str;
			
		}
		
		/**
		 * Same shape as cancelPublish, against the cancelAttend endpoint.
		 */
		public String cancelAttend(String activityId) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().cancelAttend(activityId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String str = jObject.getString("flag");
			return str;
			
		}
		
		/**
		 * Joins the activity with the given content and returns the server's "flag" string.
		 */
		public String appNewActivityjoin(String id,String content) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().appNewActivityjoin(id,content);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String str = jObject.getString("flag");
			return str;
			
		}

		/**
		 * Reads only "appNewActivityVo" and uses the one-argument CommunityActivityNewModel
		 * constructor, so no user list or flag is parsed.
		 */
		public CommunityActivityNewModel getCommunityActivityNewModel2(String activityId) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getCommunityActivityNewModel2(activityId);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONObject j= jObject.getJSONObject("appNewActivityVo");
			CommunityActivityNewModel communityActivityModel = new CommunityActivityNewModel(j);
			return communityActivityModel;
			
		}
		
		/**
		 * Posts to the same endpoint and parses the same way as getDiscussModelList. "userList"
		 * and "shareList" are read from inside the activity object, while "discussList" is
		 * top-level. The constructor takes them as activity, discussions, users, shares.
		 */
		public ActivityModel getDetailContent2(String id) throws Exception {

			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", id);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getDiscussModelList(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONObject j= jObject.getJSONObject("appNewActivityVo");
			JSONArray jsonArray= j.getJSONArray("userList");
			JSONArray jsonArray2 = jObject.getJSONArray("discussList");
			JSONArray jsonArray3 = j.getJSONArray("shareList");
			ActivityModel activityModel = new ActivityModel(j,jsonArray2, jsonArray ,jsonArray3);
			return activityModel;
			
		}
		
		/**
		 * Reuses the getCommunityActivityNewModel2 request but builds an ActivityNewModel, passing
		 * a fixed flag of 1 to its constructor.
		 */
		public ActivityNewModel getUserActivityByActivityId(String id) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getCommunityActivityNewModel2(id);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			int flag = 1;
			JSONObject j= jObject.getJSONObject("appNewActivityVo");
			ActivityNewModel activityNewModel = new ActivityNewModel(j,flag);
			return activityNewModel;
			
		}
		
		/**
		 * Fetches complaint/repair rows newer than the stored "after" bound and merges them into
		 * the local cache. Returns the number of rows received, or 0 when there are none. Example:
		 * stored after=1000, server returns rows with updateTime 1500, 1200, 1100 and all=0. The
		 * table is wiped and refilled with those three rows, and the stored values become
		 * after=1500 and before=1100.
		 */
		public Integer refreshComplainAndRepaireRecord(Context context, int msgType)
				throws Exception {
			String queryKey = getQueryKey();

			VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
			// On first use no row exists. Both bounds start at 0, so the request covers
			// 0..Long.MAX_VALUE.
			if (versionTable == null) {
				versionTable = new VersionTable(queryKey);
				versionTable.setAfter(0);
				versionTable.setBefore(0);
				versionTable.setAll((byte) 0);
			}

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getComplainAndRepaireRecord(
					versionTable.getAfter(), AFTER, msgType);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			// Kept as a byte to match VersionTable.setAll. The value decides whether the local
			// table is replaced (0) or merged into (anything else).
			byte all = (byte) jObject.getInt("all");
			JSONArray jArray;
			long before = 0;
			long after = 0;

			// An empty "list" string means no rows. The "all" flag is saved only when no older
			// page has been loaded yet (before == 0). getString throws JSONException if the key is
			// absent.
			if (TextUtils.isEmpty(jObject.getString("list"))) {
				if (versionTable.getBefore() == 0) {
					versionTable.setAll(all);
					VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
				}

				// 没有最新数据了
				return 0;
			}

			jArray = jObject.getJSONArray("list");

			// With an empty array nothing is written, and the version table keeps its old bounds.
			if (jArray.length() < 1) {
				// 没有最新数据了
				return 0;
			}
			ArrayList<ComplainRecord> list = new ArrayList<ComplainRecord>();

			JSONObject j;
			ComplainRecord info;
			for (int i = 0; i < jArray.length(); i++) {
				j = (JSONObject) jArray.get(i);
				info = new ComplainRecord(j);
				list.add(info);

				// The first row's updateTime becomes the new "after" bound. With a single row, the
				// same value also becomes "before".
				if (i == 0) {
					after = info.getUpdateTime();
				}

				// The last row's updateTime is the candidate "before" bound for later loadMore
				// calls. It is stored only in the all == 0 branch below.
				if (i == jArray.length() - 1) {
					before = info.getUpdateTime();
				}
			}

			// When all is 0, the cached rows are dropped and the bounds restart from this batch.
			// Otherwise the new rows are merged with insertOrUpdate and "before" keeps its old
			// value.
			if (all == 0) {
				ComplainRecordDao.getInstance().deleteAll(context);
				versionTable.setBefore(before);
				versionTable.setAll(all);
			}

			// "after" always moves to the first row of this batch, so the next refresh asks only
			// for rows past it.
			versionTable.setAfter(after);
			ComplainRecordDao.getInstance().insertOrUpdate(context, list);
			// Observers of ComplainRecord.CONTENT_URI are told after the rows are written, so any
			// cursor that requeries sees the new data.
			context.getContentResolver().notifyChange(ComplainRecord.CONTENT_URI, null);

			// The bounds are saved after the records. The next refresh or loadMore reads them back
			// through VersionTableDao.query with the same key.
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);

			return list.size();
		}
		
		// 一个表一个Key
		private String getQueryKey() {
			// One fixed key for the complaint table. Refresh and loadMore must use the same key so
			// they share one VersionTable row.
			return "complain_record";
		}

		/**
		 * Pages backwards from the stored "before" bound, requesting range 0..before. If no
		 * version row exists yet, it runs a refresh instead, so the first call always seeds the
		 * bounds.
		 */
		public int loadMoreComplainAndRepaireRecord(Context context, int msgType)
				throws Exception {
			String queryKey = getQueryKey();

			VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
			if (versionTable == null) {
				return refreshComplainAndRepaireRecord(context, msgType);
			}

			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().getComplainAndRepaireRecord(
					0, versionTable.getBefore(), msgType);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}

			// Unlike refresh, "list" is read with getJSONArray directly, so an empty-string "list"
			// throws JSONException here.
			byte all = (byte) jObject.getInt("all");

			JSONArray jArray;
			long before = 0;

			jArray = jObject.getJSONArray("list");

			// "all" is stored before the empty check, so even an empty page records the server's
			// flag for the UI to read back.
			versionTable.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);

			// An empty array means nothing older is left. The row count 0 tells the caller to stop
			// paging.
			if (jArray.length() < 1) {
				// 已经加载了所有数据了
				return 0;
			}
			ArrayList<ComplainRecord> list = new ArrayList<ComplainRecord>();

			JSONObject j;
			ComplainRecord info;

			for (int i = 0; i < jArray.length(); i++) {
				j = (JSONObject) jArray.get(i);
				info = new ComplainRecord(j);
				list.add(info);

				// Only the last row matters here. Its updateTime becomes the new "before", and the
				// next loadMore starts from there.
				if (i == jArray.length() - 1) {
					before = info.getUpdateTime();
				}
			}
			// "after" is left alone, so paging back never affects which rows the next refresh asks
			// for.
			versionTable.setBefore(before);
			ComplainRecordDao.getInstance().insertOrUpdate(context, list);
			context.getContentResolver().notifyChange(ComplainRecord.CONTENT_URI, null);

			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);

			return list.size();
		}

		/**
		 * Submits an evaluation with a star count. Returns true on success and throws otherwise,
		 * never returning false.
		 */
		public Boolean evaluate(String id, String content, int star) throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = ComplainAndRepairHttpMgr.getInstance().evaluate( id,  content,  star);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return true;
		}
		
		/**
		 * Sends a repair evaluation. Several parameters go out under different key names:
		 * isMaterial as "needMaterial", evaluateTotalIntegral as "star" and comment as "reviews".
		 */
		public int getIntegralByJson(long userId,String messageId,int oneQuestionIsInTime,int oneQuestionIsVisited,
									 int visitIsInTime,int visitIsVisited,int repairIsChargeFee,int repairIsInvoice,
									 int isMaterial,int evaluateTotalIntegral,String comment) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("userId", userId);
			intentObj.put("id", messageId);
			intentObj.put("isInTime", oneQuestionIsInTime);
			intentObj.put("isVisited", oneQuestionIsVisited);
			intentObj.put("visitIsIntime", visitIsInTime);
			intentObj.put("visitIsVisited", visitIsVisited);
			intentObj.put("isChargeFee", repairIsChargeFee);
			intentObj.put("isInvoice", repairIsInvoice);
			intentObj.put("needMaterial", isMaterial);
			intentObj.put("star", evaluateTotalIntegral);
			intentObj.put("reviews", comment);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getIntegralByJson(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			// Reached only when result is 1, so the method returns 1 whenever it returns at all.
			return result;
		}
		
		/**
		 * Complaint version of getIntegralByJson. It sends no fee, invoice or material fields and
		 * returns the server's "integral" value as a string.
		 */
		public String getComplainIntegralByJson(long userId,String messageId,int oneQuestionIsInTime,int oneQuestionIsVisited,
									 int visitIsInTime,int visitIsVisited,int evaluateTotalIntegral,String comment) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("userId", userId);
			intentObj.put("id", messageId);
			intentObj.put("isInTime", oneQuestionIsInTime);
			intentObj.put("isVisited", oneQuestionIsVisited);
			intentObj.put("visitIsIntime", visitIsInTime);
			intentObj.put("visitIsVisited", visitIsVisited);
			intentObj.put("star", evaluateTotalIntegral);
			intentObj.put("reviews", comment);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getComplainIntegralByJson(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String integral = jObject.getString("integral");
			return integral;
		}
		
		
		
		public HouseKeeper getHouseKeeperByJson(String messageId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("complainId", messageId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getHouseKeeperByJson(), intentObj,true);
			// Here "result" is read as a string and parsed with Integer.valueOf. A non-numeric
			// value throws NumberFormatException instead of ResultCodeException.
			result = jObject.getString("result");
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			// The housekeeper object must be present when result is 1; otherwise getJSONObject
			// throws JSONException.
			JSONObject jsonObject = jObject.getJSONObject("housekeeper");
			HouseKeeper housekeeper = new HouseKeeper(jsonObject);
			
			return housekeeper;
		}
		
		/**
		 * Uploads the bitmap and returns the server's "picture" value, which callers can pass on,
		 * for example as doShare's picture argument.
		 */
		public String uploadPicture(Bitmap photo, int type) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().uploadPicture(photo,type);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String picture = jObject.getString("picture");
			return picture;
		}
		
		/**
		 * The userId is sent as a string, and the reply key is "pic" rather than the "picture" key
		 * read by uploadPicture.
		 */
		public String uploadPictureNew(Bitmap photo, long userId) throws Exception {
			
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().uploadPictureNew(photo,String.valueOf(userId));
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String picture = jObject.getString("pic");
			return picture;
		}
		
		/**
		 * Identical request and parsing to getDetailContent2. "dis" is sent as the activityId.
		 */
		public ActivityModel getDiscussModelList(String dis) throws Exception {

			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", dis);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getDiscussModelList(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONObject j= jObject.getJSONObject("appNewActivityVo");
			JSONArray jsonArray= j.getJSONArray("userList");
			JSONArray jsonArray2 = jObject.getJSONArray("discussList");
			JSONArray jsonArray3 = j.getJSONArray("shareList");
			ActivityModel activityModel = new ActivityModel(j,jsonArray2, jsonArray ,jsonArray3);
			return activityModel;
			
		}
		
		/**
		 * Builds one UserInfo per dataList element and wraps the list together with the pageVo
		 * paging data in a PageModel.
		 */
		public PageModel getAllUserInfo(String actId,int page,int pageSize) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", actId);
			intentObj.put("page", page);
			intentObj.put("pageSize", pageSize);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getAllUserInfo(), intentObj,true);
			result = jObject.getString("result");
			// As in getHouseKeeperByJson, the string result is parsed with Integer.valueOf, so a
			// non-numeric value throws NumberFormatException.
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			JSONObject jo = jObject.getJSONObject("pageVo");
			JSONArray jsonArray= jo.getJSONArray("dataList");
			ArrayList<UserInfo>list = new ArrayList<UserInfo>(); 
			for(int i=0;i<jsonArray.length();i++){
				UserInfo user  = new UserInfo(jsonArray.getJSONObject(i));
				list.add(user);
				
			}
			PageModel pageModel = new PageModel(jo,list); 
			return pageModel;
			
		}
		
		/**
		 * Posts only the activity id to the cancelAttendNew endpoint. Returns true on success and
		 * throws otherwise.
		 */
		public boolean cancelAttendNew(String activityId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.cancelAttendNew(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			
			return true;
		}
		
		/**
		 * Sends the share text and an already-uploaded picture reference under "activityId",
		 * "content" and "picture".
		 */
		public boolean doShare(String id,String content,String picture) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", id);
			intentObj.put("content", content);
			intentObj.put("picture", picture);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addshare(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			
			return true;
		}
		
		/**
		 * Same request shape as cancelAttendNew, sent to the cancelPublishNew endpoint.
		 */
		public boolean cancelPublishNew(String activityId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.cancelPublishNew(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}

			return true;
		}
		
		/**
		 * Sends the id under "id", whereas addgood sends it under "discussId". The int result is
		 * turned into a string and parsed back before the check, and "flag" is returned.
		 */
		public String deletegood(String discussid) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("id", discussid);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.deletegood(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Removes a like from a share, keyed "shareId". It follows the same result and flag
		 * handling as deletegood.
		 */
		public String deleteSharegood(String shareId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("shareId", shareId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.deleteShareGood(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Deletes a discussion, keyed "discussId", and returns the server's "flag".
		 */
		public String doDeteleDiscuss(String discussid) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("discussId", discussid);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.doDeteleDiscuss(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Deletes a share, keyed "shareId", and returns the server's "flag".
		 */
		public String doDeteleShare(String shareId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("shareId", shareId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.doDeteleShare(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Deletes a discussion comment, keyed "commentId".
		 */
		public String doDeteleConment(String commentId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("commentId", commentId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.doDeteleConment(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Deletes a share comment, but sends the id under "id", not "commentId".
		 */
		public String doDeteleShareConment(String commentId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("id", commentId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.doDeteleShareConment(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Likes a discussion, keyed "discussId", and returns the server's "flag".
		 */
		public String addgood(String discussid) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("discussId", discussid);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addgood(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Likes a share, keyed "shareId", and returns the server's "flag".
		 */
		public String addSharegood(String shareId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("shareId", shareId);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addSharegood(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * Adds a comment to a discussion using the "discussId" and "content" keys.
		 */
		public String addcomment(String discussid,String content) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("discussId", discussid);
			intentObj.put("content", content);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addcomment(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		/**
		 * The discussid argument is sent under the lowercase key "shareid", so it must hold a
		 * share id.
		 */
		public String addsharecomment(String discussid,String content) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("shareid", discussid);
			intentObj.put("content", content);
			JSONObject jObject = null;
			String result = "";
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addsharecomment(), intentObj,true);
			result = jObject.getInt("result")+"";
			if (1 != Integer.valueOf(result)) {
				throw new ResultCodeException(Integer.valueOf(result));
			}
			String str = jObject.getString("flag");

			return str;
		}
		
		
		/**
		 * Posts with a null body, and each province entry is built with the same City(json, true)
		 * constructor that getLifeCity uses.
		 */
		public ArrayList<City> getLifeProvince() 
				throws Exception {
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getLifeProvince(), null,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray = jObject.getJSONArray("provinceList");
			ArrayList<City>list = new ArrayList<City>(); 
			for(int i=0;i<jsonArray.length();i++){
				City city  = new City(jsonArray.getJSONObject(i),true);
				list.add(city);
			}
			
			return list;
		}
		
		/**
		 * Returns the cities of one province, in reply order, for the utility-payment screens.
		 */
		public ArrayList<City> getLifeCity(String provinceId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("provinceId", provinceId);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getCityByProvince(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			JSONArray jsonArray = jObject.getJSONArray("cityList");
			ArrayList<City>list = new ArrayList<City>(); 
			for(int i=0;i<jsonArray.length();i++){
				City city  = new City(jsonArray.getJSONObject(i),true);
				list.add(city);
				// A city with exactly this name is added and then removed again, so it never
				// appears in the returned list. getName() must not be null for this check.
				if(city.getName().equals("江苏全省")){
					list.remove(city);
				}
			}
			
			return list;
		}
		
		/**
		 * Looks up a city id by exact name and returns the server's "cityId" string.
		 */
		public String getCityId(String cityName) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("cityName", cityName);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getCityNameById(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String CityId = jObject.getString("cityId");
			return CityId;
		}
		
		public ArrayList<Commodity> getUnitByCityAndProject(String cityId,String projectId) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("projectId", projectId);
			intentObj.put("cityId", cityId);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getUnitByCityAndProject(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			// The reply key is "CommodityList" with a capital C; JSON keys are case-sensitive, so
			// it must match exactly.
			JSONArray jsonArray = jObject.getJSONArray("CommodityList");
			ArrayList<Commodity>list = new ArrayList<Commodity>(); 
			for(int i=0;i<jsonArray.length();i++){
				Commodity commoditie  = new Commodity(jsonArray.getJSONObject(i));
				list.add(commoditie);
			}
			
			return list;
		}
		
		/**
		 * Queries a utility bill. The outcome depends on waterCoalBill.status: 1 gives a fully
		 * parsed LifeOrderModel, 0 gives an empty model carrying only the server message, and any
		 * other value returns null.
		 */
		public LifeOrderModel getwaterCoalBill(String ItemId,String CityId,String City,String ProjectId,
				  String UnitId,String UnitName,String ModeId,String Account) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("itemId", ItemId);
			intentObj.put("cityId", CityId);
			intentObj.put("city", City);
			intentObj.put("projectId", ProjectId);
			intentObj.put("unitId", UnitId);
			intentObj.put("unitName", UnitName);
			intentObj.put("modeId", ModeId);
			intentObj.put("account", Account);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getwaterCoalBill(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			LifeOrderModel lifeOrderModel=null;
			// The status is read as a string and parsed, so a non-numeric status throws
			// NumberFormatException after the result check has passed.
			int status = Integer.parseInt(jObject.getJSONObject("waterCoalBill").getString("status"));
			if(status==1){
				lifeOrderModel  = new LifeOrderModel(jObject.getJSONObject("waterCoalBill"));
			}else if(status==0){
				lifeOrderModel  = new LifeOrderModel();
				lifeOrderModel.setMessage(jObject.getJSONObject("waterCoalBill").getString("message"));
			}
			
			
			return lifeOrderModel;
		}
		/**
		 * Total page count from the most recent order-history request. Each of the three list
		 * methods overwrites it.
		 */
		private int pageTotal;
		/**
		 * Fetches one page of payment orders and appends its rows to lifeOrderModels, which page 1
		 * starts afresh. The returned map holds a copy of that list, so a later call, which runs
		 * in the background, does not change the rows a screen shows. A non-numeric totalPage
		 * throws NumberFormatException.
		 */
		public Map<PageModel, ArrayList<LifeOrderModel>> getOrderHistoryList(String payType,String page) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("payType", payType);
			intentObj.put("page", page);
			// Page size is fixed at 10, while the page number is sent as the caller's string.
			intentObj.put("pageSize", 10);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getOrderHistoryList(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			PageModel pageModel = new PageModel(jObject.getJSONObject("pageVo"));
			pageTotal = Integer.parseInt( pageModel.getTotalPage());
			Log.v("jiaofei",pageTotal+"");
			Log.v("jiaofei11",pageModel.getTotalSize()+"");
			JSONArray jsonArray = jObject.getJSONObject("pageVo").getJSONArray("dataList");
			// The comparison is on the exact string "1". Sending "01" would not clear the list and
			// would append to earlier rows.
			if (page.equals("1")) {
				lifeOrderModels.clear();
			}
			for(int i=0;i<jsonArray.length();i++){
				LifeOrderModel lifeOrderModel  = new LifeOrderModel(jsonArray.getJSONObject(i),false);
				
				lifeOrderModels.add(lifeOrderModel);
			}
			Map<PageModel, ArrayList<LifeOrderModel>> map = new HashMap<PageModel, ArrayList<LifeOrderModel>>();
			map.put(pageModel, new ArrayList<LifeOrderModel>(lifeOrderModels));
			return map;
		}

		
		/**
		 * Clears the shared lifeOrderModels list on every call, so it holds only this page. The
		 * map returns that shared list itself, and a later call to this method or
		 * getOrderHistoryList changes the list a caller already has.
		 */
		public Map<PageModel, ArrayList<LifeOrderModel>> getOrderHistoryListMore(String payType,String page) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("payType", payType);
			intentObj.put("page", page);
			intentObj.put("pageSize", 10);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getOrderHistoryList(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			PageModel pageModel = new PageModel(jObject.getJSONObject("pageVo"));
			pageTotal = Integer.parseInt( pageModel.getTotalPage());
			Log.v("jiaofei",pageTotal+"");
			Log.v("jiaofei11",pageModel.getTotalSize()+"");
			JSONArray jsonArray = jObject.getJSONObject("pageVo").getJSONArray("dataList");
			// Once this has run, a getOrderHistoryList call for a page other than "1" appends to
			// this page's rows instead of to an accumulated history.
			lifeOrderModels.clear();
			for(int i=0;i<jsonArray.length();i++){
				LifeOrderModel lifeOrderModel  = new LifeOrderModel(jsonArray.getJSONObject(i),false);
				lifeOrderModels.add(lifeOrderModel);
			}
			Map<PageModel, ArrayList<LifeOrderModel>> map = new HashMap<PageModel, ArrayList<LifeOrderModel>>();
			map.put(pageModel, lifeOrderModels);
			return map;
		}
		
		
		
		/**
		 * Parses one page into a new list and leaves lifeOrderModels untouched, so its result is
		 * not affected by other order-history calls.
		 */
		public Map<PageModel, ArrayList<LifeOrderModel>> LoadMore(String payType,String page) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("payType", payType);
			intentObj.put("page", page);
			intentObj.put("pageSize", 10);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getOrderHistoryList(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			PageModel pageModel = new PageModel(jObject.getJSONObject("pageVo"));
			pageTotal = Integer.parseInt( pageModel.getTotalPage());
			Log.v("jiaofei",pageTotal+"");
			Log.v("jiaofei11",pageModel.getTotalSize()+"");
			ArrayList<LifeOrderModel>list = new ArrayList<LifeOrderModel>(); 
			JSONArray jsonArray = jObject.getJSONObject("pageVo").getJSONArray("dataList");
			for(int i=0;i<jsonArray.length();i++){
				LifeOrderModel lifeOrderModel  = new LifeOrderModel(jsonArray.getJSONObject(i),false);
				
				list.add(lifeOrderModel);
			}
			Map<PageModel, ArrayList<LifeOrderModel>> map = new HashMap<PageModel, ArrayList<LifeOrderModel>>();
			map.put(pageModel, list);
			return map;
		}
		
		/**
		 * Reads the detail object under the key "OrderHistoryt" and uses the true-flag
		 * LifeOrderModel constructor, while the list methods pass false.
		 */
		public LifeOrderModel getOrderHistory(String id) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("id", id);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getOrderHistory(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			LifeOrderModel lifeOrderModel  = new LifeOrderModel(jObject.getJSONObject("OrderHistoryt"),true);
			
			return lifeOrderModel;
		}
		
		/**
		 * Looks up a recharge item for a phone number and amount, then parses "mobileItem" into a
		 * PhonePayModel.
		 */
		public PhonePayModel getItemInfo(String MobileNo,int RechargeAmount) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("mobileNo", MobileNo);
			intentObj.put("rechargeAmount", RechargeAmount);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getItemInfo(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			PhonePayModel phonePayModel  = new PhonePayModel(jObject.getJSONObject("mobileItem"));
			
			return phonePayModel;
		}
		
		
		/**
		 * Sends fourteen bill fields, all strings except Type, and returns the "tradeNumber" the
		 * server assigns.
		 */
		public String createBill(String companyName,String RechargeAmount,String PayType,int Type,String ItemId,String ItemNum,
				  String cityId,String ProjectId,String UnitId,String RechargeAccount,String InPrice,String phonePay,String CustomerName,String ContractNo) 
						throws Exception {
					JSONObject intentObj = new JSONObject();
					intentObj.put("companyName", companyName);
					intentObj.put("rechargeAmount", RechargeAmount);
					intentObj.put("payType", PayType);
					intentObj.put("type", Type);
					intentObj.put("itemId", ItemId);
					intentObj.put("itemNum", ItemNum);
					intentObj.put("cityId", cityId);
					intentObj.put("projectId", ProjectId);
					intentObj.put("unitId", UnitId);
					intentObj.put("rechargeAccount", RechargeAccount);
					intentObj.put("inPrice", InPrice);
					intentObj.put("phonePay", phonePay);
					intentObj.put("customerName", CustomerName);
					intentObj.put("contractNo", ContractNo);
					JSONObject jObject = null;
					int result = 0;
					jObject = HttpMgr.getInstance().postJson(
							ServerUrlConstants.getcreateBill(), intentObj,true);
					result = jObject.getInt("result");
					if (result != 1) {
						throw new ResultCodeException(result);
					}
					String tradeNumber= jObject.getString("tradeNumber");
					
					return tradeNumber;
				}
		
		
		/**
		 * Posts to the same getcreateBill endpoint as createBill but returns an OrderModelTwo
		 * built from the reply. It maps desc to goodsName, tradeNumber to orderId, notifyUrl to
		 * orderStatus, money to goodsPrice, and orderNo.
		 */
		public OrderModelTwo createBillNew(String companyName,String RechargeAmount,String PayType,int Type,String ItemId,String ItemNum,
				  String cityId,String ProjectId,String UnitId,String RechargeAccount,String InPrice,String phonePay,String CustomerName,String ContractNo) 
						throws Exception {
					JSONObject intentObj = new JSONObject();
					intentObj.put("companyName", companyName);
					intentObj.put("rechargeAmount", RechargeAmount);
					intentObj.put("payType", PayType);
					intentObj.put("type", Type);
					intentObj.put("itemId", ItemId);
					intentObj.put("itemNum", ItemNum);
					intentObj.put("cityId", cityId);
					intentObj.put("projectId", ProjectId);
					intentObj.put("unitId", UnitId);
					intentObj.put("rechargeAccount", RechargeAccount);
					intentObj.put("inPrice", InPrice);
					intentObj.put("phonePay", phonePay);
					intentObj.put("customerName", CustomerName);
					intentObj.put("contractNo", ContractNo);
					JSONObject jObject = null;
					int result = 0;
					jObject = HttpMgr.getInstance().postJson(
							ServerUrlConstants.getcreateBill(), intentObj,true);
					result = jObject.getInt("result");
					// The fields are read before result is checked. A reply that lacks any of
					// these keys throws JSONException even when result is not 1.
					OrderModelTwo orderModel = new OrderModelTwo();
					orderModel.setGoodsName(jObject.getString("desc"));
					orderModel.setOrderId(jObject.getString("tradeNumber"));
					orderModel.setOrderStatus(jObject.getString("notifyUrl"));
					orderModel.setGoodsPrice(jObject.getString("money"));
					orderModel.setOrderNo(jObject.getString("orderNo"));
					
					
					if (result != 1) {
						throw new ResultCodeException(result);
					}
				
					
					return orderModel;
				}
		
		/**
		 * Posts a new discussion for the activity and returns the server's "flag".
		 */
		public String addDiscuss(String activityId,String discuss) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			intentObj.put("content", discuss);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.addDiscuss(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			String str = jObject.getString("flag");
			
			return str;
		}
		
		/**
		 * Each dataList element becomes a DiscussModel, and the list goes into the three-argument
		 * PageModel constructor with 2 as its last argument.
		 */
		public PageModel getDiscussByActivityId(String activityId,int page,int pageSize) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			intentObj.put("page", page);
			intentObj.put("pageSize", pageSize);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getDiscussByActivityId(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			ArrayList<DiscussModel>list = new ArrayList<DiscussModel>(); 
			JSONArray jsonArray = jObject.getJSONObject("pageVo").getJSONArray("dataList");
			for(int i=0;i<jsonArray.length();i++){
				DiscussModel discussModel  = new DiscussModel(jsonArray.getJSONObject(i));
				list.add(discussModel);
				
			}
			PageModel pageModel = new PageModel(jObject.getJSONObject("pageVo"),list,2);
			
			return pageModel;
		}
		
		
		/**
		 * Same as getDiscussByActivityId, but each row uses the DiscussModel(json, true)
		 * constructor and the request goes to the share-list endpoint.
		 */
		public PageModel getShareListByactivityId(String activityId,int page,int pageSize) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			intentObj.put("page", page);
			intentObj.put("pageSize", pageSize);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.getShareListByactivityId(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			ArrayList<DiscussModel>list = new ArrayList<DiscussModel>(); 
			JSONArray jsonArray = jObject.getJSONObject("pageVo").getJSONArray("dataList");
			for(int i=0;i<jsonArray.length();i++){
				DiscussModel discussModel  = new DiscussModel(jsonArray.getJSONObject(i),true);
				list.add(discussModel);
				
			}
			PageModel pageModel = new PageModel(jObject.getJSONObject("pageVo"),list,2);
			
			return pageModel;
		}
		
		
		
		/**
		 * Several arguments go out under different key names: typeId as "actyType", startTime as
		 * "time", endTime as "endtime", place as "address", phone as "telephone", detail as
		 * "content", fee as "price" and lowNumber as "num".
		 */
		public boolean publishActivity(int typeId,String title,String startTime,String endTime,String place,String phone,String detail,int fee,String lowNumber) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("actyType", typeId);
			intentObj.put("title", title);
			intentObj.put("time", startTime);
			intentObj.put("endtime", endTime);
			intentObj.put("address", place);
			intentObj.put("telephone", phone);
			intentObj.put("content", detail);
			intentObj.put("price", fee);
			intentObj.put("num", lowNumber);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.publishActivity(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return true;
			
		}
		
		/**
		 * Sends the same fields as publishActivity plus "activityId", posted to the updateActivity
		 * endpoint. Returns true on success and throws otherwise.
		 */
		public boolean editActivity(String activityId,int typeId,String title,String startTime,String endTime,String place,String phone,String detail,int fee,String lowNumber) 
				throws Exception {
			JSONObject intentObj = new JSONObject();
			intentObj.put("activityId", activityId);
			intentObj.put("actyType", typeId);
			intentObj.put("title", title);
			intentObj.put("time", startTime);
			intentObj.put("endtime", endTime);
			intentObj.put("address", place);
			intentObj.put("telephone", phone);
			intentObj.put("content", detail);
			intentObj.put("price", fee);
			intentObj.put("num", lowNumber);
			JSONObject jObject = null;
			int result = 0;
			jObject = HttpMgr.getInstance().postJson(
					ServerUrlConstants.updateActivity(), intentObj,true);
			result = jObject.getInt("result");
			if (result != 1) {
				throw new ResultCodeException(result);
			}
			return true;
			
		}
		
		

}
