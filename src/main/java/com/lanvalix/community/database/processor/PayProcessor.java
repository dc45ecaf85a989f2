/*
 * Places payment orders and reports their results to the server, and keeps a local cache of
 * payment records in step with it. Paging uses update-time marks in a VersionTable row under the
 * pay_record key: refreshOrderRecord asks for records after the stored after mark, and
 * loadMoreOrderRecord asks for records before the stored before mark. Both write through
 * PayRecordDao and notify PayRecord.CONTENT_URI. isAll reads the stored all flag. The order
 * methods return the identifier the server assigns, or throw ResultCodeException when result is
 * not 1.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;

import com.lanvalix.community.database.dao.PayRecordDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.OrderModelTwo;
import com.lanvalix.community.database.model.PayRecord;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.PayHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayProcessor {
	private static PayProcessor instance = new PayProcessor();
	
	public static PayProcessor getInstance(){
		return instance;
	}
	
	/**
	 * Never changed here, so every refresh sends Long.MAX_VALUE as its upper time bound.
	 */
	private long after = Long.MAX_VALUE;
	
	/** 支付宝支付，订单生成接口
	 * 
	 * @param pai
	 * @param payType
	 * @param startMonth
	 * @param month:支付月份
	 * @param productType:商品类型
	 * @param id
	 * @param endMonth
	 * @param should
	 * @return
	 * @throws Exception
	 */
	public String orderAlipay(int pai,int payType,String startMonth,  int month, int productType,long id,String endMonth,int should)throws Exception{
		// Shares PayHttpMgr.orderAlipay with getUnionTn and getOrderTn but passes fixed values in
		// the last slots except should, and returns the reply's no field.
		JSONObject jsonObject = PayHttpMgr.getInstance().orderAlipay(pai,payType,startMonth,month,productType,id,"nill",0.0,0,should);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return jsonObject.getString("no");
	}
	
	/** 支付宝支付，订单结果回调
	 * 
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public Boolean postOrderResult(String orderId,int payType)throws Exception{
		// Returns true on success; any other result is thrown as ResultCodeException with its
		// code.
		JSONObject jsonObject = PayHttpMgr.getInstance().orderResult(orderId, payType);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	/**
	 * 提交团购支付结果
	 * @param orderId
	 * @param payType
	 * @return
	 * @throws Exception
	 */
	public Boolean postPayResultInGroup(String orderId,int payType)throws Exception{
		JSONObject jsonObject = PayHttpMgr.getInstance().postPayResultInGroup(orderId, payType);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	/**
	 * 支付记录刷新
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public Integer refreshOrderRecord(Context context)throws Exception{
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		// A first run starts with after 0, before 0 and all 0, so the request asks for every
		// record up to Long.MAX_VALUE.
		if(versionTable == null){
			versionTable = new VersionTable(queryKey);
			versionTable.setAfter(0);
			versionTable.setBefore(0);
			versionTable.setAll((byte)0);
		}
		JSONObject jsonObject = PayHttpMgr.getInstance().getOrderRecord(versionTable.getAfter(), after);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		byte all = (byte)jsonObject.getInt("all");
		versionTable.setAll(all);
		// The all flag is saved before the list is inspected, so it persists even if parsing below
		// fails.
		VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		String s = jsonObject.getString("list");
		// A list field that is missing as text, the literal null, or empty ends the call early and
		// returns the all flag with both time marks unchanged.
		if(s == null || s.equals("null") || s.equals("")){
			if(versionTable.getAfter() == 0){
				versionTable.setAll(all);
			}
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			return (int)all;
		}
		
		
		JSONArray record = jsonObject.getJSONArray("list");
		
		long beforeNotice = 0;
		long afterNotice = 0;
		
		ArrayList<PayRecord> list = new ArrayList<PayRecord>();
		for(int i = 0; i < record.length(); ++i){
			JSONObject jsonObject0 = (JSONObject) record.get(i);
			PayRecord info = new PayRecord(jsonObject0);
			list.add(info);
			// The first element gives the after mark and the last gives the before mark. For
			// update times 500, 400, 300, after becomes 500 and before becomes 300 when all is 0.
			if(i == 0){
				afterNotice = info.getUpdateTime();
			}
			if(i == record.length() - 1){
				beforeNotice = info.getUpdateTime();
			}
		}
		// all 0 clears every cached record before the new page is inserted, and records the oldest
		// time for loadMoreOrderRecord.
		if(all == 0){
			PayRecordDao.getInstance().deleteAll(context);
			versionTable.setBefore(beforeNotice);
			versionTable.setAll(all);
		}
		// Unlike the notice refresh, after is always overwritten. An empty list array leaves
		// afterNotice at 0, so after is reset to 0.
		versionTable.setAfter(afterNotice);
		PayRecordDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(PayRecord.CONTENT_URI, null);
		VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
		// Returns the all flag, not the number of records.
		return (int)all;
	}
	
	/**
	 * 得到查询最新支付信息的key
	 * @return
	 */
	private String getQueryKey(){
		return "pay_record";
	}
	
	/**
	 * 判断订单表是否拉完
	 * @param context
	 * @return
	 */
	public boolean isAll(Context context){
		String queryKey = getQueryKey();
		VersionTable versionTable = VersionTableDao.getInstance().query(context, queryKey);
		if(versionTable != null){
			byte all = versionTable.getAll();
			// true only when a stored row exists and its flag is exactly 1.
			if(all == 1){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 加载更多订单信息
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public Integer loadMoreOrderRecord(Context context)throws Exception{
		VersionTable versionTable = VersionTableDao.getInstance().query(context, getQueryKey());
		if(versionTable != null){
			// Sends 0 as the lower bound and the stored before mark as the upper bound.
			JSONObject jsonObject = PayHttpMgr.getInstance().getOrderRecord(0, versionTable.getBefore());
			int result = jsonObject.getInt("result");
			if(result != 1){
				throw new ResultCodeException(result);
			}
			byte all = (byte)jsonObject.getInt("all");
			//以下为接数据
			long beforeNotice = 0;
			JSONArray record = jsonObject.getJSONArray("list");
			ArrayList<PayRecord> list = new ArrayList<PayRecord>();
			for(int i = 0; i < record.length(); ++i){
				JSONObject jsonObject0 = (JSONObject) record.get(i);
				PayRecord info = new PayRecord(jsonObject0);
				if(i == record.length() - 1){
					beforeNotice = info.getUpdateTime();
				}
				list.add(info);
			}
			PayRecordDao.getInstance().insertOrUpdate(context, list);
			context.getContentResolver().notifyChange(PayRecord.CONTENT_URI, null);
			versionTable.setAll(all);
			// An empty page leaves beforeNotice at 0, so before is stored as 0 together with the
			// new all flag.
			versionTable.setBefore(beforeNotice);
			VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
			// Returns the page size. The fallback below instead returns refreshOrderRecord's all
			// flag.
			return record.length();
		}
		else{
			return refreshOrderRecord(context);
		}
	}
	
	/** 银联支付，订单生成接口
	 * 
	 * @param pai
	 * @param payType
	 * @param startMonth
	 * @param month:支付月份
	 * @param productType:商品类型
	 * @param id
	 * @param endMonth
	 * @param yqb
	 * @param yjf
	 * @param should
	 * @return
	 * @throws Exception
	 */
	public String getUnionTn(int pai,int payType,String startMonth,  int month, int productType,long id,String endMonth,int yqb,int yjf,int should)throws Exception{
		// Returns tradeNumber from the same order request; yqb and yjf are passed through
		// unchanged.
		JSONObject jsonObject = PayHttpMgr.getInstance().orderAlipay(pai,payType,startMonth,month,productType,id,endMonth,yqb,yjf,should);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return jsonObject.getString("tradeNumber");
	}
	
	/** 银联支付，订单生成接口
	 * 
	 * @param pai
	 * @param payType
	 * @param startMonth
	 * @param month:支付月份
	 * @param productType:商品类型
	 * @param id
	 * @param endMonth
	 * @param yQBnumber
	 * @param yjf
	 * @param should
	 * @return
	 * @throws Exception
	 */
	public OrderModelTwo getOrderTn(int pai,int payType,String startMonth,  int month, int productType,long id,String endMonth,double yQBnumber,int yjf,int should)throws Exception{
		JSONObject jsonObject = PayHttpMgr.getInstance().orderAlipay(pai,payType,startMonth,month,productType,id,endMonth,yQBnumber,yjf,should);
		int result = jsonObject.getInt("result");
		// Builds the model from the reply's desc, tradeNumber, notifyUrl, money and orderNo
		// fields, then checks result.
		OrderModelTwo orderModelTwo = new OrderModelTwo();
		orderModelTwo.setGoodsName(jsonObject.getString("desc"));
		orderModelTwo.setOrderId(jsonObject.getString("tradeNumber"));
		orderModelTwo.setOrderStatus(jsonObject.getString("notifyUrl"));
		orderModelTwo.setGoodsPrice(jsonObject.getString("money"));
		orderModelTwo.setOrderNo(jsonObject.getString("orderNo"));
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return orderModelTwo;
	}
	
	
	/** 带返利余额去向去参数发送请求获取支付TN
	 * 
	 */
	public String goToPayGroupBuys(long userId,String pwd,String groupBuyGoodsId,String integral,String walletNum,String realMoney,int goodsNum,String receiptId)throws Exception{
		// The trade number sits inside a nested payResponse object; if that object is missing
		// after a result of 1, getJSONObject throws.
		JSONObject jsonObject = PayHttpMgr.getInstance().orderAlipayToGroupPay(userId,pwd,groupBuyGoodsId,integral,walletNum,realMoney,goodsNum,receiptId);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		return jsonObject.getJSONObject("payResponse").getString("tradeNumber");
	}
	
	/** 带返利余额去向去参数发送请求获取支付TN--去支付订单
	 * 
	 */
	public String goToPayGroupBuysPayMent(long userId,String pwd,String orderId,String groupBuyGoodsId,String integral, String walletNum,String realMoney,String goodsNum)throws Exception{
		JSONObject jsonObject = PayHttpMgr.getInstance().orderAlipayToGroupPayPayMent(userId,pwd,orderId,groupBuyGoodsId,integral,walletNum,realMoney,goodsNum);
		int result = jsonObject.getInt("result");
		if(result != 1){
			throw new ResultCodeException(result);
		}
		// Reads the trade number in the same nested way as goToPayGroupBuys, but for an existing
		// order identified by orderId.
		return jsonObject.getJSONObject("payResponse").getString("tradeNumber");
	}
	
	
}
