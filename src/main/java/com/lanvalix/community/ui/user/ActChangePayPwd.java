/*
 * Lets the user change the pay password. On confirm, the three fields are checked in order. The
 * first field that fails is shaken, its hint label is shown and it gets focus. When all three
 * pass, the old and new passwords are hashed with SHA-256 and sent in a background PostGetTask to
 * UserProfileProcessor.changePayPassword for the current Cookies user id. A result of exactly 1
 * with no exception shows a success toast and closes the screen. Any other outcome shows the
 * exception message or the generic failure string. Tapping a field hides its hint label again.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;

public class ActChangePayPwd extends Activity implements View.OnClickListener {

	private Button btn_changepwd_ok, btn_changepwd_cancel;
	private EditText et_change_oldpwd, et_change_newpwd, et_change_confirmpwd;
	private TextView tv_change_newpwd, tv_change_oldpwd,tv_change_newpwd_confirmpwd;
	
	/**
	 * Loaded once in init and reused for whichever field fails validation, so each failure replays
	 * the same shake.
	 */
	private Animation animShake;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changepaypwd_new);
		init();
	}

	private void init() {
		
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_change_paypwd);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		
		btn_changepwd_ok = (Button) findViewById(R.id.btn_changepwd_ok);
		btn_changepwd_cancel = (Button) findViewById(R.id.btn_changepwd_cancel);
		btn_changepwd_ok.setOnClickListener(this);
		btn_changepwd_cancel.setOnClickListener(this);
		et_change_oldpwd = (EditText) findViewById(R.id.et_change_oldpwd);
		// Tapping a field hides its error hint; see the matching cases in onClick.
		et_change_oldpwd.setOnClickListener(this);
		et_change_newpwd = (EditText) findViewById(R.id.et_change_newpwd);
		et_change_newpwd.setOnClickListener(this);
		et_change_confirmpwd = (EditText) findViewById(R.id.et_change_confirmpwd);
		et_change_confirmpwd.setOnClickListener(this);
		
		tv_change_oldpwd = (TextView) findViewById(R.id.tv_change_oldpwd);
		tv_change_newpwd = (TextView) findViewById(R.id.tv_change_newpwd);
		tv_change_newpwd_confirmpwd = (TextView) findViewById(R.id.tv_change_newpwd_confirmpwd);
		animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);//抖动动画效果
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
			
		case R.id.et_change_oldpwd:
			tv_change_oldpwd.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.et_change_newpwd:
			tv_change_newpwd.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.et_change_confirmpwd:
			tv_change_newpwd_confirmpwd.setVisibility(View.INVISIBLE);
			break;
		
		// 确认
		case R.id.btn_changepwd_ok:
			UiTools.hideSoftInputWindow(getBaseContext(), et_change_newpwd);//隐藏键盘
			String mOldPw = et_change_oldpwd.getText().toString().trim();
			String mNewPw = et_change_newpwd.getText().toString().trim();
			String mPwConfirm = et_change_confirmpwd.getText().toString().trim();
			// Length is measured after trim. For example, "abc123" passes at six characters, but "
			// abc12 " trims to five and fails. The checks run old, new, confirm, and only the
			// first failure is reported.
			if (TextUtils.isEmpty(mOldPw) || mOldPw.length() < 6) {
				et_change_oldpwd.startAnimation(animShake);
				tv_change_oldpwd.setVisibility(View.VISIBLE);
				et_change_oldpwd.requestFocus();
			} else if (TextUtils.isEmpty(mNewPw) || mNewPw.length() < 6) {
				et_change_newpwd.startAnimation(animShake);
				tv_change_newpwd.setVisibility(View.VISIBLE);
				et_change_newpwd.requestFocus();
			}else if (!mNewPw.equals(mPwConfirm)) {
				et_change_confirmpwd.startAnimation(animShake);
				tv_change_newpwd_confirmpwd.setVisibility(View.VISIBLE);
				et_change_confirmpwd.requestFocus();
			}else {

				// 密码加密
				doChangePassword(MessageDigestGenerator.generateHash("SHA-256",mOldPw),
						MessageDigestGenerator.generateHash("SHA-256",mNewPw));

			}
			break;

		case R.id.btn_changepwd_cancel:
			finish();
			break;
		}
	}

	
	/**
	 * 修改密码
	 */
	private void doChangePassword(final String mOldPw, final String mNewPw) {
		
		new PostGetTask<Integer>(this, R.string.loading, R.string.faile,
				false, true, false) {
			@Override
			protected Integer doBackgroudJob() throws Exception {
				
				// Runs off the UI thread and receives only the hashes computed in onClick,
				// captured through the final parameters.
				return UserProfileProcessor.getInstance().changePayPassword(ActChangePayPwd.this, mOldPw, mNewPw, Cookies.getUserId());
				
			}
			@Override
			protected void doPostJob(Exception e, Integer result) {
				
				// Only the value 1 counts as success. Any other integer with no exception falls to
				// the toast with the generic failure string.
				if (e == null && result==1) { //成功返回 1
					Toast.makeText(ActChangePayPwd.this, "修改成功!", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(ActChangePayPwd.this, e != null ? e.getMessage() : ActChangePayPwd.this.getString(R.string.faile), Toast.LENGTH_SHORT).show();
				}
			}
		
		}.execute();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics session for this screen is opened and
		// closed with the activity.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
