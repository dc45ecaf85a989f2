/*
 * Confirms a fee payment for either a room's property service or a parking space, then hands off
 * to ActPayConfirmNew. On start it looks up the current room in the local database by
 * Cookies.getRoomId(). If that row is absent, it fetches the room through RoomProcessor and builds
 * the view only after a successful fetch. The fee, period bounds and order type come from the
 * launching intent. The pay button forwards them to the next screen, adding the parking id and
 * month count for type 2.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.MyRoomInfoDao;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.TimeUtil;

public class ActConfirmOrderNew extends Activity implements View.OnClickListener {

	private TextView tvCommunity;
	private TextView tvBuilding;
	private TextView tvUnit;
	private TextView tvRoom;
	private TextView tvTime;
	private Button btnPay;
	private TextView tvMoeny;// 付款
	private String fee, shouldPay;
	// 类型 1--小区 2--车位
	private int type;
	// 车位id
	private long prarkId;
	private TextView tvParking;
	private LinearLayout llParking;
	/**
	 * Read only for parking orders; -1 when the intent lacks it.
	 */
	private int monthCount;
	/**
	 * Period bounds from the intent, shown through TimeUtil.convertToDate and forwarded unchanged
	 * on pay; 0 when absent.
	 */
	private int startTime;
	private int endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_confirm_order_new);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.pay_confirm));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		tvCommunity = (TextView) findViewById(R.id.tv_community_name);
		tvBuilding = (TextView) findViewById(R.id.tv_building_name);
		tvUnit = (TextView) findViewById(R.id.tv_unit_name);
		tvRoom = (TextView) findViewById(R.id.tv_room_name);
		tvTime = (TextView) findViewById(R.id.tv_date_name);
		tvMoeny = (TextView) findViewById(R.id.tv_money_number);
		llParking = (LinearLayout) findViewById(R.id.ll_parking);
		btnPay = (Button) findViewById(R.id.tv_pay_number);
		btnPay.setOnClickListener(this);
		// Only the presence of a local room row decides the path here; initView reads the row
		// again from the database, so after a fetch nothing is shown unless the processor stored
		// it there.
		MyRoomInfo myRoomInfo = MyRoomInfoDao.getInstance().queryById(this,
				Cookies.getRoomId());
		if (myRoomInfo == null) {
			doRequestInfo();
		} else {
			initView();
		}
	}

	private void initView() {
		// Intent extras are read first so that fee, type and the period are set before any text is
		// built; if the room row is missing, no view is filled.
		getLastActivityData();
		MyRoomInfo info = MyRoomInfoDao.getInstance().queryById(this,
				Cookies.getRoomId());
		if (info != null) {
			tvCommunity.setText(info.getCommunityName());
			tvBuilding.setText(info.getBuildingName());
			tvUnit.setText(info.getUnitName());
			tvRoom.setText(info.getRoomName());
			tvMoeny.setText(getString(R.string.pay_yuan, fee));
			// Type 1 shows only the period, and type 2 also reveals the parking row; any other
			// type, including the default 0, leaves the period text unset.
			if (type == 1) {
				initcommunityView(info);
			} else if (type == 2) {
				initParkingView(info);
			}
		}
	}

	private void getLastActivityData() {
		fee = getIntent().getStringExtra("fee");
		type = getIntent().getIntExtra("type", 0);
		startTime = getIntent().getIntExtra("startTime", 0);
		endTime = getIntent().getIntExtra("endTime", 0);
	}

	private void initParkingView(MyRoomInfo info) {
		llParking.setVisibility(View.VISIBLE);
		tvParking = (TextView) findViewById(R.id.tv_parking_name);
		monthCount = getIntent().getIntExtra("monthCount", -1);
		prarkId = getIntent().getLongExtra("id", -1);
		// The stored park is looked up only for a positive id, so the default -1 skips it; here
		// the period is shown only when that park row exists, unlike the community case.
		if (prarkId > 0) {
			Park record = ParkDao.getInstance().queryById(this, prarkId);
			if (record != null) {
				tvParking.setText(record.getName());
				tvTime.setText(getString(R.string.pay_olddate_to_newdate,
						TimeUtil.convertToDate(startTime),
						TimeUtil.convertToDate(endTime)));
			}

		}
	}

	private void initcommunityView(MyRoomInfo info) {

		tvTime.setText(getString(R.string.pay_olddate_to_newdate,
				TimeUtil.convertToDate(startTime),
				TimeUtil.convertToDate(endTime)));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_pay_number:
			intent = new Intent(this, ActPayConfirmNew.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("fee", fee);
			intent.putExtra("shouldpay", shouldPay);
			// Type is written as a literal, so only 1 or 2 reach the next screen; for any other
			// value no type extra is added.
			if (type == 1) {
				intent.putExtra("type", 1);
			} else if (type == 2) {
				intent.putExtra("type", 2);
				intent.putExtra("id", prarkId);
				intent.putExtra("monthCount", monthCount);

			}
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void doRequestInfo() {

		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false,
				true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getMyRoomInfo(
						ActConfirmOrderNew.this, Cookies.getRoomId(), 0L);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// Only a fetch that succeeds and returns true builds the view; on an exception or
				// false the screen stays unfilled.
				if (e == null && result) {
					initView();
				}
			}
		}.execute();
	}
}
