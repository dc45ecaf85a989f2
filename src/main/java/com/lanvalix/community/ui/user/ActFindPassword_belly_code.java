/*
 * Runs the first step of a two-screen password reset. It sends an SMS code to the entered phone,
 * has the server check the code, then hands phone and code to ActFindPassword_belly_psd through
 * the Intent extras "telephone" and "verifyCode". The next button starts disabled and gray.
 * changeButtonStatus enables it only after a code request succeeds; that same success locks the
 * phone field and starts an ITimeTask countdown on the activity's timer. Server errors are told
 * apart by their exact message text, which picks a specific dialog or falls back to a toast or
 * alert.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 *
 * 找回密码
 */
public class ActFindPassword_belly_code extends Activity  implements View.OnClickListener{
    
	private EditText etTelephone;
	private EditText etVerify;
	/**
	 * Set after a code is sent; from then on back shows a confirmation dialog instead of
	 * finishing.
	 */
	private boolean isVerified = false;//是否已经验证过手机号
	
	private Timer timer =new Timer();
	
	private Button btnVerify;
	
	public static final int INTERVAL_TIME = 120;
	
	/**
	 * The running countdown, cancelled before a replacement is scheduled.
	 */
	private ITimeTask task;
	private String tel;
	
	private Animation animShake;
	/**
	 * Code trimmed on the last next click; checkVerifyCode sends it with tel and it is forwarded
	 * to the password screen.
	 */
	private String mCode;
	InputMethodManager inputMethodManager;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsd_belly_code);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.find_password);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		etTelephone = (EditText) findViewById(R.id.et_telephone);
		etVerify = (EditText) findViewById(R.id.et_verify_code);
		etTelephone.setOnClickListener(this);
		etVerify.setOnClickListener(this);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);
		findViewById(R.id.btn_register_next).setOnClickListener(this);
		findViewById(R.id.traceroute_rootview3).setOnClickListener(this);
		animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
		
		// Next stays unusable until a code request has succeeded.
		changeButtonStatus(false);
	}

	/**
	 * Sets clickability and colour together, gray when off and new_yellow when on, so the look
	 * always matches whether taps are accepted.
	 */
	private void changeButtonStatus(boolean isUse) {
		
		((Button) findViewById(R.id.btn_register_next)).setClickable(isUse);
		if (!isUse) {
			((Button) findViewById(R.id.btn_register_next)).setBackgroundResource(R.color.gray);
		} else {
			((Button) findViewById(R.id.btn_register_next)).setBackgroundResource(R.color.new_yellow);
		}

	}
	
	private void hideErroView() {
	}
	
	

	@Override
	public void onBackPressed() {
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
			tel = etTelephone.getText().toString().trim();
			if(TextUtils.isEmpty(tel)||!StringUtil.checkPhone(tel)) {
				etTelephone.startAnimation(animShake);
				return;
			}
			getVerifyCode(tel);
			break;
		case R.id.et_telephone:
			hideErroView();
			break;
		case R.id.et_verify_code:
			hideErroView();
			break;
		// A tap on the root layout, outside the inputs, hides the soft keyboard.
		case R.id.traceroute_rootview3:
			InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			break;

		case R.id.btn_register_next:
			// Checks the phone first, then a non-empty code, shaking the first bad field; only
			// then is the server asked to check the code.
			mCode = etVerify.getText().toString().trim();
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
			
			checkVerifyCode();
			break;
		default:
			break;
		}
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
					isVerified = true;
					etTelephone.setEnabled(false);
					// The dialog's 120-second wait matches INTERVAL_TIME.
					new OwnAlertDialog(ActFindPassword_belly_code.this).builder().setTitle("提示").setMsg("验证码已发出，120秒后重新发送").setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					}).show(); 
					changeButtonStatus(true);
					changeBtnState();
				}else if("此号码尚未注册 ！".equals(e.getMessage())){
					new OwnAlertDialog(ActFindPassword_belly_code.this).builder().setMsg("该手机号不存在").setPositiveButton("重新输入", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							// "Re-enter" starts a fresh instance of this same activity on top of
							// the current one.
							intent.setClass(ActFindPassword_belly_code.this, ActFindPassword_belly_code.class);
							startActivity(intent);
						}
					}).setNegativeButton("立即注册", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(ActFindPassword_belly_code.this, ActRegister_belly_code.class);
							startActivity(intent);
						}
					}).show();
				
				}
				else UiTools.showToast(ActFindPassword_belly_code.this, e.getMessage());
			}
		}.execute();
	}
	
	private void checkVerifyCode () {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// Uses the tel and mCode fields set in the next-button click just before this
				// call.
				return UserProfileProcessor.getInstance().checkverifyCode(tel,mCode);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if(e==null&&result) {
					 Intent intent=new Intent(ActFindPassword_belly_code.this, ActFindPassword_belly_psd.class);
					 // These keys must match the ones ActFindPassword_belly_psd reads in onCreate.
					 intent.putExtra("telephone", tel);
					 intent.putExtra("verifyCode", mCode);
					 startActivity(intent);
				}
				else 
				{
					// There is no else, so a wrong-code message shows this dialog and also the
					// alert below; any other error shows only the alert.
					if("验证码错误，请正确输入！".equals(e.getMessage())){
					new OwnAlertDialog(ActFindPassword_belly_code.this).builder().setMsg("验证码不正确，请重新输入").setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					}).show(); }
					UiTools.showSimpleAlert(e.getMessage(), ActFindPassword_belly_code.this);
				}
			}
		}.execute();
	}
	
	/**
	 * 修改button状态
	 */
	protected void changeBtnState() {
		if(task!=null) {
			task.cancel();
		}
		task = new ITimeTask();
		// Ticks start after one second and repeat each second until cancelled.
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
			// Views may only be changed on the UI thread, not the timer's thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interval--;
					btnVerify.setText(interval+getString(R.string.second));
					btnVerify.setClickable(false);
					// The count goes 119 down to 0 over 120 ticks; at -1 the re-send text and
					// clickability come back, and later ticks keep restoring them.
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
		// Ends the timer thread with the activity so ticks stop.
		timer.cancel();
		super.onDestroy();
	}
}
