/*
 * Sets or resets a payment password. The "type" extra chooses the wording: 1 means setting a
 * password, any other value means a forgotten password. A verification code is requested for the
 * phone number in the "tel" extra, and a TimerTask ticking once a second counts down on the resend
 * button. The confirm handler checks the code, the password length and the password match. It then
 * sends the SHA-256 password hash together with the code, the phone number and the Cookies user
 * id. The screen closes only when the server result is 1. The single Timer is cancelled in
 * onDestroy.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.MessageDigestGenerator;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.UniqueIdUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ActSetPayPwd extends Activity implements OnClickListener{
	
	private Button btn_verify_setpwd; 
	private Button btn_confirm_setpwd; 
	private EditText et_verify_code_setpwd; 
	private EditText et_pw_setpwd;
	private EditText et_pw_confirm_setpwd;

	private TextView tv_erro_pw_setpwd;
	private TextView tv_erro_pw_confirm_setpwd;
	private TextView tv_erro_verify_setpwd;
	private String telephone;
	/**
	 * One Timer serves the whole activity lifetime. Every countdown is scheduled on it, and
	 * onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	/**
	 * Holds the running countdown so changeState can cancel it before starting a new one.
	 */
	private ITimeTask task;
	private String token;
	/**
	 * Stays -1 when the extra is missing, which selects the forgotten-password wording in init.
	 */
	private int type = -1;
	
	private TextView set_pay_word_welecel; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setpaypwd);
		// init must run first: the countdown started in initView writes to btn_verify_setpwd,
		// which init binds.
		init();
		initView();
	}
	private void initView() {
		// On entry the screen shows the code-sent alert and starts the countdown, the same steps
		// getVerifyCode takes after a successful request.
		UiTools.showMessageAlert(getString(R.string.reminder),
				getString(R.string.alert_verify_code_success), ActSetPayPwd.this);
		token = UniqueIdUtil.genDeviceUniqueId(this);
		Intent intent = getIntent();
		// Reads the same "type" extra as init. The phone number comes from the "tel" extra, not
		// "telephone".
		type = intent.getIntExtra("type", -1);
		telephone = intent.getStringExtra("tel");
		changeState();
		
	}
	private void changeState() {
		// Cancelling the old task keeps a single task updating the button. Each new ITimeTask
		// starts again from 120.
		if (task!=null) {
			task.cancel();
		}
		task = new ITimeTask();
		// The first tick comes after 1 s, then one tick every second.
		timer.schedule(task, 1000, 1000);
		
	}

	private void init(){
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		set_pay_word_welecel = (TextView) findViewById(R.id.set_pay_word_welecel);
		type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			set_pay_word_welecel.setText(R.string.set_one_paypwd); 
			((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.set_one_paypwd));
		}else{
			set_pay_word_welecel.setText(R.string.forward_one_paypwd);
			((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.forward_one_paypwd));
		}
		
		et_verify_code_setpwd  = (EditText) findViewById(R.id.et_verify_code_setpwd);
		et_verify_code_setpwd.setOnClickListener(this);
		et_pw_setpwd = (EditText) findViewById(R.id.et_pw_setpwd);
	    et_pw_setpwd.setOnClickListener(this);		
	    et_pw_confirm_setpwd = (EditText) findViewById(R.id.et_pw_confirm_setpwd);
	    et_pw_confirm_setpwd.setOnClickListener(this);
		
		btn_verify_setpwd = (Button) findViewById(R.id.btn_verify_setpwd); 
		btn_verify_setpwd.setOnClickListener(this);
		
		tv_erro_pw_setpwd = (TextView) findViewById(R.id.tv_erro_pw_setpwd);
		tv_erro_pw_confirm_setpwd = (TextView) findViewById(R.id.tv_erro_pw_confirm_setpwd);
		tv_erro_verify_setpwd = (TextView) findViewById(R.id.tv_erro_verify_setpwd);
		btn_confirm_setpwd = (Button) findViewById(R.id.btn_confirm_setpwd);
		btn_confirm_setpwd.setOnClickListener(this);
		
	}
	
	/**
	 * 隐藏错误提示.
	 */
	@SuppressWarnings("deprecation")
	private void hideErroView() {
		// Hides all three error labels together, so tapping any one field clears every message.
		tv_erro_pw_setpwd.setVisibility(View.INVISIBLE);
		tv_erro_pw_confirm_setpwd.setVisibility(View.INVISIBLE);
		tv_erro_verify_setpwd.setVisibility(View.INVISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		UiTools.showDialogWithTwoChoise(getString(R.string.alert_abandon_register), null, this); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;

			//点击验证码时，关闭错误提示
		case R.id.et_verify_code_setpwd:
			hideErroView();
			break;
		case R.id.btn_verify_setpwd: //获取验证码
			// Without a phone number no code request is made; a toast is shown instead.
			if (TextUtils.isEmpty(telephone)) {
		    	UiTools.showToast(this, getString(R.string.erro_null_account));
		    	return;
		    }
			getVerifyCode();
			break;
			//点击密码时，关闭错误提示
		case R.id.et_pw_setpwd:
			hideErroView();
		    break;
			
			//点击确认密码时，关闭错误提示
		case R.id.et_pw_confirm_setpwd:
			hideErroView();
			break;
		case R.id.btn_confirm_setpwd: 
		
			UiTools.hideSoftInputWindow(getBaseContext(), et_pw_setpwd);
			
			Animation animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
			
			String mCode = et_verify_code_setpwd.getText().toString().trim();
			String mPw = et_pw_setpwd.getText().toString().trim();
			String mPwConfirm = et_pw_confirm_setpwd.getText().toString().trim();
			// Validation order is code, password, then match. Each failure shakes its field, shows
			// its own error label, moves focus there and returns.
			if(TextUtils.isEmpty(mCode)){
				//验证码为空
				et_verify_code_setpwd.startAnimation(animShake);
				tv_erro_verify_setpwd.setVisibility(View.VISIBLE);
				et_verify_code_setpwd.requestFocus();	
				return;
			}
			// Only a minimum length of 6 is enforced here, with no upper limit. For example,
			// "12345" fails and "123456" passes.
			if (TextUtils.isEmpty(mPw) || mPw.length()<6) {
				// 密码长度不满足要求
				et_pw_setpwd.startAnimation(animShake);
				tv_erro_pw_setpwd.setVisibility(View.VISIBLE);
				et_pw_setpwd.requestFocus();
				return;
			}
			if (!mPw.equals(mPwConfirm)) {
				//密码不一致提示
				et_pw_confirm_setpwd.startAnimation(animShake);
				tv_erro_pw_confirm_setpwd.setVisibility(View.VISIBLE);
				et_pw_confirm_setpwd.requestFocus();
				return;

			}
			// Arguments are given in doRegister's order: hash, phone number, then code.
			doRegister(MessageDigestGenerator.generateHash("SHA-256",mPw), telephone, mCode);
			break;
	
		default:
			break;
		
		}
	}


	private void getVerifyCode() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile,
				false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				
				// The code request carries both the phone number and the logged-in user id from
				// Cookies.
				boolean result = UserProfileProcessor.getInstance().verifyCodeforPayPwd(telephone,Cookies.getUserId()) ;
				return result;
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if ((e == null) && result) {
					UiTools.showMessageAlert(getString(R.string.reminder),
							getString(R.string.alert_verify_code_success), ActSetPayPwd.this);
					// A successful request restarts the countdown from 120.
					changeState();
				} else {
					UiTools.showSimpleAlert(e.getMessage(), ActSetPayPwd.this);
				}
			}
		}.execute();
	}
	/**
	 * 
	 * @param mpayword 支付密码
	 * @param telephone 手机号码
	 * @param verifycode 验证码
	 * 
	 */
	private void doRegister(final String mpayword,final String telephone,final String verifycode) {
		new PostGetTask<Integer>(this, R.string.loading, R.string.faile,false, true,false) {

			

			@Override
			protected Integer doBackgroudJob() throws Exception {
				// registerPayWord takes the code before the phone number, which is the reverse of
				// doRegister's own parameter order.
				int result = UserProfileProcessor.getInstance().registerPayWord(getBaseContext(), mpayword, verifycode, telephone, Cookies.getUserId());
				return result;
				
			}	

			@Override
			protected void doPostJob(Exception e, Integer result) {
				// Only an integer result of 1 counts as success; any other value goes to the else
				// branch.
				if ((e==null)&&result == 1) {
					Toast.makeText(ActSetPayPwd.this,"注册成功", Toast.LENGTH_SHORT).show();	
					finish();
					
				}else{
					Toast.makeText(ActSetPayPwd.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	/**
	 * Returns the package versionCode, or 1 if the package lookup throws.
	 */
	private int getVersion() {
		PackageManager manager;
		PackageInfo info = null;
		int versionCode = 1;
		
		try {
			manager = getPackageManager();
			info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * run executes on the Timer's thread, so the button update is posted to the UI thread with
	 * runOnUiThread.
	 */
	private class ITimeTask extends TimerTask{

		private int interval = 120;
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Starting from 120, the first tick shows 119 and disables the button. The
					// tick that brings interval to -1, about 121 s after scheduling, restores the
					// resend text and makes the button clickable again.
					-- interval;
					btn_verify_setpwd.setText(interval + getString(R.string.second));
					btn_verify_setpwd.setClickable(false);
					if (interval < 0) {
						btn_verify_setpwd.setText(getString(R.string.register_vrify_code_again));
						btn_verify_setpwd.setClickable(true);
					}
				}
			});
		}
		
	}

	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Stopping the Timer ends further ticks, so no button updates are posted after the
			// activity is destroyed.
			timer.cancel();
		}

	 @Override
		protected void onPause() {
			super.onPause();
	        /**
	         * 友盟进行统计分析
	         */
			 MobclickAgent.onPause(this);     
		}
		 @Override
		protected void onResume() {
			super.onResume();
	        /**
	         * 友盟进行统计分析
	         */
			 MobclickAgent.onResume(this);
		}
	

}
