/*
 * Shows the phone-and-password login screen, signs in either automatically from stored credentials
 * or from the typed fields, and sends the user to the main tabs on success. Both paths meet in
 * doLogin, which runs UserProfileProcessor.login in a PostGetTask and handles the outcome in its
 * callback. On success the whole task is replaced with ActMainTabs, two known server messages open
 * choice dialogs, and any other error is shown as a toast. A skip button wipes the stored session
 * and opens the main tabs without logging in. Touches outside the focused input field close the
 * soft keyboard.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.utils.MessageDigestGenerator;
import com.lanvalix.community.utils.StringUtil;
import com.lanvalix.community.utils.UiTools;
import com.braneza.BeeFramework.view.MyProgressDialog;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.umeng.analytics.MobclickAgent;

public class ActLogin_new_belly extends Activity implements OnClickListener {

	private EditText etAccount, etPw;
	/**
	 * Created only by the manual login button, so on the auto-login path it may be null when the
	 * callback runs; the callback checks for that before dismissing.
	 */
	private MyProgressDialog pd;
	private Toast requestToast;
	/**
	 * Handed to the login call in doLogin; nothing in this class assigns it.
	 */
	public STATUS responseStatus;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_belly);
		etAccount = (EditText) findViewById(R.id.et_account);
		etPw = (EditText) findViewById(R.id.et_password);

		etAccount.setOnClickListener(this);
		etPw.setOnClickListener(this);

		findViewById(R.id.traceroute_rootview5).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_pw).setOnClickListener(this);
		findViewById(R.id.btn_go_shouye).setOnClickListener(this);
		// Runs after all listeners are set, so an auto-login result lands on a fully wired screen.
		doAutoLogin();
	}

	private void doAutoLogin() {
		if (Cookies.loginControl()) {
			String mAccount = Cookies.getLoginAccount();
			String mPassword = Cookies.getPassword();
			etAccount.setText(mAccount);
			// The stored password goes to doLogin unchanged, while the button path hashes the
			// typed one with SHA-256 first; no progress dialog is created here.
			doLogin(mAccount, mPassword);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码
			case R.id.tv_forget_pw:
				startActivity(new Intent().setClass(this, ActFindPassword_belly_code.class));
				break;
			// 注册
			case R.id.btn_register:
				startActivity(new Intent().setClass(this, ActRegister_belly_code.class));
				break;
			case R.id.btn_login:
				UiTools.hideSoftInputWindow(getBaseContext(), etPw);
				Animation animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
				String mAccount = etAccount.getText().toString().trim();
				String mPassword = etPw.getText().toString().trim();
				// A blank account, or one rejected by checkPhone, shakes the account field and
				// stops without any request; a blank password does the same for the password
				// field.
				if (TextUtils.isEmpty(mAccount) || !StringUtil.checkPhone(mAccount)) {
					etAccount.startAnimation(animShake);
					break;
				}
				if (TextUtils.isEmpty(mPassword)) {
					etPw.startAnimation(animShake);
					break;
				}
				pd = new MyProgressDialog(this, getResources().getString(R.string.hold_on));
				pd.show();

				// On this path the password is sent as a SHA-256 hash from MessageDigestGenerator
				// rather than as typed.
				doLogin(mAccount, MessageDigestGenerator.generateHash("SHA-256", mPassword));
				break;
			// Tapping the root layout closes the keyboard using that view's window token.
			case R.id.traceroute_rootview5:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;

			case R.id.btn_go_shouye:

				// 清空登录uid和sid
				SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Both keys are overwritten with empty strings and committed synchronously, so the
				// values read back into SESSION below match what was just stored.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("uid", "");
				editor.putString("sid", "");
				editor.commit();
				SESSION.getInstance().uid = shared.getString("uid", "");
				SESSION.getInstance().sid = shared.getString("sid", "");
				//清除当前账号数据
				Cookies.clearUserData(this);

				// CLEAR_TOP removes activities above an existing ActMainTabs instead of stacking a
				// new one, and finish() drops this screen as well.
				Intent mIntent = new Intent(this, ActMainTabs.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();

				break;
		}
	}

	private void doLogin(final String mAccount, final String mPassword) {
		PostGetTask<Boolean> job = new PostGetTask<Boolean>(this, R.string.logining, R.string.faile, false, false, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().login(getBaseContext(), mAccount, mPassword, responseStatus);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// A null exception with a false result leaves the user on this screen with nothing
				// shown. Errors are told apart by exact message text: one opens a dialog offering
				// to register, another offers password recovery, and every other message becomes a
				// toast.
				if (e == null) {
					if (result) {
						Intent intent = new Intent();
						intent.setClass(ActLogin_new_belly.this,

						ActMainTabs.class);
						// NEW_TASK together with CLEAR_TASK removes every activity in the task, so
						// Back from the main tabs cannot return to this login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						ActLogin_new_belly.this.finish();
					}
				} else if (e.getMessage().equals("此号码尚未注册 ！")) {
					new OwnAlertDialog(ActLogin_new_belly.this).builder()
							.setMsg("该手机号不存在")
							.setPositiveButton("重新输入", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setNegativeButton("立即注册", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ActLogin_new_belly.this,
											ActRegister_belly_code.class);
									startActivity(intent);
								}
							}).show();

				} else if (e.getMessage().equals("用户名和密码不正确！")) {
					new OwnAlertDialog(ActLogin_new_belly.this).builder()
							.setMsg("登录失败，密码不正确")
							.setPositiveButton("重新输入", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setNegativeButton("忘记密码", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ActLogin_new_belly.this,
											ActFindPassword_belly_code.class);
									startActivity(intent);
								}
							}).show();
				} else {
					UiTools.showToast(getBaseContext(), e.getMessage());
				}
			}
		};
		job.execute();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so one gesture makes at most one hide attempt; the
		// event is always passed on afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			// getCurrentFocus may return null; isShouldHideInput returns false in that case, so v
			// is not dereferenced when it is null.
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Example: a field at window position (40, 300) sized 600 by 100 covers x 40..640 and
			// y 300..400, so a press at (100, 450) lies below it, this returns true, and the
			// keyboard hides. The comparisons are strict, so a press exactly on an edge counts as
			// outside.
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		// 如果焦点不是EditText则忽略，这个发送在点击按钮或者图片后
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	private void hideSoftInput(IBinder token) {
		// A null token means there is no window to address, so the call is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported in pairs to MobclickAgent for its session statistics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
