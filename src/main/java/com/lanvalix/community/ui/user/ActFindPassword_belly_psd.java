/*
 * Runs the second step of the reset. It takes phone and code from the Intent extras written by
 * ActFindPassword_belly_code, checks the new password entered twice, and sends its SHA-256 hash to
 * the server with them. A failed length or match check shakes and focuses the field and explains
 * itself by toast or dialog. Success shows a dialog whose button opens login on a cleared task.
 * Tapping the root view hides the keyboard.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.utils.MessageDigestGenerator;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * 找回密码
 */
public class ActFindPassword_belly_psd extends Activity  implements View.OnClickListener{
    
	private EditText etPassword;
	private EditText etPasswordConfirm;
	/**
	 * Nothing in this class sets it to true, so back here always finishes directly.
	 */
	private boolean isVerified = false;//是否已经验证过手机号
	
	/**
	 * Phone number from the "telephone" extra, sent with the reset request.
	 */
	private String tel;
	
	private Animation animShake;
	/**
	 * Verification code from the "verifyCode" extra; the server already accepted it on the
	 * previous screen.
	 */
	private String mCode;
	InputMethodManager inputMethodManager;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsd_belly_psd);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.set_pw);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
		etPassword.setOnClickListener(this);
		etPasswordConfirm.setOnClickListener(this);
		findViewById(R.id.btn_find_sub).setOnClickListener(this);
		findViewById(R.id.traceroute_rootview4).setOnClickListener(this);
		animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
		 Intent intent=getIntent();
		 // Both values come only from the extras; this screen does not check them again.
		 tel=intent.getStringExtra("telephone");
		 mCode=intent.getStringExtra("verifyCode");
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
		case R.id.et_password:
			hideErroView();
			break;
		case R.id.et_password_confirm:
			hideErroView();
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.et_telephone:
			hideErroView();
			break;
		case R.id.et_verify_code:
			hideErroView();
			break;
		// A tap on the root layout, outside the fields, hides the soft keyboard.
		case R.id.traceroute_rootview4:
			InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			break;
		case R.id.btn_find_sub:
			UiTools.hideSoftInputWindow(getBaseContext(), etPassword);
			String mPw = etPassword.getText().toString().trim();
			String mPwConfirm = etPasswordConfirm.getText().toString().trim();
			// Length is counted after trimming and must be 6 to 18. For example, "abc12" (5)
			// fails, and so does a 19-character entry; spaces around the text are dropped before
			// counting.
			if(TextUtils.isEmpty(mPw)||mPw.length()<6||mPw.length()>18) {
				etPassword.startAnimation(animShake);
				Toast.makeText(getApplicationContext(), "请输入长度为6~18位的密码！", Toast.LENGTH_SHORT).show();
				etPassword.requestFocus();
				return;
			}
			// The confirmation is compared exactly, case included, after its own trim.
			if(!mPw.equals(mPwConfirm)) {
				etPasswordConfirm.startAnimation(animShake);
				etPasswordConfirm.requestFocus();
				
				new OwnAlertDialog(this).builder().setMsg("两次密码输入不一致，请重新输入") .setNegativeButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();; 
				
				
				return;
			}
			// Only the hash of the new password leaves this screen; phone and code are passed as
			// parameters, not read from fields in the job.
			doFindPassword(mCode,tel,MessageDigestGenerator.generateHash("SHA-256", mPw));
			
			break;

		default:
			break;
		}
	}
	
	private void doFindPassword(String mCode, String tel, String mPw) {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().findPassword(mCode, tel, mPw);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if(e ==null&& result) {
					
					// Navigation waits for the dialog's button. Its flags then clear this screen
					// and the code step from the back stack.
					new OwnAlertDialog(ActFindPassword_belly_psd.this).builder().setMsg("密码修改成功，请重新登录").setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getBaseContext(), ActLogin_new_belly.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							
						}
					}).show(); 
					
					
					
				} else {
					// Any failure shows the exception's message as a short toast and leaves the
					// screen open for another try.
					Toast.makeText(ActFindPassword_belly_psd.this, e.getMessage(), Toast.LENGTH_SHORT).show();;
				}
			}
		}.execute();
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
}
