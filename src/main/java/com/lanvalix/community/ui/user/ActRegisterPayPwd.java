/*
 * Asks for a phone number, requests a verification code for setting or resetting the pay password,
 * and then hands over to ActSetPayPwd. The integer tag from the launching intent picks the screen
 * wording and is forwarded as the type extra, so the next screen knows which flow it is in. The
 * request runs in a PostGetTask that sends the typed number together with Cookies.getUserId().
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.StringUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

public class ActRegisterPayPwd extends Activity implements OnClickListener {

	private EditText et_telephone_paypwd;
	private Button btn_send_verify_code_paypwd;
	private TextView tv_erro_registerpaypwd;
	private TextView layout_register_text;
	/**
	 * Holds -1 until init reads the launch extra; 1 selects the set wording, and any other value,
	 * including a missing extra, selects the reset wording.
	 */
	private int tag = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registerpaypwd);
		init();
	}

	private void init() {
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		et_telephone_paypwd = (EditText) findViewById(R.id.et_telephone_paypwd);
		btn_send_verify_code_paypwd = (Button) findViewById(R.id.btn_send_verify_code_paypwd);
		tv_erro_registerpaypwd = (TextView) findViewById(R.id.tv_erro_registerpaypwd);
		layout_register_text = (TextView) findViewById(R.id.layout_register_text);
		btn_send_verify_code_paypwd.setOnClickListener(this);
		et_telephone_paypwd.setOnClickListener(this);
		tag = getIntent().getIntExtra("tag", -1);

		if (tag == 1) {
			layout_register_text.setText(R.string.register_one_paypwd);
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.register_paypwd));
		} else {
			layout_register_text.setText(R.string.register_one_forward_paypwd);
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.forward_paypwd));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.et_telephone_paypwd:
			// Tapping the phone field hides the error label that a failed validation showed.
			tv_erro_registerpaypwd.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_send_verify_code_paypwd:
			Animation animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
			UiTools.hideSoftInputWindow(this, et_telephone_paypwd);
			String tel = et_telephone_paypwd.getText().toString().trim();

			// Empty or non-phone input shakes the field, shows the error label and sends nothing.
			if (TextUtils.isEmpty(tel) || !StringUtil.checkPhone(tel)) {
				et_telephone_paypwd.startAnimation(animShake);
				tv_erro_registerpaypwd.setVisibility(View.VISIBLE);
				break;
			}
			getVerifyCode(tel);
			break;
		}

	}

	private void getVerifyCode(final String telephone) {
		PostGetTask<Boolean> job = new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().verifyCodeforPayPwd(telephone, Cookies.getUserId());
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// The screen advances only when no exception was thrown and the result is true;
				// this activity then finishes, so Back from the next screen skips it.
				if (e == null && result) {
					Intent intent = new Intent();
					intent.putExtra("tel", telephone);
					intent.putExtra("type", tag);
					intent.setClass(ActRegisterPayPwd.this, ActSetPayPwd.class);
					startActivity(intent);
					finish();
				} else if (e != null) {
					// Only exceptions produce feedback; a false result with no exception leaves
					// the screen unchanged.
					UiTools.showToast(ActRegisterPayPwd.this, e.getMessage());
				}
			}
		};
		job.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported in pairs to MobclickAgent.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
