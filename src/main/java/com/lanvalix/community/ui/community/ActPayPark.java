/*
 * Shows a parking renewal screen built around fixed terms. It reads the Park row named by the
 * intent's "id" extra and the current room's MyRoomInfo, then shows the monthly fee and the totals
 * for 1, 3, 6, 12 and 24 months, at both full and discounted price. onCreate first fills the views
 * from local data, then fetches the room info in the background and fills them again on success. A
 * radio group sets monthCount and endTime, which is the park's last paid date moved forward by
 * that many months. The pay button hands these values, together with the discounted total for the
 * chosen term, to ActPayConfirmNew.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.MyRoomInfoDao;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.MoneyUtils;
import com.lanvalix.community.utils.TimeUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActPayPark extends Activity implements View.OnClickListener {
	private TextView tvCommunity;
	private TextView tvPrice1;
	private TextView tvPrice3;
	private TextView tvPrice6;
	private TextView tvPrice12;
	private TextView tvPrice24;
	private TextView tvEnd;
	private TextView tvPrice1Dis;
	private TextView tvPrice3Dis;
	private TextView tvPrice6Dis;
	private TextView tvPrice12Dis;
	private TextView tvPrice24Dis;
	private TextView tvParkName;
	private TextView tvUnitPrice;
	private TextView tvBuild;
	private TextView tvUnit;
	private TextView tvRoom;
	private TextView tvDiscount;

	/**
	 * Row id of the Park being paid for, read from the intent; it is -1 when the extra is absent.
	 */
	private long parkId;

	/**
	 * Term in months picked in the radio group. It starts at 6, and the listener only sets it to
	 * 1, 3, 6, 12 or 24, which are the values the pay button's switch handles.
	 */
	private int monthCount = 6;
	/**
	 * endTime and payLastTime hold dates as yyyyMMdd integers: payLastTime is the park's last paid
	 * date, and endTime is that date moved forward by monthCount months.
	 */
	private int endTime;
	private int payLastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_park);
		findViews();
		updateViews();
		// A room id of 0 means no room is selected; without one there is no room info to show, so
		// the screen closes.
		if (Cookies.getRoomId() != 0L) {
			doRequestInfo();
		} else {
			UiTools.showToast(this, "no room");
			ActPayPark.this.finish();
		}
	}

	private void findViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.pay_park);
		((View) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		tvCommunity = (TextView) findViewById(R.id.tv_community_name);
		tvPrice1 = (TextView) findViewById(R.id.tv_price_1);
		tvPrice3 = (TextView) findViewById(R.id.tv_price_3);
		tvPrice6 = (TextView) findViewById(R.id.tv_price_6);
		tvPrice12 = (TextView) findViewById(R.id.tv_price_12);
		tvPrice24 = (TextView) findViewById(R.id.tv_price_24);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		tvPrice1Dis = (TextView) findViewById(R.id.tv_price_1_dis);
		tvPrice3Dis = (TextView) findViewById(R.id.tv_price_3_dis);
		tvPrice6Dis = (TextView) findViewById(R.id.tv_price_6_dis);
		tvPrice12Dis = (TextView) findViewById(R.id.tv_price_12_dis);
		tvPrice24Dis = (TextView) findViewById(R.id.tv_price_24_dis);
		tvParkName = (TextView) findViewById(R.id.tv_date_name);
		tvUnitPrice = (TextView) findViewById(R.id.tv_money_number);
		tvBuild = (TextView) findViewById(R.id.tv_building_name);
		tvUnit = (TextView) findViewById(R.id.tv_unit_name);
		tvRoom = (TextView) findViewById(R.id.tv_room_name);
		tvDiscount = (TextView) findViewById(R.id.tv_discount);

		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					monthCount = 1;
					// Each choice recomputes endTime from the same payLastTime base, so switching
					// between terms never adds months on top of each other.
					endTime = returnEndTimeByOldTime(payLastTime, 1);
					break;
				case R.id.radio3:
					monthCount = 3;
					endTime = returnEndTimeByOldTime(payLastTime, 3);
					break;
				case R.id.radio6:
					monthCount = 6;
					endTime = returnEndTimeByOldTime(payLastTime, 6);
					break;
				case R.id.radio12:
					monthCount = 12;
					endTime = returnEndTimeByOldTime(payLastTime, 12);
					break;
				case R.id.radio24:
					monthCount = 24;
					endTime = returnEndTimeByOldTime(payLastTime, 24);
					break;
				default:
					break;
				}
			}
		});

	}

	private void doRequestInfo() {
		new PostGetTask<Boolean>(ActPayPark.this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getMyRoomInfo(ActPayPark.this, Cookies.getRoomId(), 0);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					// On success the labels are filled again, with updateViews rereading the room
					// and the park from the local DAOs.
					updateViews();
				}
			}
		}.execute();
	}

	/**
	 * Runs once from onCreate and again after the room request succeeds, so it must stay safe to
	 * repeat; each run also resets endTime to six months past the last paid date.
	 */
	private void updateViews() {
		((View) findViewById(R.id.btn_title_left)).setOnClickListener(this);
		((View) findViewById(R.id.btn_pay)).setOnClickListener(this);

		parkId = getIntent().getLongExtra("id", -1);
		if (parkId == -1) {
			ActPayPark.this.finish();
		}
	
		MyRoomInfo roomInfo = MyRoomInfoDao.getInstance().queryById(ActPayPark.this, Cookies.getRoomId());
		String communityName = null;
		String buildingName = null;
		String unitName = null;
		String roomName = null;
		if (roomInfo != null) {
			communityName = roomInfo.getCommunityName();
			buildingName = roomInfo.getBuildingName();
			unitName = roomInfo.getUnitName();
			roomName = roomInfo.getRoomName();
		}

		Park info = ParkDao.getInstance().queryById(ActPayPark.this, parkId);
		// finish() does not end this method, so this return keeps the price code from running when
		// there is no park id or no park row.
		if (parkId == -1 || info == null) {
			ActPayPark.this.finish();
			return;
		}

		double discount = info.getParkingDiscount();
		// A discount outside the open range 0 to 1 counts as none: the label is hidden and the
		// factor becomes 1, so the discounted prices equal the full ones. Inside the range it is
		// shown times ten, so 0.85 shows as 8.5.
		if (discount >= 1 || discount <= 0) {
			tvDiscount.setVisibility(View.GONE);
			discount = 1;
		} else {
			tvDiscount.setVisibility(View.VISIBLE);
			tvDiscount.setText(this.getString(R.string.pay_discount,
					MoneyUtils.getMoneyString(10 * discount)));
		}

		// The stored fee is divided by 100 for display. For example, a fee of 15000 with discount
		// 0.8 gives a unit price of 150 and a discounted one of 120, so the 6-month labels get 900
		// and 720 before formatting.
		double unitPrice = info.getFee() / 100d;
		double unitPriceDis = info.getFee() / 100d * discount;

		tvUnitPrice.setText(getString(R.string.pay_unit_price_park, MoneyUtils.getMoneyString(unitPrice)));

		tvPrice1.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(1 * unitPrice)));
		tvPrice3.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(3 * unitPrice)));
		tvPrice6.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(6 * unitPrice)));
		tvPrice12.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(12 * unitPrice)));
		tvPrice24.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(24 * unitPrice)));

		tvPrice1Dis.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(1 * unitPriceDis)));
		tvPrice3Dis.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(3 * unitPriceDis)));
		tvPrice6Dis.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(6 * unitPriceDis)));
		tvPrice12Dis.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(12 * unitPriceDis)));
		tvPrice24Dis.setText(getString(R.string.pay_yuan, MoneyUtils.getMoneyString(24 * unitPriceDis)));

		tvCommunity.setText(communityName);
		tvBuild.setText(buildingName);
		tvUnit.setText(unitName);
		tvRoom.setText(roomName);
		tvParkName.setText(info.getName());
		// getLastFee must parse as a yyyyMMdd integer, because returnEndTimeByOldTime reads it
		// with that pattern; it is the base for every endTime.
		payLastTime = Integer.valueOf(info.getLastFee());
		// Six months matches the starting value of monthCount.
		endTime = returnEndTimeByOldTime(payLastTime, 6);
		tvEnd.setText(getString(R.string.pay_last_property_fee_park, TimeUtil.convertToDate(Integer.valueOf(info.getLastFee()))));
	}

	/**
	 * 根据一个付费的截止日期和月数，计算新的截止日期
	 */
	private int returnEndTimeByOldTime(int oldTime, int addMonth) {
		SimpleDateFormat sdf ;
		String reStr = null ;
		// The int is turned into text and parsed with this pattern, so for a usual year it needs
		// all eight digits.
		sdf = new SimpleDateFormat("yyyyMMdd");
		try
		{  
		    Date dt = sdf.parse(oldTime+"");  
		    Calendar rightNow = Calendar.getInstance();  
		    rightNow.setTime(dt);
		    // Calendar.add keeps the day inside the target month, so adding one month to the last
		    // day of January gives the last day of February.
		    rightNow.add(Calendar.MONTH, addMonth);//日期加上所选月数
		    Date dt1 = rightNow.getTime();
		    reStr = sdf.format(dt1);  
		}  
		catch (ParseException e)  
		{  
		    e.printStackTrace();  
		}
		return Integer.valueOf(reStr);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			ActPayPark.this.finish();
			break;
		case R.id.btn_pay:
			// The amount sent on is the discounted total for the chosen term, read back from its
			// label text.
			String fee = null;
			switch (monthCount) {
			case 1:
				fee = tvPrice1Dis.getText().toString().trim();
				break;
			case 3:
				fee = tvPrice3Dis.getText().toString().trim();
				break;
			case 6:
				fee = tvPrice6Dis.getText().toString().trim();
				break;
			case 12:
				fee = tvPrice12Dis.getText().toString().trim();
				break;
			case 24:
				fee = tvPrice24Dis.getText().toString().trim();
				break;
			default:
				break;
			}
			Intent it = new Intent(getBaseContext(), ActPayConfirmNew.class);
			it.putExtra("startTime", payLastTime);
			it.putExtra("endTime", endTime);
			// The last two characters of the label text are cut off before the amount is passed
			// on. The type extra is always 2 on this screen.
			it.putExtra("fee", fee.substring(0, fee.length() - 2));
			it.putExtra("type", 2);
			it.putExtra("id", parkId);
			it.putExtra("monthCount", monthCount);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics library sees each visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
