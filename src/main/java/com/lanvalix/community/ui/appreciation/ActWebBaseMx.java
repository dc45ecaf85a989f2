/*
 * Shows one flash-sale item: its HTML content in a WebView, a countdown to the start, and a buy
 * button that sends a purchase attempt once both eligibility checks pass. init reads the SeckillVo
 * and good list from the intent and seeds the countdown fields with getDownTime. It then starts a
 * handler loop in which message 1 runs getTimeCut, which re-queues itself every second until the
 * sale ends, and calls checkIsEnd, which chains the area check and then the fee check over the
 * network. The server's flag picks the success or failure screen, shown after a three-second
 * progress dialog. A partial wake lock is held while the countdown runs and is released at the end
 * or on destroy.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.KillFlag;
import com.lanvalix.community.database.model.SeckillVo;
import com.lanvalix.community.http.AdvertHttpMgr;
import com.lanvalix.community.http.asynctask.MyProgressDialog;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;

import java.util.ArrayList;

/**
 * 活动内容填充
 * 
 */
public class ActWebBaseMx extends Activity implements View.OnClickListener {
	private TextView tvTitle;
	private Button btn_gobuy;
	private TextView tv_countdown;
	private SeckillVo seckillvo;
	// 新的时间
	private int newDay;
	private int newHh;
	private int newMm;
	private int newSs;

	private String sekildId;
	private long cooikesId;
	private WebView webView;
	/**
	 * Set when status is "2" or the countdown passes the sale's end; the next tick then shows the
	 * ended state and stops re-queuing itself.
	 */
	private boolean isEnd = false;
	/**
	 * These fragments wrap the item content in initWebview; the link points at a stylesheet
	 * bundled in the app's assets.
	 */
	private String headText = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>";
	private String mindlidText = "<link rel=\"stylesheet\" href=\"file:///android_asset/seckill.css\">";
	private String mindlidText2 = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title><body>";
	private String endText = "</body></head></html>";
	/**
	 * Replaced by the intent's list in init; phoneList is replaced from the server response, and
	 * both go to the result screen under "goodlist" and "tephone".
	 */
	private ArrayList<String> goodList = new ArrayList<String>();
	private ArrayList<String> phoneList = new ArrayList<String>();

