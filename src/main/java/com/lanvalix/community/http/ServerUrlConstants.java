/*
 * Builds the server addresses the app uses by joining a base, fetched from
 * ConstantsUtil.getWebServerUrl() on every call, to a fixed path. The class holds no state and
 * caches nothing, so each result reflects whatever base that method returns at that moment. Most
 * paths sit under /duoyi, a few under /mall/app and /SeckillQueue, and a final group under
 * /www/html names .html pages on the same base. Callers need no setup and no call order. Several
 * methods return identical strings, so a changed path must be edited in each of them.
 */
package com.lanvalix.community.http;

import com.lanvalix.community.utils.ConstantsUtil;

/**
 * The class has only static methods and no fields, and every method has the form base plus literal
 * path. Each path starts with a slash, so the base is expected to have no trailing slash: a base B
 * gives B/duoyi/user/login, while a base ending in a slash would give a doubled slash. If the base
 * were null, Java string concatenation would produce the text null followed by the path rather
 * than throwing.
 */
public class ServerUrlConstants {
	/**
	 * The follow-up step for a forgotten password uses a separate path,
	 * /duoyi/user/changeforgetpw, returned by getChangeForgetPasswordUrl.
	 */
	public static String getForgetPWUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/forgetpw";
	}
	
	public static String getLoginUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/login";
	}
	
	/**
	 * Targets /duoyi/user/updateUserInfo, a different path from the /duoyi/user/profile returned
	 * by getUpdateUserProfileUrl, so the two are not interchangeable.
	 */
	public static String upDataCommunityName() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/updateUserInfo";
	}
	

	
	/**
	 * Registration and captcha paths use the /duoyi/userweb prefix, while getregisterCheck and
	 * login use /duoyi/user.
	 */
	public static String getRegisterUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userweb/newRegister";
	}
	
	/**
	 * Sits under /duoyi/userCenter together with the pay-password code request (sendCode) and the
	 * change path (changePayWord).
	 */
	public static String getRegisterPayPwdUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/verifyCodeCreatePayWord";
	}
	
	/**
	 * /duoyi/userweb/verify differs from getCheckVersionUrl's /duoyi/user/verify only in the
	 * middle segment, so the two are easy to confuse when editing.
	 */
	public static String getVerifyUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userweb/verify";
	}
	
	public static String checkVerifyUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userweb/contrastVerify";
	}
	
	public static String getregisterCheck() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/registerCheck";
	}
	
	/**
	 * 获取修改支付密码的验证码
	 */
	public static String getVerifyCodeUrlforPayPwd() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/sendCode";
	}
	
	public static String getChangeForgetPasswordUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/changeforgetpw";
	}
	
	public static String getUpdateUserProfileUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/profile";
	}
	
	public static String getProfileUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getprofile";
	}
	
	/**
	 * Returns /duoyi/user/verify, not a version path; getCheckUpdateUrl separately returns
	 * /duoyi/user/version.
	 */
	public static String getCheckVersionUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/verify";
	}
	
	/**
	 * The room paths (getmyrooms, bindroom, addmyroom, deletemyroom) all share the /duoyi/user
	 * prefix.
	 */
	public static String getMyRooms() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getmyrooms";
	}
	public static String getBindRoomUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/bindroom";
	}
	
	/**
	 * Shares the /duoyi/userNeighbor prefix with getCommunityListUrl and
	 * getNeighborCommunityListUrl.
	 */
	public static String getbindCommunityUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userNeighbor/addCommunityAll";
	}
	
	
	public static String getChangePasswordUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/changepassword";
	}

	public static String getChangePayPasswordUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/changePayWord";
	}
	
	public static String getCommunityListUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userNeighbor/getNewCommunity";
	}
	
	
	
	public static String getNeighborCommunityListUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userNeighbor/showNeighborCommunitiesByCity";
	}
	
	
	/**
	 * Uses the /duoyi/appSeckill prefix, the same as getMxDetail, getResult, getcheckRoomFee,
	 * getcheckComm, getGoodList and getgetOrderModel.
	 */
	public static String getOrderDetail(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/getOrderDetail";
	}
	
	
	/**
	 * getbuildings, getunits and getrooms are three sibling paths under /duoyi/user that differ
	 * only in their last segment.
	 */
	public static String getBuildListUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getbuildings";
	}
	
	public static String getUnitListUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getunits";
	}
	
	public static String getRoomListUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getrooms";
	}
	public static String getAddRoomUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/addmyroom";
	}
	
	/**
	 * Returns /duoyi/community/findCompany; the path segment does not match the method name.
	 */
	public static String showCommuntiyname(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/community/findCompany";
	}
	
	public static String getYellowPageUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/yellowpage/getyellowpages";
	}
	
	/**
	 * /duoyi/complain/complain is one of two complaint paths here; getComplainUrl returns
	 * /duoyi/complain/multigraphcomplain.
	 */
	public static String getCompainUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/complain";
	}
	
	/**
	 * The repair path and the appointment-repair path below both use the multigraph form.
	 */
	public static String getRepairUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/multigraphrepair";
	}
	 
	public static String getOrderRepairUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/multigraphAppointRepair";
	}
	
	/**
	 * Notice paths share /duoyi/notice with the carousel (getCarousel) and the read-state path
	 * (readnote).
	 */
	public static String getNoticeUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/notice/getnoticesnew";
	}
	
	
	public static String getHomePageNoticeUrl(){
		return ConstantsUtil.getWebServerUrl()+ "/duoyi/notice/getCarousel";
	}
	
	/*获取已读未读消息请求地址*/
	public static String ChangeNoticeType() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/notice/readnote";
	}
	
	/**
	 * 切换城市
	 */
	public static String getCityUrl() {
		// Under /duoyi/user, separate from the province, city, district and street lookups under
		// /duoyi/userCenter further down.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/gethotcities";
	}
	
	
	/**
	 * 收货地址
	 */
	public static String getcreateAddress() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/addAddress";
	}
	
	/**
	 * 添加地址的地址
	 */
	public static String getProvnce() {
		// getProvnce, getCity, getDistrict and getSteet are four /duoyi/userCenter lookups. They
		// are distinct from getLifeProvince and getCityByProvince, which use
		// /duoyi/lifepay/BasicData.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getProvince";
	}
	
	public static String getCity() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getCity";
	}
	
	public static String getDistrict() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getDistrict";
	}
	
	public static String getSteet() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getSteet";
	}
	
	
	/**
	 * 生活圈地址
	 */
	public static String getShopUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/service/getshopsbytype";
		
	}
	
	/**
	 * The last segment, getworkreportshtml, is a single literal and contains no file extension.
	 */
	public static String getWorkReportUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/notice/getworkreportshtml";
	}
	
	/**
	 * 小区经济
	 */
	public static String getFinanceReportUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/notice/getfinancereport";
	}
	
	/**
	 * 我的房屋具体信息
	 */
	public static String getMyRoomInfoUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/community/getroominfo";
	}
	
	/**
	 * 获取房屋的物业费信息
	 */
	public static String getMyRoomPayUrl(){
		// The property-fee paths (getFee, order, result, logs) and getWallAndInte share the
		// /duoyi/pai prefix.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pai/getFee";
	}
	
	/**
	 * 获取物业费订单地址
	 */
	public static String getOrderUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pai/order";
	}
	
	/**
	 * 获取定金支付接口
	 */
	public static String getGroupBuyOrderUrl(){
		// The group-buy payment paths (toEnsurePay, payTheTail, makeSurePay, showPayTheTail,
		// toCheckPassword) share /duoyi/appPurchase.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/toEnsurePay";
	}
	/**
	 * 提交接口 
	 */
	public static String getGroupBuyOrderPayMentUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/payTheTail";
	}
	
	/**
	 * 获取即可支付结果
	 */
	public static String getOrderResultUrl(){
		// Belongs to /duoyi/pai, not to the /duoyi/appPurchase group-buy paths around it.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pai/result";
	}
	
	/**
	 * 尾款支付结果
	 */
	public static String postPayResultInGroup(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/makeSurePay";
	}
	
	/**
	 * 获取物业费用缴费记录
	 */
	public static String getOrderRecordUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pai/logs";
		
	}
	/**
	 * 活动列表的数据
	 */
	public static String getCommunityActivityUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/service/getactivities";
	}
	/**
	 * 车位列表
	 */
	public static String getParkListUrl(){
		// The parking list comes from /duoyi/community, while the user's own parking paths (list,
		// add, delete, by room) use /duoyi/user.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/community/getparkings";
	}
	/**
	 * 我的车位列表
	 */
	public static String getMyParkListUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getmycommunityparkings";
	}
	/**
	 * 添加车位
	 */
	public static String getBindParkUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/addmyparking";
	}
	/**
	 * 删除车位
	 */
	public static String getDeleteParkUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/deletemyparking";
	}
	
	/**
	 * 删除房屋的
	 */
	public static String getDeleteRoomUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/deletemyroom";
	}
	
	
	/**
	 * 获取首页图片的接口
	 */
	public static String getAdvertUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/service/getfrontinfo";
	}
	
	/**
	 * Uses the /duoyi/NewAppActivity prefix, a different string from /duoyi/appNewActivity; each
	 * method is tied to one of the two.
	 */
	public static String gethomepageActivity(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/homepageActivity";
	}
	
	/**
	 * 获取妙赚币
	 */
	public static String getgetMZB(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getMZB";
	}
	
	/**
	 * 获取广场的列表信息接口
	 */
	public static String getPlazaForPage(){
		// One of two paths under /mall/app instead of /duoyi; the other is getUploadPictureUrlNew.
		return ConstantsUtil.getWebServerUrl() + "/mall/app/plaza/getPlazaForPage";
	}
	
	
	/**
	 * 获取启动页
	 */
	public static String getStartPage(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/service/getMQDAndroid";
	}
	
	/**
	 * 获取秒杀详情
	 */
	public static String getMxDetail(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/getSeckillDetail";
	}
	
	/**
	 * 统计接口
	 */
	public static String userAccess(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/userAccess";
	}
	
	/**
	 * 获取秒杀信息
	 */
	public static String getResult(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/getResult";
	}
	
	public static String getcheckRoomFee(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/checkRoomFee";
	}
	
	/**
	 * 马上抢购
	 */
	public static String getcheckComm(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/checkComm";
	}
	
	/**
	 * 活动列表
	 */
	public static String getGoodList(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/getSecKillFiveGoods";
	}
	
	/**
	 * 获取秒杀标示
	 */
	public static String getKillFlag(){
		// The only path under /SeckillQueue, yet it is joined to the same base as every /duoyi
		// path.
		return ConstantsUtil.getWebServerUrl() + "/SeckillQueue/seckill/queue";
	}


	public static String getFeedbackUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/suggest";
	}

	/**
	 * Shares /duoyi/appPraiseCompany with tijiao.
	 */
	public static String getAdminList(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPraiseCompany/getAdminList";
	}

	/**
	 * 验证小区口令是否正确
	 */
	public static String getCommunityInfoUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getcommunityinfo";
	}
	
	/**
	 * 活动的类型
	 */
	public static String getActivityTypes(){
		// The only path under /duoyi/pcNewActivity; publishing and listing use
		// /duoyi/appNewActivity.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pcNewActivity/getType";
	}

	/**
	 * 发布活动
	 */
	public static String getPublishActivity(){
		// Returns exactly the same string as publishActivity.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/publish";
	}

	public static String getCheckUpdateUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/version";
	}

	public static String getComplainAndRepaireUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/getusercomplains";
	}
	
	/**
	 * 小区的活动选择
	 */
	public static String getCommunityActivity(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getCommActivity";
	}
	/**
	 * 用户的活动
	 */
	public static String getCommunityUserListActivity(){
		// Returns exactly the same string as getMyCommunityActivity.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getMyActivity";
	}
	
	public static String getgetOrderModel(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appSeckill/getOrder";
	}
	/**
	 * 个人活动列表
	 */
	public static String getMyCommunityActivity(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getMyActivity";
	}
	
	/**
	 * 个人活动详情
	 */
	public static String getCommunityActivityNewModel(){
		// Returns exactly the same string as getDiscussModelList; getCommunityActivityNewModel2
		// differs only by the trailing 2 in getDetail2.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getDetail";
	}
	
	/**
	 * 取消活动发布
	 */
	public static String cancelPublishNew(){
		// Returns exactly the same string as cancelPublish.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/cancelPublish";
	}

	/**
	 * 群主取消活动
	 */
	public static String cancelAttend(){
		// Returns exactly the same string as cancelAttendNew.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/cancel";
	}
	
	/**
	 * 普通用户取消报名和报名
	 */
	public static String appNewActivityjoin(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/join";
	}
	
	
	/**
	 * 查看邻里活动详情
	 */
	public static String getCommunityActivityNewModel2(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getDetail2";
	}	
	
	/**
	 * 评价的接口
	 */
	public static String getEvaluateComplainRecord(){
		// Sits under /duoyi/complain with the process-task and comment paths below.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/getcomplainsbyuserId";
	}


	/**
	 * 投诉的处理记录
	 */
	public static String getProcessTaskUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/getprocesstasks";

	}

	/**
	 * 投诉的评价提交
	 */
	public static String getEvaluateUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/comment";
	}

	/**
	 * 我的积分接口
	 */
	
	public static String getIntegralByJson(){
		// The path ends in /duoyi/userCenter/repair; its complaint counterpart
		// getComplainIntegralByJson ends in /duoyi/userCenter/complains.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/repair";
	}

	public static String getDiscussModelList(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/getDetail";
	}
	/**
	 * 退出群
	 */
	public static String cancelAttendNew(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appNewActivity/cancel";
	}
	
	
	/**
	 * 分享计数
	 */
	public static String addshare(){
		// This method and all later activity social paths use the /duoyi/NewAppActivity prefix.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addshare";
	}
	// 取消社区活动发布
		public static String cancelPublish() {
			// The expression is split over two lines but yields one string, identical to
			// cancelPublishNew.
			return ConstantsUtil.getWebServerUrl()
					+ "/duoyi/appNewActivity/cancelPublish";
		}

		// 发布社区活动
		public static String publishActivity() {
			// Returns the same string as getPublishActivity.
			return ConstantsUtil.getWebServerUrl()
					+ "/duoyi/appNewActivity/publish";
		}

		
		
		//活动更新
		public static String updateActivity(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/updateActivity";
		}
		
		
		//讨论区
		public static String getDiscussByActivityId(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/getDiscussByActivityId";
		}
		
		
		/**
		 * 分享
		 */
		public static String getShareListByactivityId(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/getShareListByactivityId";
		}
		
		
		
		
		
		/**
		 * 点赞发布
		 */
		public static String addgood(){
			// Like and unlike come in pairs under NewAppActivity: addgood with deletegood, and
			// addShareGood with deleteShareGood.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addgood";
		} 
		
		/**
		 * 点赞分享
		 */
		public static String addSharegood(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addShareGood";
		} 
		
		/**
		 * 点赞评论
		 */
		public static String addcomment(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addcomment";
		} 	
		
		/**
		 * 点赞评论2
		 */
		public static String addsharecomment(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addShareComment";
		} 		
		
	
	
		//获取省名
		public static String getLifeProvince(){
			// Lookup paths for life payments use /duoyi/lifepay/BasicData.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/BasicData/getProvince";
		} 	
		
		//获取省下面城市名称
		public static String getCityByProvince(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/BasicData/getCityByProvince";
		} 
		
		//通过城市名得到该城市Id
		
		public static String getCityNameById(){
			// The path segment is getCityIdByCityName, the reverse of what the method name reads.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/BasicData/getCityIdByCityName";
		} 
		
		
		
		//通过cityId和项目类别Id得到对应的单位或者代理商
		public static String getUnitByCityAndProject(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/BasicData/getUnitByCityAndProject";
		} 
		
		
		//获取水煤账单信息
		public static String getwaterCoalBill(){
			// Bill query, bill creation and order history use different subpaths under
			// /duoyi/lifepay: liferecharge, payBill and Order.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/liferecharge/getwaterCoalBill";
		} 
		
		//历史缴费
		public static String getOrderHistoryList(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/Order/getOrderHistoryList";
		} 
		
		//手机话费
		public static String getItemInfo(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/mobile/getItemInfo";
		} 
		
		
		/**
		 * Differs from getOrderHistoryList only by the missing List suffix in the last segment.
		 */
		public static String getOrderHistory(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/Order/getOrderHistory";
		} 
			
		
		//水煤交费生成订单
		public static String getcreateBill(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/lifepay/payBill/createBill";
		} 
			
		
		
		public static String addDiscuss(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/addDiscuss";
		} 
		
		//取消点赞接口
		public static String deletegood(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deletegood";
		} 
		
		
		//取消分享点赞
		public static String deleteShareGood(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deleteShareGood";
		}
		
		
		
		/**
		 * 删除讨论区
		 */
		public static String doDeteleDiscuss(){
			// Delete paths use lower-case segments for discuss and comment, but camel case for
			// deleteShare and deleteShareComment.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deletediscuss";
		}	
		
		/**
		 * 删除分享信息
		 */
		public static String doDeteleShare(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deleteShare";
		}		
		
		
		/**
		 * 删除评论
		 */
		public static String doDeteleConment(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deletecomment";
		}		
		
		/**
		 * 删除分享区评论
		 */
		public static String doDeteleShareConment(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/deleteShareComment";
		}	
		
		
		
		/**
		 * 投诉的积分接口
		 */
		
		public static String getComplainIntegralByJson(){
			// Shares the /duoyi/userCenter prefix with getIntegralByJson and getHouseKeeperByJson.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/complains";
		}
	
		
		
		/**
		 * 小区管家接口
		 */
		
		public static String getHouseKeeperByJson(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getHousekeeper";
		}
		
		
		/**
		 * 活动人员 接口
		 */
		public static String getAllUserInfo(){
			// Returns the getUserByactivityId path under NewAppActivity.
			return ConstantsUtil.getWebServerUrl() + "/duoyi/NewAppActivity/getUserByactivityId";
		}
	
		
		/**
		 * Uses /duoyi/user like the other own-parking paths.
		 */
		public static String getBindParkByRoomIdUrl(){
			return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getparkingsbyroomid";
		}
	
	/**
	 * Upload uses two paths, this one under /duoyi/notice and getUploadPictureUrlNew under
	 * /mall/app/comm.
	 */
	public static String getUploadPictureUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/notice/uploadpicture";
	}
	
	public static String getUploadPictureUrlNew() {
		return ConstantsUtil.getWebServerUrl() + "/mall/app/comm/uploadPic";
	}
	
	/**
	 * Differs from getCompainUrl, which returns /duoyi/complain/complain without the multigraph
	 * form.
	 */
	public static String getComplainUrl() {
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/multigraphcomplain";
	}
	
	
	public static String getGroupAdavter(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/getMTG";
	}
	
	/**
	 * The last segment is spelled getAllPrucahses and must match the server exactly.
	 */
	public static String getGroupBuyUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/getAllPrucahses";
	}
	
	public static String getGroupBuyDetailUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/getDetailsByGoodsId";
	}
	
	/**
	 * 获取支付信息的接口
	 */
	public static String getUserPurseUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/toPurchase";
	}
	

	
	
	public static String getWallAndInte(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/pai/getWallAndInte";
	}
	
	
	public static String tijiao(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPraiseCompany/praise";
	}
	
	
	/**
	 * 获取用户资产信息 积分
	 */
	public static String getUserAssest(){
		// Uses the /duoyi/PcIntegral prefix; the wallet records below use /duoyi/PcWallet.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/PcIntegral/getIntegralRecords";
	}
	/**
	 * 妙赚钱包信息
	 */
	public static String getUserAssestWallet(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/PcWallet/getWalletRecords";
	}
	
	/**
	 * 获取用户地址接口
	 */
	public static String getUserAddressUrl(){
		// The user address paths (getAddress, addAddress, delAddress) all share /duoyi/userCenter.
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getAddress";
	}
	
	
	
	/**
	 * 获取折扣
	 */
	public static String getPayMentJSONUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/showPayTheTail";
	}
	
	
	
	public static String getGroupDetailInMyOrderUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/showAllOrderByUserId";
	}
	
	
	public static String doGetStatus(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/getState";
	}
	
	
	public static String getCommunityCompalinTimeAndPhone(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/complain/getCommunityCompalinTimeAndPhone";
	}
	
	
	/**
	 * Separate from getAdvertUrl, which returns /duoyi/service/getfrontinfo.
	 */
	public static String getHomePagePicUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/service/getMSYAdvertise";
	}
	
	
	public static String getIsFee(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/user/isFee";
	}
	/**
	 * Under /duoyi/appPurchase, separate from the address delete path under /duoyi/userCenter.
	 */
	public static String getDeteleMyOrderUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/deleteOrderByOrderId";
	}
	
	
	/**
	 * 删除添加的地址
	 */
	public static String getDeteleMyAddressUrl(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/userCenter/delAddress";
	}
	
	
	
	
	/**
	 * 进行的尾款的获取的密码是否已经存在
	 */
	public static String getisHavaPwd(){
		return ConstantsUtil.getWebServerUrl() + "/duoyi/appPurchase/toCheckPassword";
	}
	
	
	/**
	 * 积分钱包链接
	 */
	public static String getPointsMall(){
		// From here to the end, each method returns a .html page path under /www/html, joined to
		// the same base as the service paths.
		return ConstantsUtil.getWebServerUrl() + "/www/html/wanzhuanjifen/wallet2.html";
	}
	
	
	/**
	 * 我的妙赚 链接
	 */
	public static String getMyCenter(){
		return ConstantsUtil.getWebServerUrl() + "/www/html/wode/mine.html";
	}
	/**
	 * 小区广场
	 */
	public static String getSquare(){
		return ConstantsUtil.getWebServerUrl() + "/www/html/xiaoquguangchang/square.html";
	}
	/**
	 * 登录地址
	 */
	public static String getLogin(){
		// This is a page path, while getLoginUrl returns the /duoyi/user/login service path.
		return ConstantsUtil.getWebServerUrl() + "/www/html/zhuce/login.html";
	}
	
	/**
	 * 小区经济
	 */
	public static String getCommunityEconomy(){
		// This is a page path, while getFinanceReportUrl returns /duoyi/notice/getfinancereport.
		return ConstantsUtil.getWebServerUrl() + "/www/html/jinrong/CommunityFinance.html";
	}
	/**
	 * 小区广场详情
	 */
	public static String getDeatilContent(){
		// Shares the /www/html/xiaoquguangchang folder with getSquare.
		return ConstantsUtil.getWebServerUrl() + "/www/html/xiaoquguangchang/squareDetail.html";
	}
	
}
