/*
 * Registration step one: the user enters a phone number, requests a verification code, and checks
 * the typed code before moving on to ActRegister_belly_psd with the number. After a code is sent,
 * the phone field locks, the next button turns on, and a Timer-driven ITimeTask counts down on the
 * verify button. Both server calls run in PostGetTask subclasses whose callbacks choose a dialog
 * by exact error text. Back and the title-bar back button both go through a confirm-abandon
 * dialog, and the shared Timer is cancelled in onDestroy.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.utils.StringUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ActRegister_belly_code extends Activity implements OnClickListener {

	private Button btnVerify;
	/**
	 * One Timer lasts for the activity's lifetime; each countdown is scheduled on it, and
	 * onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	private ITimeTask task;
	/**
	 * Set on each verify-button press and read later by both background calls; the phone field is
	 * disabled after a successful send, so checkVerifyCode sees the number the code went to.
	 */
	private String telephone;
	private EditText etTelephone, etVerifyCode;
	/**
	 * Filled from the code field just before checkVerifyCode, so the background call reads the
	 * current value.
	 */
	private String mCode;
	private LinearLayout lv_agree;
	/**
	 * Countdown start in seconds; the task ticks once per second down from this value.
	 */
	public static final int INTERVAL_TIME = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_belly_code);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.register));
		etTelephone = (EditText) findViewById(R.id.et_telephone);
		etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		etVerifyCode.setOnClickListener(this);
		findViewById(R.id.btn_register_next).setOnClickListener(this);
		lv_agree = (LinearLayout) findViewById(R.id.register_agree);
		lv_agree.setOnClickListener(this);
		findViewById(R.id.traceroute_rootview1).setOnClickListener(this);
		// Must follow the setOnClickListener call above, because attaching a listener makes the
		// view clickable again; the next button stays gray and unclickable until a code has been
		// sent.
		changeButtonStatus(false);
	}

	private void changeButtonStatus(boolean isUse) {
		((Button) findViewById(R.id.btn_register_next)).setClickable(isUse);
		if (isUse == false) {
			((Button) findViewById(R.id.btn_register_next)).setBackgroundResource(R.color.gray);
		} else {
			((Button) findViewById(R.id.btn_register_next)).setBackgroundResource(R.color.new_yellow);
		}
	}

	private void changeState() {
		// Cancels any countdown still running, so a resend does not leave two tasks changing the
		// button text together.
		if (task != null) {
			task.cancel();
		}
		task = new ITimeTask();
		// The first tick comes after 1 second, then one tick every second.
		timer.schedule(task, 1000, 1000);
	}

	private void hideErroView() {
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing directly; the title bar's back button
		// calls this too.
		UiTools.showDialogWithTwoChoise(getString(R.string.alert_abandon_register), null, this);

	}

	@Override
	public void onClick(View v) {
		// Loaded on every click, though only the validation branches use it.
		Animation animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
		switch (v.getId()) {
			case R.id.btn_title_left:
				onBackPressed();
				break;
			case R.id.btn_verify:
				telephone = etTelephone.getText().toString();
				// An empty or invalid number shakes the field and sends nothing.
				if (TextUtils.isEmpty(telephone) || !StringUtil.checkPhone(telephone)) {
					etTelephone.startAnimation(animShake);
					break;
				}
				getVerifyCode();
				break;
			case R.id.et_verify_code:
				hideErroView();
				break;
			case R.id.btn_register_next:
				mCode = etVerifyCode.getText().toString().trim();
				if (TextUtils.isEmpty(mCode)) {
					etVerifyCode.startAnimation(animShake);
					etVerifyCode.requestFocus();
					break;
				}
				// 校验验证码
				checkVerifyCode();
				break;
			case R.id.traceroute_rootview1:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			// 注册协议
			case R.id.register_agree:
				Intent intent = new Intent(this, Register_Agree.class);
				startActivity(intent);
				break;
		}
	}

	private void getVerifyCode() {
		PostGetTask<Boolean> job = new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().verifyCode(telephone);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					// Locking the field keeps telephone equal to the number the code was sent to.
					etTelephone.setEnabled(false);

					new OwnAlertDialog(ActRegister_belly_code.this).builder().setTitle("提示").setMsg("验证码已发出，120秒后重新发送")
							.setNegativeButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					// The next button is enabled and the countdown started only here, after a
					// successful send.
					changeButtonStatus(true);
					changeState();
				} else if (e == null) {
					// 请求未成功且无错误信息
					return;
				} else if ("该账户已存在".equals(e.getMessage())) {

					new OwnAlertDialog(ActRegister_belly_code.this).builder().setMsg("该手机号码已注册")
							.setPositiveButton("重新输入", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// Re-enter opens a fresh instance of this screen on top of the
									// current one; the current one is not finished.
									intent.setClass(ActRegister_belly_code.this,
											ActRegister_belly_code.class);
									startActivity(intent);
								}
							}).setNegativeButton("找回密码", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ActRegister_belly_code.this,
											ActFindPassword_belly_code.class);
									startActivity(intent);
								}
							}).show();

				} else {
					// Any other error unlocks the phone field so the number can be corrected.
					etTelephone.setEnabled(true);
					UiTools.showSimpleAlert(e.getMessage(), ActRegister_belly_code.this);
				}
			}
		};
		job.execute();
	}

	private void checkVerifyCode() {
		PostGetTask<Boolean> job = new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().checkverifyCode(telephone, mCode);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					// The number is passed on as the telephone extra; this screen stays in the
					// back stack.
					Intent intent = new Intent(ActRegister_belly_code.this, ActRegister_belly_psd.class);
					intent.putExtra("telephone", telephone);
					startActivity(intent);

				} else if (e == null) {
					// 请求未成功且无错误信息
					return;
				} else if ("验证码错误，请正确输入！".equals(e.getMessage())) {

					new OwnAlertDialog(ActRegister_belly_code.this).builder().setMsg("验证码不正确，请重新输入")
							.setNegativeButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				} else if ("该账户已存在".equals(e.getMessage())) {
					System.out.println("======为嘛对话框出不来-====");
					new OwnAlertDialog(ActRegister_belly_code.this).builder().setMsg("该手机号码已注册")
							.setPositiveButton("重新输入", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ActRegister_belly_code.this,
											ActRegister_belly_code.class);
									startActivity(intent);
								}
							}).setNegativeButton("忘记密码", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ActRegister_belly_code.this,
											ActFindPassword_belly_code.class);
									startActivity(intent);
								}
							}).show();

				} else {
					UiTools.showSimpleAlert(e.getMessage(), ActRegister_belly_code.this);
				}

			}
		};
		job.execute();
	}

	/**
	 * run() fires on the Timer thread and posts the real work with runOnUiThread, so interval and
	 * the button are only touched on the UI thread.
	 */
	private class ITimeTask extends TimerTask {
		private int interval = 0;

		public ITimeTask() {
			interval = INTERVAL_TIME;
		}

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Example: starting at 120, the first tick shows 119 with the seconds suffix
					// and the 120th shows 0. The 121st takes interval to -1, where the button gets
					// the resend text and becomes clickable again. The task is not cancelled
					// there, so every later tick repeats these steps and ends in that branch
					// again.
					interval--;
					btnVerify.setText(new StringBuilder().append(interval)
							.append(getString(R.string.second)).toString());
					btnVerify.setClickable(false);
					if (interval < 0) {
						btnVerify.setText(getString(R.string.register_vrify_code_again));
						btnVerify.setClickable(true);
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer so no further countdown ticks are scheduled once the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
