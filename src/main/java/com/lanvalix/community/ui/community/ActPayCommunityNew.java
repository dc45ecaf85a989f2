/*
 * Confirms a property-fee payment for the current room and works out its amount. onCreate starts
 * getIsFee, which redirects to ActUnOpen unless fees are open and a user is logged in, then fills
 * the views from the cached MyRoomInfo and refreshes that record from the server to fill them
 * again. The user picks a new paid-until date in a wheel dialog, which must be at least 20 days
 * after the current paid-until date, and getPayNumber then fetches the full and discounted amounts
 * and sets timeIsOk. The pay button hands the start and end times and both amounts to
 * ActPayConfirmNew only once timeIsOk is true.
 */
package com.lanvalix.community.ui.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.MyRoomInfoDao;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.GroupBuyHttpMgr;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.homepage.ActUnOpen;
import com.lanvalix.community.ui.widget.JudgeDate;
import com.lanvalix.community.ui.widget.ScreenInfo;
import com.lanvalix.community.ui.widget.WheelMain;
import com.lanvalix.community.utils.MoneyUtils;
import com.lanvalix.community.utils.TimeUtil;
import com.lanvalix.community.utils.UiTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 物业缴费信息确认界面新界面
 */
public class ActPayCommunityNew extends Activity implements View.OnClickListener {

