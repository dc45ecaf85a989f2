/*
 * Shows the detail page of one community activity. The id and isUser flag come from the launching
 * intent, a background task fetches an ActivityModel, and its lists feed three adapters while
 * updataView fills the header fields and changeButtonStatus sets the two action buttons. The fetch
 * runs once from init with a scroll to the top and again on every onResume, where fresh adapters
 * replace the old ones. changeButtonStatus leaves the fields flag and isShare behind, and onClick
 * reads them to pick which screen or confirmation dialog to open. Cancel requests go through
 * ComplainAndRepairProcessor; a cancelled publication closes the screen, while a cancelled
 * attendance reloads it.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.ActivityModel;
import com.lanvalix.community.ui.newactiivty.adapter.DisCussAdapterNew;
import com.lanvalix.community.ui.newactiivty.adapter.UserInfoAdapter;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;

/**
 * Acts as its own View.OnClickListener, so the one onClick switch on view id serves the title
 * button, the call button and every tap target registered in init.
 */
public class ActDetailNewActivity extends Activity implements View.OnClickListener {

	/**
	 * btn_call reads this label's text as the number to dial, so it holds a real number only after
	 * updataView has run.
	 */
	private TextView tvPhone;

	private Button btn_call;
	/**
	 * Adapters for the user-info list, the discussion list and the share list; shareAdapter is the
	 * same DisCussAdapterNew class built with the extra true argument.
	 */
	private UserInfoAdapter userInfoAdapter;
	private DisCussAdapterNew cussAdapterNew;
	private DisCussAdapterNew shareAdapter;
	/**
	 * Read from the extra key "activityid" (lower-case i); the screens opened from onClick get it
	 * under "activityId", while ActDiscussActivity gets the lower-case key again.
	 */
	private String activityId;
	private TextView tvAttend;
	private TextView tvsDiscuss;
	private TextView tvShare;
	private ListViewForScrollView listInfo;
	private ListViewForScrollView listDiscuss;
	private ListViewForScrollView listShare;

