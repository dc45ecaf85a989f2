/*
 * Keeps a local notice cache in step with the server by paging on update times stored in a
 * VersionTable row under the notice key. refresh and refreshNotice ask for items newer than the
 * row's after mark. loadMore asks for items older than its before mark. All three write notices
 * through NoticeDao, notify Notice.CONTENT_URI and save the row again. refreshNew,
 * getUnReadedNoticeNum and ChengeNoticeTag only query or update the server and store nothing. A
 * failing call throws ResultCodeException.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvalix.community.database.dao.NoticeDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.ComplainAndRepairHttpMgr;
import com.lanvalix.community.http.NoticeHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeProcessor {
	/**
	 * Single shared instance. Its list and moreList fields are overwritten by later calls, so each
	 * result depends on the call made most recently.
	 */
	private static NoticeProcessor instance = new NoticeProcessor();
	
	public static NoticeProcessor getInstance(){
		return instance;
	}
	
	/**
	 * Never changed by this class, so every request sends Long.MAX_VALUE as its upper time bound,
	 * which places no upper limit on update times.
	 */
	private long after = Long.MAX_VALUE;
	/**
	 * Shared buffer that refresh and refreshNotice clear and refill. The list refreshNotice
	 * returns is this object, so a later refresh changes a list a caller is still holding.
	 */
	ArrayList<Notice> list=new ArrayList<Notice>();
	/**
	 * The older notices the last loadMore brought, for the list on screen.
	 */
	private ArrayList<Notice> moreList = new ArrayList<Notice>();
	
	/**
	 * Returns the batch from the latest loadMore. loadMore swaps in a new list rather than
	 * clearing this one, so a reference taken earlier keeps its old contents.
	 */
	public ArrayList<Notice> getMoreList(){
		return moreList;
	}
	
	public Boolean requestRepair(long cid,Bitmap bitmap,String note,int way,int type) throws Exception {
		// Returns true on success; any result other than 1 is thrown as ResultCodeException with
		// that code.
		JSONObject jsonObject = ComplainAndRepairHttpMgr.getInstance().repair(cid, note, bitmap, way, type);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	/**
	 * 下拉刷新，获取最新的公告
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public int refresh(Context context,long cname,long userId) throws Exception{
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		// A first run has no row yet, so it starts with after 0, before 0 and all 0, asking the
		// server for everything up to Long.MAX_VALUE.
		if(versionTable == null){
			versionTable = new VersionTable(queryKey);
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte)0);
		}
		JSONObject jsonObject = NoticeHttpMgr.getInstance().getNotice(cname,versionTable.getAfter(), after, userId);//获取此条公告
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		
		long beforeNotice = 0;
		long afterNotice = 0;
		byte all = (byte)jsonObject.getInt("all");//获取是否是最早一条信息
		// When the list text is empty and no before mark has been stored yet, the all flag is
		// saved at once.
		if(TextUtils.isEmpty(jsonObject.getString("list")) && versionTable.getBefore() == 0){
			versionTable.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		}
		JSONArray notices = jsonObject.getJSONArray("list");//加载获取的JSONArray
		list.clear();
		// The first element sets the after mark and the last sets the before mark. For update
		// times 300, 200, 100, afterNotice is 300 and beforeNotice is 100. A one-item list sets
		// both to the same value.
		for(int i = 0; i < notices.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) notices.get(i);
			Notice notice = new Notice(jsonObject0);
			list.add(notice);
			if(i == 0){
				afterNotice = notice.getUpdateTime();//获取此条公告的时间
			}
			if(i == notices.length() - 1){
				beforeNotice = notice.getUpdateTime();//获取后面公告发布的时间
			}
		}
		// all 0 wipes the cache and records the oldest time as before, so loadMore continues from
		// there. Otherwise after advances only while before is still 0; once a before mark exists,
		// after keeps its old value.
		if(all == 0){
			NoticeDao.getInstance().deleteAll(context);
			versionTable.setBefore(beforeNotice);
			versionTable.setAll(all);
		}
		else{
			if(versionTable.getBefore() == 0){
				versionTable.setAfter(afterNotice);
			}
		}
		NoticeDao.getInstance().insertOrUpdate(context, list);
		// Observers of the notice URI reload only after the rows are written.
		context.getContentResolver().notifyChange(Notice.CONTENT_URI, null);
		VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		// Returns the server's all flag, widened from byte, rather than a count of notices.
		return all;
	}
	
	/**
	 * 下拉刷新，获取最新的公告
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Notice> refreshNotice(Context context,long cname,long userId) throws Exception{
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		if(versionTable == null){
			versionTable = new VersionTable(queryKey);
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte)0);
		}
		// Performs the same request, bookkeeping and writes as refresh. Only the return value
		// differs: the shared list buffer instead of the all flag.
		JSONObject jsonObject = NoticeHttpMgr.getInstance().getNotice(cname,versionTable.getAfter(), after, userId);//获取此条公告
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		
		long beforeNotice = 0;
		long afterNotice = 0;
		byte all = (byte)jsonObject.getInt("all");//获取是否是最早一条信息
		if(TextUtils.isEmpty(jsonObject.getString("list")) && versionTable.getBefore() == 0){
			versionTable.setAll(all);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		}
		JSONArray notices = jsonObject.getJSONArray("list");//加载获取的JSONArray
		list.clear();
		for(int i = 0; i < notices.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) notices.get(i);
			Notice notice = new Notice(jsonObject0);
			list.add(notice);
			if(i == 0){
				afterNotice = notice.getUpdateTime();//获取此条公告的时间
			}
			if(i == notices.length() - 1){
				beforeNotice = notice.getUpdateTime();//获取后面公告发布的时间
			}
		}
		if(all == 0){
			NoticeDao.getInstance().deleteAll(context);
			versionTable.setBefore(beforeNotice);
			versionTable.setAll(all);
		}
		else{
			if(versionTable.getBefore() == 0){
				versionTable.setAfter(afterNotice);
			}
		}
		NoticeDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Notice.CONTENT_URI, null);
		VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		return list;
	}
	
	
	/**
	 * 获取首页公告
	 * @param context
	 * @param cname
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<String> refreshNew(Context context,long cname,long userId) throws Exception{
		// Sends 0 as the lower bound, so the version table is neither read nor written. The
		// Notice(context, json) constructor is used here, and only titles are returned, in reply
		// order.
		JSONObject jsonObject = NoticeHttpMgr.getInstance().getHomepageNotice(cname,0,after, userId);//获取此条公告
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		
		JSONArray notices = jsonObject.getJSONArray("list");//加载获取的JSONArray
		ArrayList<String> NoticeTitle=new ArrayList<String>();
		for(int i = 0; i < notices.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) notices.get(i);
			Notice notice = new Notice(context,jsonObject0);
			NoticeTitle.add(notice.getTitle());
		}
		return NoticeTitle;
	}
	
	
	/**
	 * 获取公告类型有没有未读
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ArrayList<String> getUnReadedNoticeNum(Context context,long cname,long userId) throws Exception{
		// Sends 0 as the lower bound as well. Only type-0 notices are counted: types 0, 2, 0 give
		// ["0", "0"], so the list size is the number of type-0 notices.
		JSONObject jsonObject = NoticeHttpMgr.getInstance().getNotice(cname,0, after, userId);//获取此条公告
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		
		JSONArray notices = jsonObject.getJSONArray("list");//加载获取的JSONArray
		ArrayList<String> noticeType = new ArrayList<String>();
		for(int i = 0; i < notices.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) notices.get(i);
			Notice notice = new Notice(jsonObject0);
			if(notice.getType()==0){
				noticeType.add(""+notice.getType());
			}
		}
		return noticeType;
	}
	
	
	/**
	 * 改变未读状态的公告
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String ChengeNoticeTag(Context context,String type,long userId) throws Exception{
		JSONObject jsonObject = NoticeHttpMgr.getInstance().ChangeNoticeTag(type, 0, after, userId);//改变标志状态
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		
		// Any result other than 1 has already thrown, so a normal return is always "1".
		return result+"";
	}
	
	/**
	 * 上啦加载更多公告
	 * @param context
	 * @param cname
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public int loadMore(Context context,long cname,long userId) throws Exception{
		// Replaced before anything else, so after an early return or an exception getMoreList
		// gives an empty list, not the previous batch.
		moreList = new ArrayList<Notice>();
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		if(versionTable != null){
			// Asks for notices before the stored before mark, with 0 as the lower bound.
			JSONObject jsonObject = NoticeHttpMgr.getInstance().getNotice(cname,0, versionTable.getBefore(), userId);
			int result = jsonObject.getInt("result");
			if(result != 1){
				throw new ResultCodeException(result);
			}
			byte all = (byte)jsonObject.getInt("all");
			//以下为接受json的数据
			long beforeNotice = 0;
			JSONArray notices = jsonObject.getJSONArray("list");
			versionTable.setAll(all);
			// The all flag is saved even when the page turns out empty. In that case before is
			// left unchanged and 0 is returned.
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			if(notices.length() < 1){
				return 0;
			}
			
			//获取到充分更新的list消息
			ArrayList<Notice> list = moreList;
			for(int i = 0; i < notices.length(); ++i){
				JSONObject jsonObject0 = (JSONObject) notices.get(i);
				Notice notice = new Notice(jsonObject0);
				if(i == notices.length() - 1){
					beforeNotice = notice.getUpdateTime();
				}
				list.add(notice);
			}
			// before moves to the last item's update time, so the next call continues below it.
			versionTable.setBefore(beforeNotice);
			NoticeDao.getInstance().insertOrUpdate(context, list);
			context.getContentResolver().notifyChange(Notice.CONTENT_URI, null);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			return list.size();
		}
		else{//如果一条信息都没有执行refresh()
			// With no stored row there is nothing to page from. This path returns refresh's all
			// flag (0 or 1), not a count of loaded notices.
			return refresh(context,cname,userId);
		}
	}
	
	/**
	 * 得到查询最新未读信息的key
	 * @return
	 */
	private String getQueryKey(){
		return "notice";
	}
	
	/**
	 * 查询最早一条信息版本是否发送完全
	 * 否: false
	 * 是: true
	 * @param context
	 * @return
	 */
	public boolean isBeforeAll(Context context){
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		if(versionTable != null){
			byte all = versionTable.getAll();
			// true only when the stored flag is exactly 1; a missing row gives false.
			if(all == 1){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
}
