/*
 * Builds payment requests, namely order creation, group-buy orders and payment of existing group
 * orders, plus queries for payment status and records. Each method posts a JSON body through the
 * shared HttpMgr and returns the raw reply unchecked. Group-buy payment follows a server sequence:
 * create or pay the order, then report or query its outcome.
 */
package com.lanvalix.community.http;

import org.json.JSONObject;

public class PayHttpMgr {	


	public static PayHttpMgr getInstance(){
		return instance;
	}

	/**
	 * Declared after getInstance, but static initialization finishes before any call to
	 * getInstance can return, so the instance is never null there.
	 */
	private static PayHttpMgr instance = new PayHttpMgr();

	public JSONObject orderAlipay(int pai,int payType,String startMonth,int month,int productType,long id,String endMonth,double yqb,int yjf,int pay) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("pai", pai);
		jsonObjectParam.put("payType", payType);
		
		jsonObjectParam.put("startMonth", startMonth);
		jsonObjectParam.put("month", month);
		jsonObjectParam.put("productType", productType);
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("endMonth", endMonth);
		
		// The yjf argument is sent as "integral" and yqb as "wallet".
		jsonObjectParam.put("integral", yjf);
		jsonObjectParam.put("wallet", yqb);
		
		
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getOrderUrl(), jsonObjectParam, true);		
		return jsonObject;
	}
	//获得订单，提交到服务器获得订单号
	public JSONObject orderAlipayToGroupPay(long userId,String pwd,String groupBuyGoodsId,String integral,String walletNum,String realMoney,int goodsNum,String receiptId) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userId);
		
		jsonObjectParam.put("pwd", pwd);
		jsonObjectParam.put("groupBuyGoodsId", groupBuyGoodsId);
		jsonObjectParam.put("integral", integral);
		jsonObjectParam.put("walletNum", walletNum);
		jsonObjectParam.put("realMoney", realMoney);
		jsonObjectParam.put("goodsNum", goodsNum);
		jsonObjectParam.put("receiptId", receiptId);
		
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getGroupBuyOrderUrl(), jsonObjectParam, true);		
		return jsonObject;
	}

	//提交已有订单的拼团支付信息到服务器
	public JSONObject orderAlipayToGroupPayPayMent(long userId,String pwd,String orderId,String groupBuyGoodsId,String integral,String walletNum,String realMoney,String goodsNum) throws Exception{		
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userId);
		
		jsonObjectParam.put("pwd", pwd);
		jsonObjectParam.put("orderId", orderId);
		jsonObjectParam.put("groupBuyGoodsId", groupBuyGoodsId);
		jsonObjectParam.put("integral", integral);
		jsonObjectParam.put("walletNum", walletNum);
		jsonObjectParam.put("realMoney", realMoney);
		jsonObjectParam.put("goodsNum", goodsNum);
		
		
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getGroupBuyOrderPayMentUrl(), jsonObjectParam, true);		
		return jsonObject;
	}

	
	//向服务器查询订单支付结果
	public JSONObject orderResult(String id, int type) throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		// The order id is sent as a string together with a type code chosen by the caller.
		jsonObjectParam.put("id", id);
		jsonObjectParam.put("type", type);		
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getOrderResultUrl(), jsonObjectParam, true);
		return jsonObject;
	}
	//拼团通知服务器支付成功的结果
	public JSONObject postPayResultInGroup(String orderId, int payType) throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("orderId", orderId);
		jsonObjectParam.put("payType", payType);		
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.postPayResultInGroup(), jsonObjectParam, true);
		return jsonObject;
	}
	


	//支付记录
	public JSONObject getOrderRecord(long before, long after) throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("before", before);
		jsonObjectParam.put("after", after);
		// Payment records are paged by before/after cursors, up to 100 per request.
		jsonObjectParam.put("count", 100); //每次数据量
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getOrderRecordUrl(), jsonObjectParam, true);
		return jsonObject;
	}

}
