/*
 * Runs a one-screen password reset. The user enters a phone number, asks for an SMS code, then
 * sends the code with a new password typed twice. onClick checks each field in order and shakes
 * the first bad one. getVerifyCode and doFindPassword make the two server calls through
 * PostGetTask. A successful code request sets isVerified, locks the phone field and starts an
 * ITimeTask countdown on the shared timer, which onDestroy cancels. A successful reset opens the
 * login screen on a cleared task.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.MessageDigestGenerator;
import com.lanvalix.community.utils.StringUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 找回密码
 */
public class ActFindPassword extends Activity  implements View.OnClickListener{
	
	private EditText etTelephone;
	private EditText etVerify;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	/**
	 * Set once a code has been sent; from then on back asks through a two-choice dialog instead of
	 * finishing.
	 */
	private boolean isVerified = false;//是否已经验证过手机号
	
	/**
	 * One timer for the whole activity, shared by every countdown and cancelled in onDestroy; a
	 * cancelled java.util.Timer refuses further schedule calls.
	 */
	private Timer timer =new Timer();
	
	private Button btnVerify;
	
	/**
	 * Countdown length in seconds; each ITimeTask tick takes one off.
	 */
	public static final int INTERVAL_TIME = 120;
	
	/**
	 * The running countdown, kept so a new code request can cancel it first.
	 */
	private ITimeTask task;
	/**
	 * Phone number trimmed from the field on the last verify or confirm click; doFindPassword
	 * reads this field when its job runs rather than taking it as a parameter.
	 */
	private String tel;
	
	private Animation animShake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_new);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.find_password);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		etTelephone = (EditText) findViewById(R.id.et_telephone);
		etVerify = (EditText) findViewById(R.id.et_verify_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
		etTelephone.setOnClickListener(this);
		etVerify.setOnClickListener(this);
		etPassword.setOnClickListener(this);
		etPasswordConfirm.setOnClickListener(this);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
	}

	private void hideErroView() {
	}
	
	

	@Override
	public void onBackPressed() {
		// Before a code is sent there is nothing to lose, so back closes the screen at once.
		if(isVerified) {
			UiTools.showDialogWithTwoChoise(getString(R.string.find_abort_find_pw), null, this);
		}
		else finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_verify :
			UiTools.hideSoftInputWindow(this, etTelephone);
			// tel is stored before validation, so it holds the entered text even when the check
			// fails.
			tel = etTelephone.getText().toString().trim();
			if(TextUtils.isEmpty(tel)||!StringUtil.checkPhone(tel)) {
				etTelephone.startAnimation(animShake);
				return;
			}
			getVerifyCode(tel);
			break;
		case R.id.btn_confirm :
			UiTools.hideSoftInputWindow(getBaseContext(), etPassword);
			String mCode = etVerify.getText().toString().trim();
			String mPw = etPassword.getText().toString().trim();
			String mPwConfirm = etPasswordConfirm.getText().toString().trim();
			// Re-reads the phone, then checks in order: phone, non-empty code, password of at
			// least 6 characters, matching confirmation. It stops at the first failure; for
			// example "12345" fails the length check, shakes the password field and focuses it.
			tel = etTelephone.getText().toString().trim();
			if(TextUtils.isEmpty(tel)||!StringUtil.checkPhone(tel)) {
				etTelephone.startAnimation(animShake);
				return;
			}
			if(TextUtils.isEmpty(mCode)) {
				etVerify.startAnimation(animShake);
				etVerify.requestFocus();
				return;
			}
			if(TextUtils.isEmpty(mPw)||mPw.length()<6) {
				etPassword.startAnimation(animShake);
				etPassword.requestFocus();
				return;
			}
			if(!mPw.equals(mPwConfirm)) {
				etPasswordConfirm.startAnimation(animShake);
				etPasswordConfirm.requestFocus();
				return;
			}
			// Only the SHA-256 hash of the trimmed password is passed on, never the typed text.
			doFindPassword(mCode,MessageDigestGenerator.generateHash("SHA-256", mPw));
			break;
		case R.id.et_telephone:
			hideErroView();
			break;
		case R.id.et_verify_code:
			hideErroView();
			break;
		case R.id.et_password:
			hideErroView();
			break;
		case R.id.et_password_confirm:
			hideErroView();
		default:
			break;
		}
	}
	
	private void doFindPassword(String mCode, String mPw) {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().findPassword(mCode, tel, mPw);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if(e ==null&& result) {
					Intent intent = new Intent(getBaseContext(), ActLogin_new_belly.class);
					// NEW_TASK with CLEAR_TASK removes this screen and everything under it from
					// the back stack, so back from login cannot return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					
				} else {
					Toast.makeText(ActFindPassword.this, e.getMessage(), Toast.LENGTH_SHORT).show();;
				}
			}
		}.execute();
	}
	
	private void getVerifyCode (final String telephone) {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().verifyCodeForget(telephone);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if(e==null&&result) {
					// Success locks the phone field so the number the code went to is the one
					// later submitted.
					isVerified = true;
					etTelephone.setEnabled(false);
					UiTools.showMessageAlert(getString(R.string.reminder), 
							getString(R.string.alert_verify_code_success), 
							ActFindPassword.this);
					changeBtnState();
				}
				else UiTools.showToast(ActFindPassword.this, e.getMessage());
			}
		}.execute();
	}
	
	/**
	 * 修改button状态
	 */
	protected void changeBtnState() {
		// Cancels any earlier countdown so two tasks never write to the button at once.
		if(task!=null) {
			task.cancel();
		}
		task = new ITimeTask();
		// First tick after one second, then one each second.
		timer.schedule(task, 1000, 1000);
	}
	
	
	private class ITimeTask extends TimerTask {

		private int interval =0;
		
		public ITimeTask() {
			super();
			interval = INTERVAL_TIME;
		}

		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so the button is changed through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interval--;
					btnVerify.setText(interval+getString(R.string.second));
					btnVerify.setClickable(false);
					// Trace: ticks 1 to 120 show 119 down to 0. Tick 121 drops interval to -1 and
					// restores the re-send text and clickability. The task keeps running, so every
					// later tick writes the number and then restores the same state at once.
					if(interval<0) {
						btnVerify.setText(getString(R.string.find_vrify_code_again));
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
		// Stops the timer thread so no later tick touches views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}
}
