/*
 * Validates old, new and confirm password fields, hashes old and new with SHA-256, and sends both
 * to the profile processor in the background. Checks run in order (old length, new length, confirm
 * match), and only the first failing field shakes and takes focus. A successful change opens the
 * login screen in a cleared task, so the user must sign in again.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.utils.MessageDigestGenerator;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

public class ActChangePassword extends Activity implements OnClickListener {
	private EditText etOldPassword, etPassword, etPasswordConfirm;

	private Animation animShake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_new);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_change_pw);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		etOldPassword = (EditText) findViewById(R.id.et_old_pw);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);

		etOldPassword.setOnClickListener(this);
		etPassword.setOnClickListener(this);
		etPasswordConfirm.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		// Loaded once and reused for every field that fails validation.
		animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Hides the keyboard before validating, so a failing field's shake is not covered.
			UiTools.hideSoftInputWindow(getBaseContext(), etPassword);
			// Input is trimmed first, so "  abc123  " counts as the 6-character "abc123".
			String mOldPw = etOldPassword.getText().toString().trim();
			String mNewPw = etPassword.getText().toString().trim();
			String mPwConfirm = etPasswordConfirm.getText().toString().trim();
			// For example, an old password of "12345" (length 5) shakes the old-password field,
			// and the new fields are not checked yet.
			if (TextUtils.isEmpty(mOldPw) || mOldPw.length() < 6) {
				etOldPassword.startAnimation(animShake);
				etOldPassword.requestFocus();
			} else if (TextUtils.isEmpty(mNewPw) || mNewPw.length() < 6) {
				etPassword.startAnimation(animShake);
				etPassword.requestFocus();
			} else if (!mNewPw.equals(mPwConfirm)) {
				etPasswordConfirm.startAnimation(animShake);
				etPasswordConfirm.requestFocus();
			} else {
				// 加密后的oldPassWord和password
				mOldPw = MessageDigestGenerator.generateHash("SHA-256", mOldPw);
				mNewPw = MessageDigestGenerator.generateHash("SHA-256", mNewPw);
				// Only the two digests are passed on, never the typed text.
				doChangePassword(mOldPw, mNewPw);
			}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	private void doChangePassword(final String mOldPw, final String mNewPw) {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().changePassword(ActChangePassword.this, mOldPw, mNewPw);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					Intent intent = new Intent(getBaseContext(), ActLogin_new_belly.class);
					// NEW_TASK together with CLEAR_TASK removes every activity in the task, so
					// Back cannot return to this screen or the old session.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					// A false result with no exception falls back to the generic failure string.
					String message = e != null ? e.getMessage() : getString(R.string.faile);
					Toast.makeText(ActChangePassword.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
