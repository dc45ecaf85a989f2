/*
 * Shows a parking renewal screen where the user picks an end date instead of a fixed term.
 * initView reads the Park row named by the intent's "id" extra, shows its unit price and discount,
 * and stores the last paid date. Tapping the time label opens a date wheel, and the chosen date
 * must lie at least 20 days past the last paid date. An accepted date sets endTime and starts a
 * background request that prices the span and fills the full and discounted totals and strResult.
 * The pay button sends the dates, strResult and the park id to ActConfirmOrderNew only after a
 * date has been accepted and a price has arrived.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.dao.UserProfileDao;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.model.UserProfile;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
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

public class ActPayParkNew extends Activity implements View.OnClickListener {

	private TextView tvCommunity;
	private TextView tvEnd;
	private TextView tvParkName;
	private TextView tvDiscount;
	private TextView tvUnitPrice;
	private TextView tvTime;
	private TextView tvPayDay;
	private TextView tvPrice6;
	private TextView tvPrice6Dis;

	private int endTime;
	private int payLastTime;
	private long parkId;
	private double discount;
	private double disCountNew;
	/**
	 * Discounted total from the last price request, kept as text. It is null until a request
	 * succeeds and is cleared whenever a new date is accepted, which keeps the pay button inactive
	 * in between.
	 */
	private String strResult;
	/**
	 * Year part of payLastTime, given to the date wheel as its start year.
	 */
	private int payLastYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_park_new);
		// init must run first, because initView writes to the views that init looks up.
		init();
		initView();
	}

	private void initView() {
		parkId = getIntent().getLongExtra("id", -1);
		if (parkId == -1) {
			ActPayParkNew.this.finish();
		}

		// On this screen the community name comes from the user's profile, not from a room record.
		UserProfile userInfo = UserProfileDao.getInstance().query(this, Cookies.getUserId());
		String communityName = null;
		if (userInfo != null) {
			communityName = userInfo.getCommunityName();
		}

		Park info = ParkDao.getInstance().queryById(ActPayParkNew.this, parkId);
		// finish() does not end this method, so the return stops the rest from running without a
		// park.
		if (parkId == -1 || info == null) {
			ActPayParkNew.this.finish();
			return;
		}

		discount = info.getParkingDiscount();
		// Discounts that are not strictly between 0 and 1 count as none, with a factor of 1; all
		// others are shown times ten.
		if (discount >= 1 || discount <= 0) {
			tvDiscount.setVisibility(View.GONE);
			discount = 1;
		} else {
			tvDiscount.setVisibility(View.VISIBLE);
			tvDiscount.setText(this.getString(R.string.pay_discount,
					MoneyUtils.getMoneyString(discount * 10)));
		}
		
		// The raw stored fee, not divided by 100, is what getPayNumber sends for pricing.
		UnitPrice = info.getFee();

		double unitPrice = info.getFee() / 100d;
		double unitPriceDis = info.getFee() / 100d * discount;

		tvUnitPrice.setText(getString(R.string.pay_unit_price_park,
				MoneyUtils.getMoneyString(unitPrice)));
		tvCommunity.setText(communityName);
		tvParkName.setText(info.getName());
		payLastTime = Integer.valueOf(info.getLastFee());
		// Dividing the yyyyMMdd integer by 10000 drops the month and day and leaves the year.
		payLastYear = payLastTime / 10000;
		tvEnd.setText(getString(R.string.pay_last_property_fee_park,
				TimeUtil.convertToDate(payLastTime)));
	}

	private void init() {
		// Button
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		// TextView
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		tvParkName = (TextView) findViewById(R.id.tv_park_name);
		tvDiscount = (TextView) findViewById(R.id.tv_discount);
		tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
		tvTime = (TextView) findViewById(R.id.tv_time_text);
		tvTime.setOnClickListener(this);
		tvPayDay = (TextView) findViewById(R.id.tv_pay_day);
		tvPrice6 = (TextView) findViewById(R.id.tv_price_6);
		tvPrice6Dis = (TextView) findViewById(R.id.tv_price_6_dis);

		// Button
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			ActPayParkNew.this.finish();
			break;
		case R.id.tv_time_text:
			showChooise();
			break;
		case R.id.btn_pay:
			// The tap does nothing unless a date of at least 20 days has been accepted and its
			// price request has finished.
			if (!timeIsOk || strResult == null) {
				break;
			}
			Intent it = new Intent(getBaseContext(), ActConfirmOrderNew.class);
			it.putExtra("startTime", payLastTime);
			it.putExtra("endTime", endTime);
			it.putExtra("fee", strResult);
			it.putExtra("type", 2);
			it.putExtra("id", parkId);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	WheelMain wheelMain;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 日期选择控件
	 */
	private void showChooise() {
		// 初始化 时间选择控件
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(ActPayParkNew.this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tvTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The wheel opens on the date already shown if the label holds a yyyy-MM-dd date, and
		// otherwise on the current time.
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
		// Passes the last paid year to WheelMain as its start year before the wheel is built.
		WheelMain.setSTART_YEAR(payLastYear);
		wheelMain.initDateTimePicker(year, month, day, hours, minitu);
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择时间").setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tvTime.setText(wheelMain.getTime());
				try {
					Calendar oldDate = Calendar.getInstance();
					// The start date is the last paid date, turned into yyyy-MM-dd text so that
					// both ends parse with the same pattern.
					String oldTime = TimeUtil.convertToDateNew(payLastTime);
					/** 起始时间  */
					oldDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(oldTime));
					/** 结束时间  */
					Calendar nowDate = Calendar.getInstance();
					nowDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(wheelMain.getTime()));
					int days = TimeUtil.getDaysBetween(oldDate, nowDate);
					// Spans shorter than 20 days are refused and the label is reset: a pick 19
					// days after the last paid date is rejected, while 20 days is accepted.
					if (days >= 20) {
						timeIsOk = true;
						tvPayDay.setText(getString(R.string.pay_day_str_new, days));
						endTime = wheelMain.getTimeNoSpit();
						// Cleared before the new request so that a price computed for an earlier
						// date cannot be paid while this one is pending.
						strResult = null;
						getPayNumber(oldTime, wheelMain.getTime(),UnitPrice,AreaNum,discount);
					} else {
						tvTime.setText("未设置");
						UiTools.showDialogSingleChoiseNew("温馨提示", "缴费时间必须在20天以上",ActPayParkNew.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	private boolean timeIsOk = false;
	private int UnitPrice = 0;
	/**
	 * AreaNum keeps the value 0 in this class, and that is what gets passed as the area to the
	 * pricing call.
	 */
	private double AreaNum = 0;
	
	/**
	 * 根据时间、单元格单价，计算
	 */
	protected void getPayNumber(final String startTime,final String endTime,final int unit,final double areaNum,final double discount) {
		new PostGetTask<String>(ActPayParkNew.this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected String doBackgroudJob() throws Exception {
				// The processor returns the full and discounted totals as one string, split by a
				// slash.
				return RoomProcessor.getInstance().getMyRoomPay(startTime, endTime, unit, areaNum, discount);
			}
			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null) {
					// Index 1 is the discounted total kept for payment and index 0 is the full
					// total; for example, "300/240" shows 300 and 240 and stores "240".
					strResult = result.split("/")[1];
					tvPrice6.setText(ActPayParkNew.this.getString(R.string.pay_yuan, result.split("/")[0]));
					tvPrice6Dis.setText(ActPayParkNew.this.getString(R.string.pay_yuan, strResult));
				}
			}
		}.execute();
	}

}
