/*
 * Lets a user fill in and submit a community activity, either creating a new one or, when the
 * launching intent carries an "activityId" extra, loading that activity in the background and
 * editing it. Every clickable view routes through onClick, which opens the fee popup, the type
 * grid popup or a date-time dialog, or validates and sends the form. Popup choices live in the fee
 * and type TextViews plus the typeId and isNoFee fields, and the send path reads them back from
 * there. After either server call ends, the screen sets result code 230 and closes, whatever the
 * outcome.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.widget.JudgeDate;
import com.lanvalix.community.ui.widget.ScreenInfo;
import com.lanvalix.community.ui.widget.WheelMain;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActReleaseNewActivity extends Activity implements View.OnClickListener {

	/**
	 * Shows the fee choice; its text is also what the send path parses, so the labels "未设置" (not
	 * set) and "免费" (free) written by the fee popup act as markers there.
	 */
	private TextView tvFee;

	private TextView tvType;

	/**
	 * Screen height in pixels, read in init; being static, it is shared by every instance and each
	 * init overwrites it.
	 */
	private static int deviceHeight = 0;

	/**
	 * Screen width in pixels; both popups use it as their full width.
	 */
	private static int deviceWeight = 0;

	private RelativeLayout relaNeedFee;

	private EditText etvFee;

	private EditText tvTitle;

	private EditText tvDetail;

	private EditText tvLowNumber;

	private EditText tvPhone;

	private EditText tvPlace;

	private TextView tvStartTime;
	private TextView tvEndTime;

	private TextView tvNeedFee;
	
	/**
	 * Label the fee popup's finish button writes into tvFee.
	 */
	private String feeNumber;

	private TextView tvChooiceNoFee;

	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;

	/**
	 * Fee mode picked in the popup: -1 nothing picked, 0 free, 1 paid with an amount typed into
	 * etvFee.
	 */
	private int isNoFee = -1;
	/**
	 * 1-based index into typesnew, or -1 until a type is picked or loaded; send refuses to submit
	 * while it is -1.
	 */
	private int typeId = -1;

	/**
	 * Set only when editing; editActivity sends it to the server.
	 */
	private String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release_activity_new);
		init();
	}

	/**
	 * Type names from the activity_type array; grid position i maps to typeId i+1.
	 */
	private String[] typesnew = null;
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("发布活动");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		tvTitle = (EditText) findViewById(R.id.tv_title_content);
		tvDetail = (EditText) findViewById(R.id.tv_detail_text);
		tvLowNumber = (EditText) findViewById(R.id.tv_people_number);
		tvPhone = (EditText) findViewById(R.id.tv_phone_number);
		tvFee = (TextView) findViewById(R.id.tv_select_fee);
		tvFee.setOnClickListener(this);
		tvType = (TextView) findViewById(R.id.tv_select_type);
		tvType.setOnClickListener(this);
		tvPlace = (EditText) findViewById(R.id.tv_place_input);
		tvStartTime = (TextView) findViewById(R.id.tv_select_start_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime = (TextView) findViewById(R.id.tv_select_end_time);
		tvEndTime.setOnClickListener(this);

		// Captured before any popup can open, since both popups are sized from these values when
		// first built.
		deviceHeight = this.getResources().getDisplayMetrics().heightPixels;
		deviceWeight = this.getResources().getDisplayMetrics().widthPixels;

		typesnew = getResources().getStringArray(R.array.activity_type);  
		
		
		// Runs after typesnew is loaded, because filling the form from a loaded activity indexes
		// into that array.
		getLastActivity();
	}

	private void getLastActivity() {
		// Without the extra the form starts empty and send publishes a new activity.
		if (getIntent().hasExtra("activityId")) {
			activityId = getIntent().getExtras().getString("activityId");
			getUserActivityByActivityId(activityId);
		}
	}

	private void getUserActivityByActivityId(final String id) {
		new PostGetTask<ActivityNewModel>(this) {

			@Override
			protected ActivityNewModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getUserActivityByActivityId(id);
			}

			@Override
			protected void doPostJob(Exception e, ActivityNewModel result) {
				// A failed or empty load leaves the form blank and tells the user nothing.
				if (e == null && result != null) {
					initheadView(result);
				}
			}
		}.execute();
	}

	/**
	 * Copies a loaded activity into the form. The type value must be a 1-based numeric index: a
	 * type of "3" sets typeId 3 and shows typesnew[2]. The price text is copied as is, so send
	 * parses it like a popup choice.
	 */
	protected void initheadView(ActivityNewModel result) {
		tvTitle.setText(result.getTitle());
		tvDetail.setText(result.getContent());
		tvLowNumber.setText(result.getNum());
		tvPhone.setText(result.getTelephone());
		tvFee.setText(result.getPrice());
		
		typeId = Integer.parseInt(result.getActyType());
		tvType.setText(typesnew[(Integer.parseInt(result.getActyType())) - 1]);
		tvPlace.setText(result.getAddress());
		tvStartTime.setText(result.getStartTime());
		tvEndTime.setText(result.getEndTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.tv_select_fee:
			showChooiceFee(v);
			break;
		case R.id.tv_select_type:
			showChooiceType(ActReleaseNewActivity.this, v);
			break;
		case R.id.tv_select_start_time: // 点击选择活动开始时间
			showChooiceTime(ActReleaseNewActivity.this,true);
			break;
		case R.id.tv_select_end_time: // 点击选择活动结束时间
			showChooiceTime(ActReleaseNewActivity.this,false);
			break;
		case R.id.btn_send: // 点击发布或编辑活动
			final String title = tvTitle.getText().toString();
			final String detail = tvDetail.getText().toString();
			final String lowNumber = tvLowNumber.getText().toString();
			final String phone = tvPhone.getText().toString();
			final String place = tvPlace.getText().toString();
			final String startTime = tvStartTime.getText().toString();
			final String endTime = tvEndTime.getText().toString();


			// The fee check runs before every other field, so a missing fee is reported even when
			// other fields are also empty. "免费" maps to 0; any other text is parsed as an integer
			// amount, e.g. "50" gives 50.
			if (!TextUtils.isEmpty(tvFee.getText().toString()) && !tvFee.getText().toString().equals("未设置")) {
				final int fee;
				if (tvFee.getText().toString().equals("免费")) {
					fee = 0;
				} else {
					fee = Integer.parseInt(tvFee.getText().toString());
				}
				// Checks stop at the first missing value and show only its message; nothing is
				// sent until all pass.
				if (typeId == -1) {
					showDialogWithTwoChoise("请选择活动类型", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(title)) {
					showDialogWithTwoChoise("请填写活动标题", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(detail)) {
					showDialogWithTwoChoise("请填写活动详情", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(lowNumber)) {
					showDialogWithTwoChoise("请填写活动人数", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(phone)) {
					showDialogWithTwoChoise("请填写联系电话", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(place)) {
					showDialogWithTwoChoise("请填写活动地点", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(startTime)) {
					showDialogWithTwoChoise("请填写活动开始时间", ActReleaseNewActivity.this);
				} else if (TextUtils.isEmpty(endTime)) {
					showDialogWithTwoChoise("请填写活动结束时间", ActReleaseNewActivity.this);
				} else {
					// The same intent extra that triggered loading decides between edit and
					// create.
					if (!getIntent().hasExtra("activityId")) {
						publishActivity(title, startTime, endTime, place, phone, detail, fee, lowNumber);
					} else {
						editActivity(title, startTime, endTime, place, phone, detail, fee, lowNumber);
					}
				}
			} else {
				showDialogWithTwoChoise("请填写活动费用", ActReleaseNewActivity.this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 编辑活动
	 */
	private void editActivity(final String title, final String startTime, final String endTime, final String place, final String phone, final String detail, final int fee,
			final String lowNumber) {
		// Sends the edited values under activityId with the current typeId; result code 230 and
		// finish follow on success and failure alike, so the caller gets the same result code
		// either way.
		new PostGetTask<Boolean>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().editActivity(activityId, typeId, title, startTime, endTime, place, phone, detail, fee, lowNumber);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
				}
				// The intent only carries the result code; no extras are put in it.
				Intent intent = new Intent(ActReleaseNewActivity.this, ActMainActivity.class);
				setResult(230, intent);
				finish();
			}
		}.execute();
	}

	/**
	 * 发布活动
	 */
	private void publishActivity(final String title, final String startTime, final String endTime, final String place, final String phone, final String detail, final int fee,
			final String lowNumber) {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// Same fields as editActivity minus the id; typeId is read when the background job
				// runs.
				return ComplainAndRepairProcessor.getInstance().publishActivity(typeId, title, startTime, endTime, place, phone, detail, fee, lowNumber);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(ActReleaseNewActivity.this, ActMainActivity.class);
				setResult(230, intent);
				finish();
			}
		}.execute();
	}

	/**
	 * 显示提示信息的对话框
	 * 
	 * @param msg
	 * @param context
	 */
	public void showDialogWithTwoChoise(String msg, Context context) {

		LinearLayout linearLayout = new LinearLayout(context);

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);

		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm);
		linearLayout.setGravity(Gravity.CENTER);
		AlertDialog.Builder alert;
		// The Holo light theme is requested only from Honeycomb on, where that builder constructor
		// exists.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		} else {
			alert = new AlertDialog.Builder(context).setView(linearLayout);
		}
		alert.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	/**
	 * 选择活动类型的gradview
	 * 
	 * @param context
	 * @param parent
	 */
	private void showChooiceType(Context context, View parent) {
		// The popup and its grid are built once and reused on later taps; only focus and position
		// are refreshed each time.
		if (popupWindow2 == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mLayoutInflater.inflate(R.layout.chooice_type_gradview, null);
			GridView gridView = (GridView) v.findViewById(R.id.gridview_type);
			gridView.setAdapter(new TypeAdapter(typesnew));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View view, int postion, long id) {
					// Grid positions are 0-based while typeId is 1-based: tapping the first cell
					// sets typeId 1.
					typeId = postion +1;
					tvType.setText(typesnew[postion]);
					popupWindow2.dismiss();
				}
			});
			// Full screen width, half screen height; on a 1080×1920 screen the popup is 1080×960.
			popupWindow2 = new PopupWindow(v, deviceWeight, deviceHeight / 2);
			// A background drawable lets the outside-touchable flag dismiss the popup on a touch
			// outside it.
			popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			popupWindow2.setOutsideTouchable(true);
		}
		popupWindow2.setFocusable(true);
		popupWindow2.update();
		// Shown with a y offset of half the screen height, e.g. 960 on a 1920-pixel screen.
		popupWindow2.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, deviceHeight / 2);
	}

	/**
	 * Feeds the type names into the grid, pairing position i with the icon arrayPics[i].
	 */
	class TypeAdapter extends BaseAdapter {

		private String[] types = null;

		public TypeAdapter(String[] types) {
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		/**
		 * Thirteen icons in grid order; getView indexes this by position, so the type array must
		 * not have more entries than this.
		 */
		private int[] arrayPics = { R.drawable.pingche, R.drawable.pinlvyou, R.drawable.pingge, R.drawable.pinshangpin, R.drawable.pinjianshen, R.drawable.pingguangchangwu,
				R.drawable.pinchongwu, R.drawable.pinqiulei, R.drawable.pinpaobu, R.drawable.pinqipai, R.drawable.pingchihuo, R.drawable.pintiaozao, R.drawable.pinqita };

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when none is passed in, and its views
			// are cached in a ViewHolder tag to skip repeated lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ActReleaseNewActivity.this).inflate(R.layout.layout_select_type_item_new_new, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_type_strnew_new);
				viewHolder.typePic = (ImageView) convertView.findViewById(R.id.image_type_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(types[postion]);
			viewHolder.typePic.setBackgroundResource(arrayPics[postion]);
			return convertView;
		}

	}

	/**
	 * Holds a row's text and icon views so recycled rows need no findViewById calls.
	 */
	class ViewHolder {
		TextView textView;
		ImageView typePic;
	}

	WheelMain wheelMain; 
	
 /**
  * Shared pattern for reading field text; compileTime needs both times in exactly this form.
  */
 DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	
	/**
	 * 选择活动时间
	 * @param context
	 */
	private void showChooiceTime(Context context,final boolean isStartTime) {
		// A fresh picker view and WheelMain are made on every open.
		View timepickerview = LayoutInflater.from(this).inflate( R.layout.timepicker, null); 
		ScreenInfo screenInfo = new ScreenInfo(this); 
		wheelMain = new WheelMain(timepickerview); 
		wheelMain.screenheight = screenInfo.getHeight(); 
		// The picker is seeded from the start-time field for both start and end selection.
		String time = tvStartTime.getText().toString();
		
		Calendar calendar = Calendar.getInstance(); 
	    // If the text is not a date, or parsing with dateFormat throws, the calendar keeps the
	    // current time.
	    if(JudgeDate.isDate(time, "yyyy-MM-dd")){ 
	         try { 
	        	 calendar.setTime(dateFormat.parse(time)); 
	         } catch (ParseException e) { 
	             e.printStackTrace(); 
	         } 
	     }    
		int year = calendar.get(Calendar.YEAR); 
		int month = calendar.get(Calendar.MONTH); 
		int day = calendar.get(Calendar.DATE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minitu = calendar.get(Calendar.MINUTE);

		// Passes the seeded year to WheelMain's static setter before building the wheels.
		WheelMain.setSTART_YEAR(year); 
		wheelMain.initDateTimePicker(year, month, day, hours, minitu); 
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT) 
		 .setTitle("选择时间") 
		 .setView(timepickerview) 
		 .setPositiveButton("确定", 
		  new DialogInterface.OnClickListener() { 
		   @Override 
		   public void onClick(DialogInterface dialog, int which) { 
			   // A new start time is accepted only when no end time exists or the end is strictly
			   // later; the end branch checks the same way against the start. Equal times give 0
			   // and are rejected, as is any text compileTime cannot parse.
			   if(isStartTime){
				   if(TextUtils.isEmpty(tvEndTime.getText().toString())){
					   tvStartTime.setText(wheelMain.getTime()); 
				   }else{
					   int sjc = compileTime(wheelMain.getTime(),tvEndTime.getText().toString());
					   if(sjc > 0){
						   tvStartTime.setText(wheelMain.getTime());
					   }else{
						   showDialogTimeisUn();
					   }
				   }
			   }else{
				   if(TextUtils.isEmpty(tvStartTime.getText().toString())){
					   tvEndTime.setText(wheelMain.getTime()); 
				   }else{
					   int sjc = compileTime(tvStartTime.getText().toString(),wheelMain.getTime());
					   if(sjc > 0){
						   tvEndTime.setText(wheelMain.getTime());
					   }else{
						   showDialogTimeisUn();
					   }
				   }
			   } 	    	  
		   } 
		  }) 
		 .setNegativeButton("取消", 
		   new DialogInterface.OnClickListener() { 
		    // Cancel only closes the dialog; neither field changes.
		    @Override 
		    public void onClick(DialogInterface dialog, 
		      int which) { 
		   } 
		  }).show(); 
		}
	/**
	 * Shows the warning that the chosen time must be later than the start time; any exception from
	 * the helper is printed and swallowed.
	 */
	protected void showDialogTimeisUn() {
		
		try {
			UiTools.showDialogSingleChoiseNew("温馨提示", "选填时间必须大于开始时间", ActReleaseNewActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 
		/**
		 * Returns endTime compared with startTime: positive when end is later, 0 when equal,
		 * negative when earlier. If either string fails to parse it returns the initial -1, which
		 * callers treat as a bad order. E.g. start 09:00 and end 10:30 on the same day yields a
		 * positive value.
		 */
		private int  compileTime(String startTime,String  endTime){
			int sjc = -1;
			try {
			      Date startDate = dateFormat.parse(startTime);
			      Date endDate = dateFormat.parse(endTime);
			      sjc = endDate.compareTo(startDate);  
			   } catch (ParseException e) {
				   e.printStackTrace();
			   }
			return sjc;
			
		}
	/**
	 * 选择费用的popupwindow
	 */
	private void showChooiceFee(View parent) {
		// Built once, so isNoFee and the typed amount carry over between openings.
		if (popupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mLayoutInflater.inflate(R.layout.chooice_fee_popuwindow, null);
			View finishText = v.findViewById(R.id.tv_finish);
			finishText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turns isNoFee into tvFee's label: -1 gives "未设置", 0 gives "免费", 1 gives the
					// typed amount or "免费" if blank, e.g. typing 20 shows "20".
					if (isNoFee == -1) {
						feeNumber = "未设置";
					} else if (isNoFee == 0) {
						feeNumber = "免费";
					} else if (isNoFee == 1) {
						if (TextUtils.isEmpty(etvFee.getText().toString())) {
							feeNumber = "免费";
						} else {
							feeNumber = etvFee.getText().toString();
						}
					}
					tvFee.setText(feeNumber);
					popupWindow.dismiss();
				}
			});
			tvChooiceNoFee = (TextView) v.findViewById(R.id.tv_no_fee);
			// This listener uses relaNeedFee, which is assigned below; no click can arrive before
			// this method finishes building the view.
			tvChooiceNoFee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					isNoFee = 0;
					feeNumber = "";
					// The two option backgrounds are swapped to mark which mode is selected.
					tvChooiceNoFee.setBackgroundResource(R.color.bagroudNewColor);
					relaNeedFee.setBackgroundResource(R.color.whiteNew);
				}
			});
			relaNeedFee = (RelativeLayout) v.findViewById(R.id.tv_need_fee);
			relaNeedFee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					isNoFee = 1;
					relaNeedFee.setBackgroundResource(R.color.bagroudNewColor);
					tvChooiceNoFee.setBackgroundResource(R.color.whiteNew);
				}
			});
			etvFee = (EditText) v.findViewById(R.id.etv_fee);

			popupWindow = new PopupWindow(v, deviceWeight, deviceHeight / 2);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Offset by the full screen height, unlike the type popup's half-height offset.
		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, deviceHeight);
	}
}
