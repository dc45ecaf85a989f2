/*
 * Shows the details of one community activity. onCreate reads an activity id, a button-mode flag
 * and a share switch from the launching Intent. It then fetches the activity through
 * ComplainAndRepairProcessor in a PostGetTask. When the data arrives, the HTML content goes into a
 * WebView and the title, place, time and phone go into text fields. The bottom buttons are set up
 * from flag and isShare, and their clicks are routed by the same two fields. Cancelling attendance
 * or publication asks for confirmation in a dialog, then runs a second PostGetTask that reports
 * the outcome as a toast.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.CommunityActivityNewModel;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;

/**
 * 新活动详情
 */
public class ActActivityContent extends Activity implements View.OnClickListener {
	/**
	 * Looked up in initWebview, so it stays null until the activity data has loaded.
	 */
	private WebView webView;
	/**
	 * headText, mindlidText, mindlidText2 and endText are joined around the server content in
	 * initWebview, in that order. The result is a full HTML page that links the bundled
	 * seckill.css from the assets folder and declares UTF-8.
	 */
	private String headText = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>";
	private String mindlidText = "<link rel=\"stylesheet\" href=\"file:///android_asset/seckill.css\">";
	private String mindlidText2 = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title><body>";
	private String endText = "</body></head></html>";
	private TextView tVattend;
	private TextView tvShare;
	private TextView tvDiscuss;
	private String activityId; // 活动id
	/**
	 * Read from the "flag" extra with -1 as the default. The values 1, 2 and 3 select the attend
	 * button's label and action, and any other value, the default included, hides that button.
	 */
	private int flag;// 决定底部按钮状态的标志
	/**
	 * Read from the "isShare" extra. When true, the share button opens ActShareActivity; otherwise
	 * the same button opens ActReleaseNewActivity.
	 */
	private boolean isShare = false; // 是否能分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_content);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.activity_xq));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tVattend = (TextView) findViewById(R.id.tv_content_attend);// 参加和取消参加
		tVattend.setOnClickListener(this);
		tvShare = (TextView) findViewById(R.id.tv_content_share); // 分享
		tvShare.setOnClickListener(this);
		tvDiscuss = (TextView) findViewById(R.id.tv_content_discuss);// 评论
		tvDiscuss.setOnClickListener(this);
		// 得到数据开始做操作
		activityId = getIntent().getExtras().getString("activityId");	
		flag = getIntent().getIntExtra("flag", -1);
		isShare = getIntent().getBooleanExtra("isShare", false); // true时分享按钮进入分享页面
		// The request starts only after flag and isShare are read, because changeButtonStatus uses
		// them when the data comes back.
		getDataServer(activityId);
	}

	// 得到该新活动
	private void getDataServer(final String id) {
		new PostGetTask<CommunityActivityNewModel>(this) {

			@Override
			protected CommunityActivityNewModel doBackgroudJob() throws Exception {

				return ComplainAndRepairProcessor.getInstance().getCommunityActivityNewModel2(id);
			}

			@Override
			protected void doPostJob(Exception e, CommunityActivityNewModel result) {
				// On an exception or a null model nothing is filled in and the bottom buttons are
				// left unconfigured.
				if (e == null && result != null) {
					initheadView(result);
				}
			}
		}.execute();
	}

	protected void initheadView(CommunityActivityNewModel result) {
		// 首先是把内容加载到webview上。
		initWebview(result.getContent());
		changeButtonStatus(result);// 更改按钮的状态以及样式.
		((TextView) findViewById(R.id.tv_title_str)).setText(result.getTitle());// title
		((TextView) findViewById(R.id.tv_place)).setText(" " + result.getAddress());// 地址
		((TextView) findViewById(R.id.tv_time)).setText(" " + result.getTime());// 时间
		((TextView) findViewById(R.id.tv_phone_str)).setText(" " + result.getTelephone());// 电话
	}

	/**
	 * 动态改变按钮样式和文字的方法
	 * 
	 * @param result
	 */
	private void changeButtonStatus(CommunityActivityNewModel result) {
		// isShare takes precedence over flag in the share slot. With isShare false, flag 3 and
		// actyStatus "1", the slot reads "编辑发布". Any other combination hides the whole share
		// container.
		if (isShare) { // 如果是分享进入的--只需要改变分享按钮上的图片和字
			Drawable drawable = getResources().getDrawable(R.drawable.activity_pic_share_new_bottom);
			// setCompoundDrawables draws nothing without bounds, so each drawable is first sized
			// to its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvShare.setCompoundDrawables(drawable, null, null, null); // 给txt设置左侧图片
			tvShare.setText("  分享");
		} else if (flag == 3 && result.getActyStatus().equals("1")) { // 我发布的且状态为"1"时才有编辑发布按钮
			Drawable drawable = getResources().getDrawable(R.drawable.activity_pic_publish_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvShare.setCompoundDrawables(drawable, null, null, null); // 给txt设置左侧图片
			tvShare.setText("  编辑发布");
		} else {
			findViewById(R.id.ll_tv_content_share).setVisibility(View.GONE); // 隐藏分享按钮
		}

		// The attend slot is decided apart from the share slot. For example, flag 3 always gives
		// "取消发布" here, while the share slot shows "编辑发布" or is hidden depending on actyStatus.
		if (flag == 1) { // 1活动可参加(报名参加) 可以报名。
			Drawable drawable = getResources().getDrawable(R.drawable.activity_pic_attend_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tVattend.setCompoundDrawables(drawable, null, null, null); // 给txt设置左侧图片
			tVattend.setText("  报名参加");
		} else if (flag == 2) { // 可取消参加
			Drawable drawable = getResources().getDrawable(R.drawable.activity_pic_cancel_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tVattend.setCompoundDrawables(drawable, null, null, null); // 给txt设置左侧图片
			tVattend.setText("  取消参加");
		} else if (flag == 3) { // 我发布的
			Drawable drawable = getResources().getDrawable(R.drawable.activity_pic_publish_new_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tVattend.setCompoundDrawables(drawable, null, null, null); // 给txt设置左侧图片
			tVattend.setText("  取消发布");
		} else {
			findViewById(R.id.ll_tv_content_attend).setVisibility(View.GONE); // 隐藏参加按钮
		}
	}

	private void initWebview(String content) {
		webView = (WebView) findViewById(R.id.web_content);
		webView.requestFocus();
		// An empty content string skips loading, so the WebView stays blank and JavaScript stays
		// off.
		if (!content.isEmpty()) {
			content = headText + mindlidText + mindlidText2 + content + endText;
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			webView.getSettings().setJavaScriptEnabled(true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links tapped inside the page load in this same WebView, and returning true tells
				// WebView the navigation has been handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels that load instead of proceeding.
				handler.cancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		// Matches the labels from changeButtonStatus. Flag 1 opens the sign-up screen, flags 2 and
		// 3 ask for confirmation first, and any other flag does nothing because the button is
		// hidden then.
		case R.id.tv_content_attend: // 根据不同的状态
			if (flag == 1) { // 报名参加
				Intent intent = new Intent(this, ActGoAttendActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
			} else if (flag == 2) { // 取消参加
				showDailogNew("您确定要取消参加吗?");
			} else if (flag == 3) {
				showDailogCancelpublish(); // 取消发布
			}
			break;
		case R.id.tv_content_share: // 分享或者发布
			// Routed by isShare only. The share slot is visible only when isShare is true or when
			// flag is 3 with status "1", so the publish branch is reached in that second case.
			if (isShare) { // 分享界面
				Intent intent = new Intent(this, ActShareActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
			} else { // 发布界面
				Intent intent = new Intent(this, ActReleaseNewActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
			}
			break;
		case R.id.tv_content_discuss: // 跳到讨论界面
			goDiscussActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 讨论界面。
	 */
	public void goDiscussActivity() {
		Intent intent = new Intent(this, ActDiscussActivity.class);
		// The key here is all lowercase "activityid", unlike the "activityId" key passed to the
		// other screens.
		intent.putExtra("activityid", activityId);
		startActivity(intent);
	}

	/**
	 * 弹出取消发布提示对话框的界面
	 */
	private void showDailogCancelpublish() {
		AlertDialog.Builder alert;
		// The constructor that takes a theme exists from HONEYCOMB on, so older versions get the
		// default-themed builder.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(this);
		}
		// The positive button only dismisses the dialog. cancelPublish runs only when the negative
		// button is chosen.
		alert.setPositiveButton(getString(R.string.str_fangqi), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.str_cancel_publish), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPublish();
			}
		}).create().show();
	}

	/**
	 * 新的取消发布
	 */
	protected void cancelPublish() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().cancelPublishNew(activityId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// A false result or any exception gives the failure toast. On success the screen
				// is neither refreshed nor closed, and flag keeps its value.
				if (e == null && result) {
					UiTools.showToast(ActActivityContent.this, "取消成功");
				} else {
					UiTools.showToast(ActActivityContent.this, "取消失败,请重试！");
				}
			}
		}.execute();
	}

	// 是否取消该活动参加
	private void showDailogNew(String msg) {
		// The message is placed in a centred LinearLayout that becomes the dialog's view, with the
		// text height fixed at 150 pixels.
		LinearLayout linearLayout = new LinearLayout(this); // 线性布局
		TextView textView = new TextView(this); // 样式
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm); // 添加一个控件（TextView）到线性布局，设置宽和高
		linearLayout.setGravity(Gravity.CENTER);
		AlertDialog.Builder alert; // 创建Builder
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		} else {
			alert = new AlertDialog.Builder(this).setView(linearLayout);
		}
		alert.setPositiveButton(getString(R.string.str_fangqi), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.str_cancel_attend), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancellation runs only from this negative button; the positive button just
				// dismisses the dialog.
				cancelAttend();
			}
		}).create().show();
	}

	/**
	 * 新接口取消参加
	 */
	protected void cancelAttend() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().cancelAttendNew(activityId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// Same outcome handling as cancelPublish: both failure and exception give the
				// retry toast, and the attend button keeps its "取消参加" state afterwards.
				if (e == null && result) {
					UiTools.showToast(ActActivityContent.this, "取消成功");
				} else {
					UiTools.showToast(ActActivityContent.this, "取消失败,请重试！");
				}
			}
		}.execute();
	}
}