	private TextView tvCommunity, tvBuilding, tvUnit, tvRoom, tvArea, tvEnd,
			tvPayDay, tvUnitPrice, tvPayTotal,tvPayTotalDiscount,
			 tvDiscount, tvTime;
	private LinearLayout linearLayout;
	/**
	 * Current paid-until timestamp from MyRoomInfo.getLastPropertyFee(); passed on as the
	 * payment's startTime.
	 */
	private int payLastTime;// 上次缴费时间戳
	/**
	 * Set false when a new date of 20 or more days is picked and true once getPayNumber succeeds,
	 * so pay waits for fresh amounts.
	 */
	private boolean timeIsOk = false; // 判断结束时间是否大于开始时间20天
	/**
	 * Second "/"-separated part of the amount response, shown with str_fuhao and passed on as
	 * "fee".
	 */
	private String strResult;
	/**
	 * Raw unit price from MyRoomInfo, sent unchanged to getMyRoomPay; the display divides it by
	 * 100.
	 */
	private int UnitPrice = 0;
	private double AreaNum = 0;
	/**
	 * Year of the paid-until date; it becomes the picker's first selectable year.
	 */
	private int payLastYear;
	/**
	 * Factor strictly between 0 and 1, or 1 when the room's value falls outside that range.
	 */
	private double discount;
	/**
	 * Chosen end date as the compact int from wheelMain.getTimeNoSpit().
	 */
	private int endTime;
	/**
	 * First part of the amount response, shown with str_fuhao_undiscount and passed on as
	 * "shouldpay".
	 */
	private String shouldPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set; if fees are closed, this screen is replaced once the
		// answer arrives.
		getIsFee();
		setContentView(R.layout.activity_pay_community_new);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.pay_community_new);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		init();
		// Shows cached room data immediately; doRequestInfo calls updateViews again after the
		// server refresh.
		updateViews();
		// Room id 0 means no room is selected, so the screen closes at once.
		if (Cookies.getRoomId() != 0) {
			doRequestInfo();
		} else {
			UiTools.showToast(this, "no room");
			finish();
		}

	}

	private void updateViews() {
		MyRoomInfo info = MyRoomInfoDao.getInstance().queryById(this,
				Cookies.getRoomId());
		if (info != null) {
			discount=info.getRoomDiscount();
			// A discount of 0, 1 or more hides the discount line and leaves amounts unchanged.
			if(discount>=1||discount<=0){
				tvDiscount.setVisibility(View.GONE);
				discount=1;
			}else{
				tvDiscount.setVisibility(View.VISIBLE);
				// Shown multiplied by ten, so a factor of 0.85 displays as 8.5.
				tvDiscount.setText(getString(R.string.pay_discount, MoneyUtils
						.getMoneyString(discount*10)));
			}
			// The stored price divided by 100 for display, e.g. 350 shows as 3.5.
			double unitPrice = (double) info.getUnitPrice() / 100;
			UnitPrice = info.getUnitPrice();
			tvUnitPrice.setText(getString(R.string.pay_unit_price, unitPrice));//单价
			tvCommunity.setText(info.getCommunityName());//小区
			tvBuilding.setText(info.getBuildingName());//楼座
			tvUnit.setText(info.getUnitName());//单元
			tvRoom.setText(info.getRoomName());//门牌号
			tvArea.setText(getString(R.string.pay_area, MoneyUtils
					.getMoneyString(info.getTotalArea())));//面积
			AreaNum = info.getTotalArea();
			tvEnd.setText(getString(R.string.pay_last_property_fee,
					TimeUtil.convertToDate(info.getLastPropertyFee())));//到期时间
			payLastYear = Integer.valueOf(TimeUtil.convertToDateReturnYear(info
					.getLastPropertyFee()));
			payLastTime = info.getLastPropertyFee();//到期时间戳

		}
	}

	private void init() {
		findViewById(R.id.btn_pay).setOnClickListener(this);
		tvCommunity = (TextView) findViewById(R.id.tv_community_name);
		tvBuilding = (TextView) findViewById(R.id.tv_building_name);
		tvUnit = (TextView) findViewById(R.id.tv_unit_name);
		tvRoom = (TextView) findViewById(R.id.tv_room_name);
		tvArea = (TextView) findViewById(R.id.tv_area_name);
		tvPayDay = (TextView) findViewById(R.id.tv_pay_day_number);//计费天数
		tvPayDay.setText(getString(R.string.total_str_pay, 0));
		tvUnitPrice = (TextView) findViewById(R.id.tv_money_number);//月单价
		tvPayTotal = (TextView) findViewById(R.id.tv_pay_money_number);//总额
		tvPayTotalDiscount = (TextView) findViewById(R.id.tv_pay_money_number_discount);//优惠后总额
		tvDiscount = (TextView) findViewById(R.id.tv_discount);//优惠信息
		tvEnd = (TextView) findViewById(R.id.tv_end);//到期时间
		tvTime = (TextView) findViewById(R.id.tv_time_text);//更新的到期时间
		linearLayout = (LinearLayout) findViewById(R.id.ll_chooice_time);
		linearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.ll_chooice_time:
			showChooise();
			break;
		case R.id.btn_pay:
			if (timeIsOk) {
				Intent intent = new Intent(this, ActPayConfirmNew.class);
				intent.putExtra("startTime", payLastTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("fee", strResult);
				intent.putExtra("type", 1);
				// The "type" value 1 is passed as is alongside the amounts.
				intent.putExtra("shouldpay", shouldPay);
				startActivity(intent);
				finish();
			} else {
				UiTools.showDialogSingleChoiseNew("温馨提示", "请选择缴费时间",this);
			}
			break;
		default:
			break;
		}
	}

	WheelMain wheelMain;

	/**
	 * Parses tvTime when it already holds a previously picked date.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private void showChooise() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tvTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Text such as "未设置" fails this check, so the picker opens on the current date instead.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minitu = calendar.get(Calendar.MINUTE);
		// Class-wide setter, so the wheel's first year is the paid-until year.
		WheelMain.setSTART_YEAR(payLastYear);
		wheelMain.initDateTimePicker(year, month, day, hours, minitu);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("选择时间")
				// 设置对话框的标题
				.setView(timepickerview)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tvTime.setText(wheelMain.getTime());
								try {
									Calendar d1 = Calendar.getInstance();
									// The paid-until timestamp is reformatted to yyyy-MM-dd so
									// both ends are parsed the same way, at midnight.
									String time1 = TimeUtil
											.convertToDateNew(payLastTime);

									d1.setTime(new SimpleDateFormat(
											"yyyy-MM-dd").parse(time1));
									Calendar d2 = Calendar.getInstance();
									d2.setTime(new SimpleDateFormat(
											"yyyy-MM-dd").parse(wheelMain
											.getTime()));
									int payDay = TimeUtil.getDaysBetween(d1, d2);
									// Example: a pick 19 days after the paid-until date is
									// rejected, while 20 days is accepted and priced.
									if (payDay >= 20) {
										timeIsOk = false;
										tvPayDay.setText(getString(
												R.string.total_str_pay, payDay));
										endTime = wheelMain.getTimeNoSpit();
										// Sends the start and end dates, raw unit price, area and
										// discount factor for pricing.
										getPayNumber(time1, wheelMain.getTime(),UnitPrice , AreaNum ,discount);
									} else {
										// Clears the pick so the next dialog opens on the current
										// date.
										tvTime.setText("未设置");
										UiTools.showDialogSingleChoiseNew("温馨提示", "缴费时间必须在20天以上",ActPayCommunityNew.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}
	protected void getPayNumber(final String  startTime,final String endTime,final int unit,final double areaNum,final double discount) {
		new PostGetTask<String>(this, R.string.loading, R.string.faile, false,
				true, false) {
			@Override
			protected String doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getMyRoomPay(startTime,endTime,unit,areaNum,discount);
			}

			@Override
			protected void doPostJob(Exception e, String result) {

				if (e == null) {
					// The response is split on "/", e.g. "300.00/255.00" gives shouldPay "300.00"
					// and strResult "255.00".
					shouldPay = result.split("/")[0];
					strResult = result.split("/")[1];
					timeIsOk = true;
					tvPayTotal.setText(getString(R.string.str_fuhao, strResult));
					tvPayTotalDiscount.setText(getString(R.string.str_fuhao_undiscount, shouldPay));
				}
			}
		}.execute();
	}
	private void doRequestInfo() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false,
				true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getMyRoomInfo(
						ActPayCommunityNew.this, Cookies.getRoomId(), 0);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// The views are refilled only when the refresh reports true.
				if (e == null && result) {
					updateViews();
				}
			}
		}.execute();
	}
	/*判断小区是否开通物业缴费  如果关闭跳转提示界面*/
	protected void getIsFee() {
		new PostGetTask<String>(this) {
			@Override
			protected String doBackgroudJob() throws Exception {
				return GroupBuyHttpMgr.getInstance().getIsFee();

			}

			@Override
			protected void doPostJob(Exception e, String result) {

				if (e == null && result != null) {
					// Any value other than 1, or a user id of 0, counts as fees not open.
					if (Integer.valueOf(result).intValue() != 1
							|| Cookies.getUserId() == 0) {
						startActivity(new Intent().setClass(
								ActPayCommunityNew.this, ActUnOpen.class));
						finish();
					}

				} else {
					// A failed or null answer also sends the user to the not-open screen.
					startActivity(new Intent().setClass(
							ActPayCommunityNew.this, ActUnOpen.class));
					finish();
				}
			}
		}.execute();
	}

}