	/**
	 * Set only by changeButtonStatus: true when shareflag is "1", false for flag "3" with status
	 * "1", and otherwise unchanged; it picks the screen tv_want_share opens and is passed on to
	 * ActActivityContent.
	 */
	private boolean isShare = false;
	/**
	 * Copy of the model flag for the values 1 to 3, set by changeButtonStatus; it stays 0 until a
	 * load succeeds, and with 0 or any other value a tap on tv_want_attend does nothing.
	 */
	private int flag;
	/**
	 * Comes from the "isUser" extra, false by default; it goes to UserInfoAdapter and is forwarded
	 * to ActAttendActivity.
	 */
	private boolean isUser = false;
	private LinearLayout activity_list_item_new;
	private static final int ZAN_NUMBER = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_new_activity);
		init();
	}

	private void init() {
		// Must run first, because getDiscussList at the end of init uses the activityId it reads.
		getLastActivityData();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.activity_xq);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		listInfo = (ListViewForScrollView) findViewById(R.id.list_user_info);
		listDiscuss = (ListViewForScrollView) findViewById(R.id.pinnedListView);
		listShare = (ListViewForScrollView) findViewById(R.id.share_pinnedListView);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		tvPhone = (TextView) findViewById(R.id.tv_phone_number);
		tvAttend = (TextView) findViewById(R.id.tv_want_attend);
		tvAttend.setOnClickListener(this);
		tvsDiscuss = (TextView) findViewById(R.id.tv_want_discuss);
		tvsDiscuss.setOnClickListener(this);
		tvShare = (TextView) findViewById(R.id.tv_want_share);
		tvShare.setOnClickListener(this);
		findViewById(R.id.rl_layout_attend).setOnClickListener(this);
		findViewById(R.id.rl_layout_discuss).setOnClickListener(this);
		findViewById(R.id.rl_layout_share).setOnClickListener(this);
		findViewById(R.id.activity_list_item_new).setOnClickListener(this);
		// First load, which builds the adapters and scrolls to the top; onResume runs right after
		// onCreate, so refreshList sends a second request as well.
		getDiscussList(activityId);
	}

	/**
	 * doBackgroudJob fetches the model off the UI thread and doPostJob applies it; on an exception
	 * or a null result nothing on screen changes.
	 */
	public void getDiscussList(final String activiyId) {
		new PostGetTask<ActivityModel>(ActDetailNewActivity.this,
				R.string.loading, R.string.fail_refresh, false, true, false) {
			@Override
			protected ActivityModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.getDiscussModelList(activiyId);
			}

			@Override
			protected void doPostJob(Exception e, ActivityModel result) {
				if (e == null && result != null) {
					// Each adapter is built only if it is still null, so adapters already set by
					// the onResume reload are kept; updataView still runs with isFrist true.
					if (userInfoAdapter == null) {
						userInfoAdapter = new UserInfoAdapter(
								ActDetailNewActivity.this,isUser);
						userInfoAdapter.setDataSource(result.getUserInfos());
						listInfo.setAdapter(userInfoAdapter);
					}
					if (cussAdapterNew == null) {
						cussAdapterNew = new DisCussAdapterNew(
								ActDetailNewActivity.this);
						cussAdapterNew.setDiscussModel(result
								.getDiscussModels());
						listDiscuss.setAdapter(cussAdapterNew);
					}
	
					if (shareAdapter == null) {
						shareAdapter = new DisCussAdapterNew(
								ActDetailNewActivity.this, true);
						shareAdapter.setDiscussModel(result.getShareModels());
						listShare.setAdapter(shareAdapter);
					}
					updataView(result, true);
				}
			}
		}.execute();
	}

	/**
	 * Reload used by onResume and after a successful cancelAttend.
	 */
	public void refreshList() {
		getDiscussListNoWindow(activityId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	public void goDiscussActivity() {
		Intent intent = new Intent(ActDetailNewActivity.this,
				ActDiscussActivity.class);
		intent.putExtra("activityid", activityId);
		startActivity(intent);
	}

	/**
	 * Unlike getDiscussList, it uses the one-argument PostGetTask constructor and always replaces
	 * all three adapters with new ones built from the fresh lists, then updates the header without
	 * scrolling.
	 */
	private void getDiscussListNoWindow(final String activityId) {
		new PostGetTask<ActivityModel>(ActDetailNewActivity.this) {
			@Override
			protected ActivityModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.getDiscussModelList(activityId);
			}

			@Override
			protected void doPostJob(Exception e, ActivityModel result) {
				if (e == null && result != null) {
					userInfoAdapter = new UserInfoAdapter(
							ActDetailNewActivity.this,isUser);
					userInfoAdapter.setDataSource(result.getUserInfos());
					listInfo.setAdapter(userInfoAdapter);
					cussAdapterNew = new DisCussAdapterNew(
							ActDetailNewActivity.this);
					cussAdapterNew.setDiscussModel(result.getDiscussModels());
					listDiscuss.setAdapter(cussAdapterNew);

					shareAdapter = new DisCussAdapterNew(
							ActDetailNewActivity.this, true);
					shareAdapter.setDiscussModel(result.getShareModels());
					listShare.setAdapter(shareAdapter);
					updataView(result, false);
				}
			}
		}.execute();
	}

	/**
	 * Makes two separate choices: the share button from shareflag, or failing that from flag "3"
	 * with status "1", and then the attend button from flag alone. Example: shareflag "0", flag
	 * "3", status "1" gives the publish icon with isShare false and the cancel-publish icon with
	 * flag = 3.
	 */
	private void changeButtonStatus(ActivityModel result) {
		if (result.getShareflag().equals("1")) {
			// Share button
			Drawable drawable = getResources().getDrawable(
					R.drawable.activity_pic_share_new_bottom);
			// setCompoundDrawables draws the icon inside its bounds, so the bounds are set here to
			// the drawable's minimum size; without them the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvShare.setCompoundDrawables(drawable, null, null, null);
			tvShare.setText("  \u5206\u4eab");
			isShare = true;
		} else if (result.getFlag().equals("3")
				&& result.getActyStatus().equals("1")) {
			// Own activity that has not started yet: edit and publish
			Drawable drawable = getResources().getDrawable(
					R.drawable.activity_pic_publish_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvShare.setCompoundDrawables(drawable, null, null, null);
			tvShare.setText("  \u7f16\u8f91\u53d1\u5e03");
			isShare = false;
		} else {
			// Hides the whole share container; nothing here makes it visible again, so once hidden
			// it stays hidden across reloads.
			findViewById(R.id.ll_tv_want_share).setVisibility(View.GONE);
		}
		if (result.getFlag().equals("1")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.activity_pic_attend_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvAttend.setCompoundDrawables(drawable, null, null, null);
			tvAttend.setText("  \u62a5\u540d\u53c2\u52a0");
			flag = 1;
		} else if (result.getFlag().equals("2")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.activity_pic_cancel_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvAttend.setCompoundDrawables(drawable, null, null, null);
			tvAttend.setText("  \u53d6\u6d88\u53c2\u52a0");
			flag = 2;
		} else if (result.getFlag().equals("3")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.activity_pic_publish_new_bottom_cancel);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvAttend.setCompoundDrawables(drawable, null, null, null);
			tvAttend.setText("  \u53d6\u6d88\u53d1\u5e03");
			flag = 3;
		} else {
			// Hides the attend container the same way; flag keeps its previous value in this case.
			findViewById(R.id.ll_tv_want_attend).setVisibility(View.GONE);
		}
	}

	// Activity type icons, indexed by activity type - 1
	private int[] arrayPics = { R.drawable.pingche_main,
			R.drawable.pinlvyou_main, R.drawable.pingge_main,
			R.drawable.pinshangpin_main, R.drawable.pinjianshen_main,
			R.drawable.pingguangchangwu_main, R.drawable.pinchongwu_main,
			R.drawable.pinqiulei_main, R.drawable.pinpaobu_main,
			R.drawable.pinqipai_main, R.drawable.pingchihuo_main,
			R.drawable.pintiaozao_main, R.drawable.pinqita_mian };

	/**
	 * Runs after every successful fetch and looks up its views each time; its locals tvAttend and
	 * tvShare are the count labels, not the button fields with the same names.
	 */
	protected void updataView(ActivityModel result, boolean isFrist) {
		changeButtonStatus(result);
		LoadableImageView activityPic = (LoadableImageView) findViewById(R.id.img_avatar_center);
		TextView tvcompanyName = (TextView) findViewById(R.id.tv_companyname);
		// isPingtai "1" shows the label with the text the layout gives it, "2" sets a fixed text,
		// "0" hides it, and any other value leaves its visibility unchanged.
		if (result.getIsPingtai().equals("1")) {
			tvcompanyName.setVisibility(View.VISIBLE);
		} else if (result.getIsPingtai().equals("2")) {
			tvcompanyName.setText("[\u7269\u4e1a\u516c\u53f8]");
			tvcompanyName.setVisibility(View.VISIBLE);
		} else if (result.getIsPingtai().equals("0")) {
			tvcompanyName.setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) findViewById(R.id.tv_activitytitle);
		TextView tvActivityAddress = (TextView) findViewById(R.id.tv_activity_address);
		TextView tvActivityTime = (TextView) findViewById(R.id.tv_activity_time);
		TextView tvActivityNumber = (TextView) findViewById(R.id.tv_attend_number);
		findViewById(R.id.jiantou_activity).setVisibility(View.VISIBLE);
		TextView tvActivityLestNumber = (TextView) findViewById(R.id.tv_attend_lest_number);
		TextView tvActivityOption = (TextView) findViewById(R.id.tv_activity_option);
		TextView tvActivityHot = (TextView) findViewById(R.id.tv_activity_hot);
		TextView tvActivityFree = (TextView) findViewById(R.id.tv_activity_free);
		TextView tvActivityToday = (TextView) findViewById(R.id.tv_activity_today);
		TextView tvPpeople = (TextView) findViewById(R.id.tv_publish_peoble);
		tvPhone = (TextView) findViewById(R.id.tv_phone_number);
		TextView tvAttend = (TextView) findViewById(R.id.tv_attend_total_number);
		TextView tvDiscuss = (TextView) findViewById(R.id.tv_discuss_number);
		TextView tvShare = (TextView) findViewById(R.id.tv_share_number);
		LoadableImageView imageView = (LoadableImageView) findViewById(R.id.detail_new_activity_pic);
		ImageView imageStart = (ImageView) findViewById(R.id.list_item_start_pic);

		// Status "1", "2" and "3" each pick a badge; any other value keeps the previous
		// background.
		if (result.getActyStatus().equals("1")) {
			imageStart.setBackgroundResource(R.drawable.unbegin_pic);
		} else if (result.getActyStatus().equals("2")) {
			imageStart.setBackgroundResource(R.drawable.doing_pic);
		} else if (result.getActyStatus().equals("3")) {
			imageStart.setBackgroundResource(R.drawable.end_pic);
		}

		// actyType must parse as an integer from 1 to 13, one for each entry of arrayPics; for
		// example type "3" gives index 2, pingge_main.
		activityPic
				.setBackgroundResource(arrayPics[Integer.valueOf(result
						.getActyType()) - 1]);
		tvTitle.setText(result.getTitle());
		tvActivityAddress.setText(" " + result.getAddress());
		tvActivityTime.setText(" " + result.getTime());
		tvActivityNumber.setText(" " + result.getNum());
		tvActivityLestNumber.setText(getString(R.string.str_attend_number_last,
				result.getLowNum()));
		tvActivityOption.setText(" " + result.getCommentNum());
		if (result.getHot().equals("1")) {
			tvActivityHot.setVisibility(View.VISIBLE);
			tvActivityHot.setText("\u70ed\u95e8");
		} else {
			tvActivityHot.setVisibility(View.GONE);
		}
		if (result.getToday().equals("1")) {
			tvActivityToday.setVisibility(View.VISIBLE);
			tvActivityToday.setText("\u4eca\u5929");
		} else {
			tvActivityToday.setVisibility(View.GONE);
		}
		// Compares the fee text with a fixed literal: an exact match gets bg_bule and anything
		// else gets layout_pick_new, and the text itself is shown either way.
		if (!result.getFree().equals("\u514d\u8d39")) {
			tvActivityFree
					.setBackgroundResource(R.drawable.layout_pick_new);
		} else {
			tvActivityFree.setBackgroundResource(R.drawable.bg_bule);
		}
		tvActivityFree.setText(result.getFree());
		// The publisher image loads only for isPingtai "0", from the user picture path resolved by
		// ConstantsUtil.getFileServerUrl; otherwise the host unit name is shown and the image is
		// left as it was.
		if (result.getIsPingtai().equals("0")) {
			tvPpeople.setText(result.getNickName());
			imageView.load(ConstantsUtil.getFileServerUrl(result.getUserPic()));
		} else {
			tvPpeople.setText(result.getHostUnit());
		}

		// This text is what btn_call later dials.
		tvPhone.setText(result.getTelephone());
		tvAttend.setText(getString(R.string.user_activity_attend_number,
				result.getNum()));
		tvDiscuss.setText(getString(R.string.user_activity_discuss_number,
				result.getCommentNum()));
		tvShare.setText(getString(R.string.user_activity_share_number,
				result.getShareNum()));
		// Only the first load scrolls to the top, so reloads from onResume keep the reader's
		// scroll position.
		if (isFrist) {
			ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
			sv.smoothScrollTo(0, 0);
		}
	}

	/**
	 * With no "activityid" extra the id is null, and that null is what the fetches receive.
	 */
	private void getLastActivityData() {
		activityId = getIntent().getStringExtra("activityid");
		isUser = getIntent().getBooleanExtra("isUser", false);
	}

	/**
	 * Static so any Context can use it: it shows msg centred in a 150-pixel-high TextView, with a
	 * positive button that calls msg and a negative button that dismisses the dialog.
	 */
	public static void showDialogWithTwoChoise(String title, final String msg,
			final Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm);
		linearLayout.setGravity(Gravity.CENTER);
		AlertDialog.Builder alert;
		// The builder constructor that takes a theme exists from Honeycomb on; older versions use
		// the plain builder.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		} else {
			alert = new AlertDialog.Builder(context).setView(linearLayout);
		}
		alert.setPositiveButton(context.getString(R.string.str_call_new),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call without going through the dialer and needs
						// the CALL_PHONE permission; msg goes after "tel:" unchanged.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + msg));
						context.startActivity(intent);
					}
				})
				.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public void onClick(View v) {
		// Every case matches an id registered in init; taps from any other view do nothing.
		switch (v.getId()) {
		case R.id.btn_call:
			showDialogWithTwoChoise("\u6e29\u99a8\u63d0\u793a", tvPhone.getText().toString()
					.trim(), this);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.activity_list_item_new:
			Intent intent5 = new Intent(this, ActActivityContent.class);
			// Forwards the state changeButtonStatus worked out, so before the first successful
			// load it sends flag 0 and isShare false.
			intent5.putExtra("flag", flag);
			intent5.putExtra("activityId", activityId);
			intent5.putExtra("isShare", isShare);
			startActivity(intent5);
			break;
		case R.id.rl_layout_attend:
			Intent intent = new Intent(this, ActAttendActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("isUser", isUser);
			startActivity(intent);
			break;
		case R.id.rl_layout_discuss:
			Intent intent3 = new Intent(this, ActAllDiscussActivity.class);
			intent3.putExtra("activityId", activityId);
			startActivity(intent3);
			break;
		case R.id.rl_layout_share:
			Intent intent4 = new Intent(this, ActAllShareActivity.class);
			intent4.putExtra("activityId", activityId);
			startActivity(intent4);
			break;
		case R.id.tv_want_attend:
			// 1: sign up, 2: cancel attendance, 3: cancel own publication
			if (flag == 1) {
				Intent intent1 = new Intent(this, ActGoAttendActivity.class);
				intent1.putExtra("activityId", activityId);
				startActivity(intent1);
			} else if (flag == 2) {
				showDailogNew("\u60a8\u786e\u5b9a\u8981\u53d6\u6d88\u53c2\u52a0\u5417?");
			} else if (flag == 3) {
				showDailogCancelpublish();
			}
			break;
		case R.id.tv_want_share:
			// true opens ActShareActivity and false opens ActReleaseNewActivity; false is also the
			// value before any load.
			if (isShare) {
				Intent intent1 = new Intent(this, ActShareActivity.class);
				intent1.putExtra("activityId", activityId);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this, ActReleaseNewActivity.class);
				intent1.putExtra("activityId", activityId);
				startActivity(intent1);
			}
			break;
		case R.id.tv_want_discuss:
			goDiscussActivity();
			break;
		}
	}

	/**
	 * Asks before cancelling a publication: the positive button only dismisses the dialog, and the
	 * negative button runs cancelPublish.
	 */
	private void showDailogCancelpublish() {
		AlertDialog.Builder alert;
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(ActDetailNewActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(ActDetailNewActivity.this);
		}
		alert.setMessage("\u60a8\u786e\u5b9a\u8981\u53d6\u6d88\u53d1\u5e03\u5417?");
		alert.setPositiveButton(getString(R.string.str_fangqi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.str_cancel_publish),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cancelPublish();
							}
						}).create().show();
	}

	/**
	 * Sends the cancel request in the background; on success it shows a toast and closes this
	 * screen, otherwise a failure toast leaves the screen open.
	 */
	protected void cancelPublish() {
		new PostGetTask<Boolean>(ActDetailNewActivity.this, R.string.loading,
				R.string.fail_refresh, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.cancelPublishNew(activityId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					UiTools.showToast(ActDetailNewActivity.this, "\u53d6\u6d88\u6210\u529f");
					ActDetailNewActivity.this.finish();
				} else {
					UiTools.showToast(ActDetailNewActivity.this, "\u53d6\u6d88\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01");
				}
			}
		}.execute();
	}

	/**
	 * Same layout as showDialogWithTwoChoise but tied to this activity; the positive button
	 * dismisses the dialog and the negative button runs cancelAttend.
	 */
	private void showDailogNew(String msg) {
		LinearLayout linearLayout = new LinearLayout(this);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm);
		linearLayout.setGravity(Gravity.CENTER);
		AlertDialog.Builder alert;
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		} else {
			alert = new AlertDialog.Builder(this).setView(linearLayout);
		}
		alert.setPositiveButton(getString(R.string.str_fangqi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.str_cancel_attend),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cancelAttend();
							}
						}).create().show();
	}

	/**
	 * On success it reloads through refreshList, so the attend button follows the server's new
	 * flag, and then shows a toast; on failure it only shows a toast.
	 */
	protected void cancelAttend() {
		new PostGetTask<Boolean>(ActDetailNewActivity.this, R.string.loading,
				R.string.fail_refresh, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.cancelAttendNew(activityId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					refreshList();
					UiTools.showToast(ActDetailNewActivity.this, "\u53d6\u6d88\u6210\u529f");
				} else {
					UiTools.showToast(ActDetailNewActivity.this, "\u53d6\u6d88\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01");
				}
			}
		}.execute();
	}

}