	/**
	 * Message 1 is one countdown tick, 2 opens the failure screen and 3 the success screen; 2 and
	 * 3 close the progress dialog and finish this activity, so back does not return here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getTimeCut();
				break;
			case 2:
				if (dialog != null)
					dialog.dismiss();
				Intent intent = new Intent(ActWebBaseMx.this, ActMxFail.class);
				intent.putExtra("tephone", phoneList);
				intent.putExtra("goodlist", goodList);
				startActivity(intent);
				finish();
				break;
			case 3:
				if (dialog != null)
					dialog.dismiss();
				Intent intent2 = new Intent(ActWebBaseMx.this, ActMxSucess.class);
				intent2.putExtra("tephone", phoneList);
				intent2.putExtra("goodlist", goodList);
				startActivity(intent2);
				finish();
				break;
			default:
				break;
			}
		}
	};

	PowerManager.WakeLock wakeLock = null;
	/**
	 * Seconds taken off susub_time_com per tick; it stays 1, matching the one-second delay between
	 * ticks.
	 */
	private long reclen = 1;
	private boolean isFee = false;
	private boolean isInArea = false;
	// Set by a tap: the ticks leave the button off until the queue answers "0".
	private boolean isClicked = false;
	/**
	 * Seconds until the start, negative once the sale is running; activityEndTime is the sale
	 * length in seconds. The sale counts as ended when their sum drops below 1: starting in 5 s
	 * and lasting 10 s gives 15, which reaches 0 after 15 ticks.
	 */
	private long susub_time_com = 0;
	private long activityEndTime = 0;
	/**
	 * Progress dialog from startAnimati; closed by the result messages or onDestroy.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_base_mx);

		init();
	}

	/**
	 * getDownTime must run before the first tick because it sets susub_time_com and the countdown
	 * fields. The button starts disabled; checkIsEnd's network results only set flags, and a later
	 * tick enables the button.
	 */
	private void init() {
		Intent intent = getIntent();
		seckillvo = (SeckillVo) intent.getSerializableExtra("object");
		goodList = intent.getExtras().getStringArrayList("goodList");
		sekildId = seckillvo.getId();
		cooikesId = Cookies.getUserId();

		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		btn_gobuy = (Button) findViewById(R.id.btn_gobuy);
		btn_gobuy.setOnClickListener(this);

		tv_countdown = (TextView) findViewById(R.id.tv_countdown);

		// Example: a start 90,061,000 ms after the current time gives 90061 s, shown as 1 day, 1
		// h, 1 min, 1 s.
		tv_countdown.setText(getDownTime(seckillvo.getCurTime(), seckillvo.getStartTime(), seckillvo.getEndTime()));

		initWebview();

		setButton();
		// A partial wake lock keeps the CPU running so the ticks continue while the screen may
		// turn off.
		acquireWakeLock();
		handler.sendEmptyMessage(1);
		checkIsEnd();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			goBack();
			break;
		case R.id.btn_gobuy:
			// Disables the button before the request; while isClicked is true, the ticks'
			// setButtonClick calls keep it off.
			isClicked = true;
			setButton();
			getKillFlag();
			break;
		default:
			break;
		}
	}

	private void acquireWakeLock() {
		// Acquires only when no lock is held, so repeated calls do not stack acquisitions.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	// 倒数计时公用方法
	private void getTimeCut() {

		// Three phases by seconds to start: 0 or below means running and 1 to 20 means about to
		// start; both enable the button if eligible. Above 20, only the countdown text changes and
		// the button keeps its state.
		if (isEnd) {
			setButton();
			tv_countdown.setVisibility(View.GONE);
			btn_gobuy.setText("秒杀结束");
			if (ActWebBaseMx.this != null) {
				try {
					UiTools.showDialogSingleChoiseNew("温馨提示", "秒杀已经结束", ActWebBaseMx.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (wakeLock != null) {
				releaseWakeLock();
			}
		} else {

			if (susub_time_com <= 0) {
				setButtonClick();
				// The returned text is discarded here; the call still advances susub_time_com and
				// runs the end check.
				getChangeTime(reclen, susub_time_com);
				btn_gobuy.setText("秒杀");
				tv_countdown.setText("该活动正在进行中");
				handler.sendEmptyMessageDelayed(1, 1000);
			} else if (susub_time_com > 0 && susub_time_com < 21) {
				setButtonClick();
				getChangeTime(reclen, susub_time_com);
				btn_gobuy.setText("刷新抢宝");
				tv_countdown.setText("活动即将开始");
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				tv_countdown.setText(getChangeTime(reclen, susub_time_com));
				handler.sendEmptyMessageDelayed(1, 1000);
			}

		}
	}

	private void checkIsEnd() {
		// Status "2" sets isEnd and skips both eligibility requests; otherwise the area check
		// runs, and only a true result leads on to the fee check.
		if (seckillvo.getStatus().equals("2")) {
			isEnd = true;
		} else {
			checkComm();
		}

	}

	/**
	 * 获取活动结算标识
	 */

	private void getKillFlag() {
		// Flags: "ok" opens success and "2" opens failure, each after 3 s; "0" or an exception
		// re-enables the button, and "exist" shows an already-joined dialog. Any other flag leaves
		// isClicked true, so the button stays off.
		new PostGetTask<KillFlag>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected KillFlag doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getKillFlag(sekildId, cooikesId);
			}

			@Override
			protected void doPostJob(Exception e, KillFlag result) {
				if (e != null) {
					isClicked = false;
					setButtonClick();
				}
				if (e == null && result != null) {

					if (result.getFlag().equals("ok")) {
						// phoneList is set before the delayed message so the result screen
						// receives it; the 3 s delay keeps the progress dialog on screen first.
						phoneList = result.getTelephone();
						startAnimati();
						handler.sendEmptyMessageDelayed(3, 3000);
					} else if (result.getFlag().equals("0")) {
						isClicked = false;
						setButtonClick();
					} else if (result.getFlag().equals("2")) {
						phoneList = result.getTelephone();
						startAnimati();
						handler.sendEmptyMessageDelayed(2, 3000);
					} else if (result.getFlag().equals("exist")) {
						UiTools.showDialogSingleChoiseNew("温馨提示", "您已经参加过该活动了，重复参加是无效的操作哦~", ActWebBaseMx.this);
						setButton();
					}

				}
			}
		}.execute();
	}

	/**
	 * 判断是否为本小区
	 */

	private void checkComm() {
		new PostGetTask<Boolean>(this) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getcheckComm(seckillvo.getId());
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// An error or null result leaves isInArea false, so setButtonClick never enables
				// the button.
				if (e == null && result != null) {
					if (result) {
						isInArea = true;
						getcheckRoomFee();
					} else {
						UiTools.showDialogWithTwoChoise("温馨提示", "该活动不在本小区举行", ActWebBaseMx.this);
					}

				}
			}
		}.execute();
	}

	/**
	 * 判断是否交费时异步获取数据
	 */
	private void getcheckRoomFee() {
		new PostGetTask<Boolean>(this) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getCheckRoomFee(ActWebBaseMx.this, Cookies.getUserId());
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result != null) {
					if (result) {
						// With isFee and isInArea both true, the next tick in a clickable phase
						// enables the button.
						isFee = true;
					} else {
						UiTools.showDialogWithTwoChoiseMx("温馨提示", "只有缴清15年物业费，才能参加该活动", ActWebBaseMx.this);
					}
				}
			}
		}.execute();
	}

	/**
	 * 填充内容
	 */

	private void initWebview() {
		webView = (WebView) findViewById(R.id.webview);

		webView.requestFocus();
		if (!seckillvo.getContent().isEmpty()) {

			String strUrl = headText + mindlidText + mindlidText2 + seckillvo.getContent() + endText;

			webView.loadDataWithBaseURL(null, strUrl, "text/html", "utf-8", null);

			webView.getSettings().setJavaScriptEnabled(true);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前的webview中跳转到新的url
				view.loadUrl(url);
				// Returning true after loading the URL here keeps links inside this WebView.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling rejects any page with a certificate error instead of loading it.
				handler.cancel();
			}
		});

		/* 设置WebChromeClient类 */
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The title shows the loading text plus a percentage, such as "…45%", until
				// progress reaches 100.
				if (newProgress == 100) {
					tvTitle.setText(getString(R.string.load_done));
				} else {// 在进度条走的时候执行的操作
					tvTitle.setText(getString(R.string.loading) + newProgress + "%");
				}
			}
		});
	}

	/**
	 * 活动进行中的倒数计时
	 */

	private String getChangeTime(long nowtime, long activityTime) {

		// Borrows down the fields: 0 d 1 h 0 m 0 s becomes 0 d 0 h 59 m 59 s after one tick.
		susub_time_com = susub_time_com - nowtime;

		if (susub_time_com + activityEndTime < 1) {
			isEnd = true;
		}
		newSs = newSs - 1;

		if (newSs < 0) {
			newMm = newMm - 1;
			newSs = 59;
			if (newMm < 0) {
				newHh = newHh - 1;
				newMm = 59;
				if (newHh < 0) {
					newDay = newDay - 1;
					newHh = 23;
				}
			}
		}
		return getString(R.string.miaoshaTime, newDay, newHh, newMm, newSs);
	}

	private String getDownTime(String nowTime, String activityTime, String endTime) {

		// The three strings are millisecond times; Long.valueOf throws on non-numeric text. The
		// differences are cut to whole seconds by integer division.
		long now_time = Long.valueOf(nowTime);
		long activity_time = Long.valueOf(activityTime);
		long sub_time = (activity_time - now_time) / 1000;
		long com_time = Long.valueOf(endTime);
		activityEndTime = (com_time - activity_time) / 1000;
		susub_time_com = (activity_time - now_time) / 1000;
		newSs = (int) (sub_time % 60);
		newMm = (int) (sub_time / 60 % 60);
		newHh = (int) (sub_time / 3600 % 24);
		newDay = (int) (sub_time / (60 * 60 * 24));
		return getString(R.string.miaoshaTime, newDay, newHh, newMm, newSs);
	}

	private void startAnimati() {
		dialog = MyProgressDialog.createLoadingDialog(ActWebBaseMx.this, R.string.loading);
		// Not cancelable, so the user cannot close it before the result screen opens.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void setButton() {
		btn_gobuy.setClickable(false);
		btn_gobuy.setBackgroundResource(R.drawable.miaoshaqian);
	}

	private void setButtonClick() {
		// Enabled only when the area and fee checks have both passed and no buy request is
		// pending; otherwise it falls back to the disabled look.
		if (isFee && isInArea && !isClicked) {
			btn_gobuy.setBackgroundResource(R.drawable.miaoshahou);
			btn_gobuy.setClickable(true);
		} else {
			setButton();
		}

	}

	private void goBack() {
		// Steps back through the WebView history first and leaves the screen only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			// Back is always consumed; other keys return false without calling the superclass.
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		// Drops every pending tick and delayed result message so none runs after destroy.
		handler.removeCallbacksAndMessages(null);
		releaseWakeLock();
		super.onDestroy();
	}

}
