/*
 * Shows one activity's details. It reads the activity id from the intent extra "activityid",
 * fetches an ActivityModel in the background, then fills the header text views and a list of
 * participants from it. The phone number shown there backs the call button, which opens a confirm
 * dialog and, on confirm, starts a phone call to that number. reSetListViewHeight and
 * showDialogWithTwoChoise are static helpers that get their list view or context as arguments.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.ActivityModel;
import com.lanvalix.community.ui.newactiivty.adapter.TestSectionedAdapter;
import com.lanvalix.community.ui.newactiivty.adapter.UserInfoAdapter;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.Util;

public class ActDetailActivity extends Activity implements View.OnClickListener {
	private String activityId;
	private UserInfoAdapter userInfoAdapter;
	private ListViewForScrollView listDiscuss;
	private TestSectionedAdapter adapter;
	private ListView listInfo;
	private Button btn_call;
	/**
	 * Kept as a field because onClick reads it. It stays null until the first successful load, so
	 * the call button does nothing before then.
	 */
	private TextView tvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_new_activity);

		init();
	}

	private void init() {
		getLastActivityData();
		listInfo = (ListView) findViewById(R.id.list_user_info);
		listDiscuss = (ListViewForScrollView) findViewById(R.id.pinnedListView);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		findViewById(R.id.rl_layout_attend).setOnClickListener(this);

		// Runs after the views are looked up, because doPostJob writes into listInfo and the text
		// views.
		getDiscussList(activityId);

		
	}

	private void getLastActivityData() {
		// The key here is "activityid" in lower case.
		activityId = getIntent().getStringExtra("activityid");
		
	}

	private void getDiscussList(final String activiyId) {
		new PostGetTask<ActivityModel>(this, R.string.loading, R.string.fail_refresh, false,
				true, false) {
			@Override
			protected ActivityModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getDiscussModelList(activiyId);
			}

			@Override
			protected void doPostJob(Exception e, ActivityModel result) {

				// On failure or a null result, nothing on the screen changes.
				if (e == null && result != null) {
					updataView(result);
					// The adapter is created only once, so a later result would not replace the
					// first data source.
					if (userInfoAdapter == null) {
						userInfoAdapter = new UserInfoAdapter(ActDetailActivity.this, false);
						userInfoAdapter.setDataSource(result.getUserInfos());
						listInfo.setAdapter(userInfoAdapter);
					}

				}

			}
		}.execute();
	}

	/**
	 * Sizes a ListView to show every row at once. Each row is built through the adapter, measured
	 * with unspecified specs (0, 0) and summed. The extra height is added to that sum, and then
	 * the dividers between rows. Example: 3 rows of 100 px, height 20 and 2 px dividers give 20 +
	 * 300 + 2 * 2 = 324. With no rows, the result is height minus one divider height. Nothing
	 * happens when the list has no adapter.
	 */
	public static void reSetListViewHeight(ListView listView, int height) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = height;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	}

	/**
	 * Looks each view up again on every call and copies the model's values into them as returned.
	 */
	protected void updataView(ActivityModel result) {
		LoadableImageView activityPic = (LoadableImageView) findViewById(R.id.img_avatar_center); // 活动图片
		TextView tvTitle = (TextView) findViewById(R.id.tv_activitytitle); // 活动标题
		TextView tvActivityAddress = (TextView) findViewById(R.id.tv_activity_address); // 活动地点
		TextView tvActivityTime = (TextView) findViewById(R.id.tv_activity_time); // 活动时间
		TextView tvActivityNumber = (TextView) findViewById(R.id.tv_attend_number); // 参与人数
		TextView tvActivityLestNumber = (TextView) findViewById(R.id.tv_attend_lest_number); // 最低参与人数
		TextView tvActivityOption = (TextView) findViewById(R.id.tv_activity_option); // 评论人数
		TextView tvActivityHot = (TextView) findViewById(R.id.tv_activity_hot); // 热门还是过去热门
		TextView tvActivityFree = (TextView) findViewById(R.id.tv_activity_free); // 是否收费
		TextView tvActivityToday = (TextView) findViewById(R.id.tv_activity_today); // 今天
		TextView tvPpeople = (TextView) findViewById(R.id.tv_publish_peoble); // 发起人
		tvPhone = (TextView) findViewById(R.id.tv_phone_number); // 手机号码
		TextView tvAttend = (TextView) findViewById(R.id.tv_attend_total_number); // 参加这个活动人数的总和
		TextView tvDiscuss = (TextView) findViewById(R.id.tv_discuss_number); // 评论人数

		// 对应控件进行赋值
		activityPic.setBackgroundResource(R.drawable.ic_launcher);
		tvTitle.setText(result.getTitle());
		tvActivityAddress.setText(result.getAddress());
		tvActivityTime.setText(result.getTime());
		tvActivityNumber.setText(result.getNum());
		tvActivityLestNumber.setText(result.getLowNum());
		tvActivityOption.setText(result.getCommentNum());
		tvActivityHot.setText(result.getHot());
		tvActivityFree.setText(result.getFree());
		tvActivityToday.setText(result.getToday());
		// Type "1" shows the host unit and "2" the nickname. Any other type leaves the organiser
		// text as it was.
		if (result.getType().equals("1")) {
			tvPpeople.setText(result.getHostUnit());
		} else if (result.getType().equals("2")) {
			tvPpeople.setText(result.getNickName());
		}
		tvPhone.setText(result.getTelephone());
		// The count is passed as a format argument into the string resource, and the same is done
		// for the comment count below.
		tvAttend.setText(getString(R.string.user_activity_attend_number, result.getNum()));
		tvDiscuss.setText(getString(R.string.user_activity_discuss_number, result.getCommentNum()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			if (tvPhone != null) {
				// The trimmed number on screen is both the dialog's message and the number that
				// gets dialed.
				showDialogWithTwoChoise("温馨提示", tvPhone.getText().toString().trim(), this);// 呼叫
			}
			break;
		case R.id.rl_layout_attend:
			new Intent();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a centered message view 150 px high and shows it in a confirm/cancel dialog. Confirm
	 * starts Intent.ACTION_CALL with "tel:" plus msg, which places the call directly and needs the
	 * CALL_PHONE permission. Cancel only dismisses the dialog.
	 */
	public static void showDialogWithTwoChoise(String title,
			final String msg, final Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm);
		linearLayout.setGravity(Gravity.CENTER);
		AlertDialog.Builder alert;
		// The Builder constructor that takes a theme exists only from Honeycomb on, so older
		// versions get the default theme.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		} else {
			alert = new AlertDialog.Builder(context)
					.setView(linearLayout);
		}

		alert.setPositiveButton(context.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// 调出呼叫界面
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
						context.startActivity(intent);
					}
				}).setNegativeButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
