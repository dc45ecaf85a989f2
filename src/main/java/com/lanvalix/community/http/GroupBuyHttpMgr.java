/*
 * Wraps the server calls behind the group-buy, advert, order, address and purse screens and turns
 * their JSON replies into model objects. Each method builds an optional JSON body, posts it
 * through the shared HttpMgr singleton, and reads the reply's "result". Any code other than 1
 * becomes a ResultCodeException carrying that code. Otherwise the named array or fields are mapped
 * into models. The methods differ on an empty array: some return null and others an empty list, so
 * callers must check which one they use.
 */
package com.lanvalix.community.http;

import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.AssestReconder;
import com.lanvalix.community.database.model.GroupBuy;
import com.lanvalix.community.database.model.GroupBuyDetail;
import com.lanvalix.community.database.model.PayMent;
import com.lanvalix.community.database.model.UserAddress;
import com.lanvalix.community.database.model.UserPurse;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyHttpMgr {
	
	/**
	 * Created eagerly when the class loads and holds no other state, so every caller shares this
	 * one stateless object.
	 */
	private static GroupBuyHttpMgr instance = new GroupBuyHttpMgr();	
	
	public static GroupBuyHttpMgr getInstance(){
		return instance;
	}
	
	public ArrayList<GroupBuy> getGroupBuyJSON() throws Exception{
		ArrayList<GroupBuy> groupBuys = null;
    	// Posts with no body; the endpoint needs no parameters.
    	JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getGroupBuyUrl(), null, true);
    	String result = jsonObject.getString("result");
    	// Integer.valueOf throws NumberFormatException if "result" is not numeric; a code such as
    	// 0 is thrown as ResultCodeException(0) before any list is read.
    	if(1!=Integer.valueOf(result)){    		
    		throw new ResultCodeException(Integer.valueOf(result));
    	}
    	
    	// The server's current time is read once and stamped on every GroupBuy, so all items
    	// compare against the same server clock rather than the device's.
    	String nowtime=jsonObject.getString("nowTime");
    	JSONArray jArray = jsonObject.getJSONArray("purchaseList");
        // An empty purchaseList leaves groupBuys null, so callers get null rather than an empty
        // list.
        if(jArray.length()>=1){
        	groupBuys = new ArrayList<GroupBuy>();
        	for (int i = 0; i < jArray.length(); i++) {
        		// The cast throws ClassCastException if an element is not a JSON object.
        		JSONObject j = (JSONObject) jArray.get(i);
        		GroupBuy grouBuy = new GroupBuy(j);
        		grouBuy.setNowTime(nowtime);
        		groupBuys.add(grouBuy);
        	}
        }
    	return groupBuys;
	}


	/**
	 * Unlike getGroupBuyJSON, this returns an empty list when "list" is empty, and it passes
	 * communityId into every Advert it builds.
	 */
	public ArrayList<Advert> getGroupBuyPicJSON(long communityId) throws Exception{
		//获取拼团广告url
		JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getGroupAdavter(), null, true);
		String result = jsonObject.getString("result");
		if(1!=Integer.valueOf(result)){
			throw new ResultCodeException(Integer.valueOf(result));
		}
		JSONArray jArray = jsonObject.getJSONArray("list");
		ArrayList<Advert> adverts = new ArrayList<Advert>();
		
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject j = (JSONObject) jArray.get(i);
			Advert info = new Advert(j,communityId);
			adverts.add(info);
		}
		return adverts;
	}
	
	/**
	 * isWaitForFee is sent as given, as a string, together with the user id; an empty orderList
	 * yields an empty list, not null.
	 */
	public ArrayList<GroupBuyDetail> getGroupBuyDetailInMyOrderJSON(long userID,String isWaitForFee) throws Exception {
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("userId", userID);
        jsonObjectParam.put("isWaitForFee", isWaitForFee);
        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getGroupDetailInMyOrderUrl(), jsonObjectParam, true);
        String result = jsonObject.getString("result");
        if(1!=Integer.valueOf(result)){
        	throw new ResultCodeException(Integer.valueOf(result));
        }
		JSONArray jArray = jsonObject.getJSONArray("orderList");       
		ArrayList<GroupBuyDetail> as = new ArrayList<GroupBuyDetail>();
		if(jArray.length()>=1){
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject j = (JSONObject) jArray.get(i);
				// Rows are built with the two-argument GroupBuyDetail constructor and flag 1,
				// unlike getGroupBuyDetailJSON, which uses the one-argument form.
				GroupBuyDetail assestReconder = new GroupBuyDetail(j,1);
				as.add(assestReconder);
			}
		}
		return as;	
	}
	
	//获取首页图片信息
		public ArrayList<String> getHomePagePicUrl() throws Exception {
			
			JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getHomePagePicUrl(), null, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
	        // Stays null when "advertise" is empty, so callers must handle null.
	        ArrayList<String> picUrl=null;
			JSONArray  jArray=jsonObject.getJSONArray("advertise");
			if(jArray.length()>=1){
				picUrl=new ArrayList<String>();
				for(int i=0;i<jArray.length();i++){
					JSONObject j = (JSONObject) jArray.get(i);
					// getString throws JSONException if an entry has no "pic" key, which aborts
					// the whole call.
					String pic=j.getString("pic");
					picUrl.add(pic);
				}			
			}
			return picUrl;
		}
		
		//获取收费公示的开关信息
			public String getIsFee() throws Exception {
				
				JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getIsFee(), null, true);
		        String result = jsonObject.getString("result");
		        if(1!=Integer.valueOf(result)){
		        	throw new ResultCodeException(Integer.valueOf(result));
		        }
		        // The "isFee" value is returned as a raw string, and the caller interprets it.
		        String re=jsonObject.getString("isFee");
		        return re;
			}
	
		public Boolean getDeteleMyOrderJSON(long userID ,String orderId) throws Exception {
			// The method ends in true or an exception, never false: a non-1 result throws before
			// bln is set.
			Boolean bln=false;
	        JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userID);
	        jsonObjectParam.put("orderId", orderId);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getDeteleMyOrderUrl(), jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
	        bln=true;
			return bln;	
		}
		
		/*
		 * 删除我的地址
		 * */
		public Boolean getDeteleMyAddressJSON(long userID ,String addressId) throws Exception {
			// As with order deletion, this either returns true or throws ResultCodeException.
			Boolean bln=false;
	        JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userID);
	        jsonObjectParam.put("addressId", addressId);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getDeteleMyAddressUrl(), jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
	        bln=true;
			return bln;	
		}
		/**
		 * The three purse fields are read as strings and wrapped in a list that always holds
		 * exactly one UserPurse; a missing field throws JSONException.
		 */
		public ArrayList<UserPurse> getComfirmOrderJSON(long userID) throws Exception {
	       JSONObject jsonObjectParam = new JSONObject();
	       jsonObjectParam.put("userId", userID);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getUserPurseUrl(), jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
	        String integralNumStr = jsonObject.getString("integralNum");
	        String walletStr = jsonObject.getString("wallet");
	        String integralStr = jsonObject.getString("integral");
	        ArrayList<UserPurse> arr=new ArrayList<UserPurse>();
	        UserPurse userPurse=new UserPurse();
	        userPurse.setIntegralNum(integralNumStr);//积分
	        userPurse.setWallet(walletStr);//钱包
	        userPurse.setIntegral(integralStr);//原积分
	         //添加到集合中
	        arr.add(userPurse);
	        
			return arr;	
		}
		
		public UserPurse getWallAndInte(long userID) throws Exception {
	    	JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userID);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getWallAndInte(), jsonObjectParam, true);
	        
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
	        // The wallet is read as a double and the integral as an int, then turned into strings:
	        // a wallet of 12 becomes "12.0" and an integral of 5 becomes "5".
	        String walletStr = jsonObject.getDouble("wallet")+"";
	        String integralStr = jsonObject.getInt("integral")+""; 
	        UserPurse arr=new UserPurse();
	        arr.setIntegral(integralStr);//原积分
	        arr.setWallet(walletStr);//钱包
			return arr;	
		}
		
		/*获取积分充值或者钱包充值记录*/
		
		public ArrayList<AssestReconder> getSelectAssestJSON(long userID,int type) throws Exception {
			String urlU=null;
			// Only type 1 selects the points endpoint; any other value, including 0 or 2, selects
			// the wallet endpoint.
			if(type==1){//惠币
				 urlU=ServerUrlConstants.getUserAssest();
			}else{//钱包
				urlU=ServerUrlConstants.getUserAssestWallet();
			}
			JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userID);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(urlU, jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
			JSONArray jArray = jsonObject.getJSONArray("dataList");       
			
			ArrayList<AssestReconder> as=null;
			// An array length is never negative, so an empty dataList still reaches the else
			// branch and yields an empty list.
			if(jArray.length()<0){	
					return as;
				}else{
					as=new ArrayList<AssestReconder>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject j = (JSONObject) jArray.get(i);
						AssestReconder assestReconder = new AssestReconder(j);
						as.add(assestReconder);
					}
					return as;	
				}
			
		}
	     /*
	      *获取用户地址列表
	      */
	     public ArrayList<UserAddress> getUserAddressJSON(long userId) throws Exception {
	    	JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userId);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getUserAddressUrl(), jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
			JSONArray jArray = jsonObject.getJSONArray("addressList");       
			
			ArrayList<UserAddress> as=null;
			// An empty addressList returns null, not an empty list.
			if(jArray.length()<1){	
					return as;
				}else{
					as=new ArrayList<UserAddress>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject j = (JSONObject) jArray.get(i);
						UserAddress assestReconder = new UserAddress(j);
						as.add(assestReconder);
					}
					return as;	
				}
		}
	     
	     /*
	      *拼团支付信息，返回整个实体
	      */
	     public PayMent getPayMentJSON(long userId,String orderId) throws Exception {
	    	JSONObject jsonObjectParam = new JSONObject();
	        jsonObjectParam.put("userId", userId);
	        jsonObjectParam.put("orderId", orderId);
	        JSONObject jsonObject = HttpMgr.getInstance().postJson(ServerUrlConstants.getPayMentJSONUrl(), jsonObjectParam, true);
	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
			JSONArray jArray = jsonObject.getJSONArray("payTheTailList");       
			// Only the first entry of payTheTailList is used; an empty array makes
			// getJSONObject(0) throw JSONException.
			JSONObject j = jArray.getJSONObject(0);
			PayMent payMent=new PayMent(j);
			return payMent;	
		}

	     
		public ArrayList<GroupBuyDetail> getGroupBuyDetailJSON(String goodID) throws Exception{
			ArrayList<GroupBuyDetail> groupBuyDetails = null;
			// The request is made by AppreciationHttpMgr, which returns the raw reply, so the
			// result check and the parsing are done here.
			JSONObject jsonObject=AppreciationHttpMgr.getInstance().getGroupBuyDetail(goodID);

	        String result = jsonObject.getString("result");
	        if(1!=Integer.valueOf(result)){
	        	throw new ResultCodeException(Integer.valueOf(result));
	        }
			JSONArray jArray = jsonObject.getJSONArray("detailsList");       
			
			if(jArray.length()<1){	
					return null;
				}else{
					// nowTime is read only when rows exist, so an empty detailsList returns null
					// even if the reply has no nowTime.
					String nowtime=jsonObject.getString("nowTime");
					groupBuyDetails=new ArrayList<GroupBuyDetail>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject j = (JSONObject) jArray.get(i);
						GroupBuyDetail grouBuy=new GroupBuyDetail(j);
						grouBuy.setNowTime(nowtime);
						groupBuyDetails.add(grouBuy);
					}
					return groupBuyDetails;	
				}
		}

	     
}
