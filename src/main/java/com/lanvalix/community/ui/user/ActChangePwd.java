/*
 * Menu screen that opens the login-password, pay-password and find-password screens. When it
 * starts and each time it resumes, it asks RoomProcessor.isHavePwd about the current user in a
 * background task. A result of 1 makes the pay-password button clickable and a result of 5 makes
 * it not clickable. Any other result or an exception leaves the button as it was.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.usercenter.ActChangePassword;
import com.umeng.analytics.MobclickAgent;

public class ActChangePwd extends Activity implements View.OnClickListener {
	private Button button_change_pwd,button_change_paypwd;
	private boolean isView = false;
	private TextView changepwd_returnpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changepwd1);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_change_pw);
		// The title bar's left button is made visible here and closes the screen in onClick.
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		button_change_pwd=(Button) findViewById(R.id.button_changepwd);
		button_change_paypwd = (Button) findViewById(R.id.button_changepaypwd);
		changepwd_returnpwd = (TextView) findViewById(R.id.changepwd_returnpwd);
		button_change_pwd.setOnClickListener(this);
		button_change_paypwd.setOnClickListener(this);
		changepwd_returnpwd.setOnClickListener(this);
		checkhavePwd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.button_changepwd:
			startActivity(new Intent(this, ActChangePassword.class));
			break;
		case R.id.button_changepaypwd:
			startActivity(new Intent(this, ActChangePayPwd.class));
			break;
		case R.id.changepwd_returnpwd:
			startActivity(new Intent(this, ActFindPassword.class));
			break;
		default:
			break;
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
		// Re-queried on every resume so the button state reflects what the user did in a screen
		// opened from here. Together with the call in init, the query runs twice on first start.
		checkhavePwd();
	}
	//查看支付密码
		private void checkhavePwd() {
			new PostGetTask<Integer>(this,R.string.loading,R.string.faile,false,true,false){
				@Override
				protected Integer doBackgroudJob() throws Exception {
					return RoomProcessor.getInstance().isHavePwd(Cookies.getUserId());
				}
				@Override
				protected void doPostJob(Exception e, Integer result) {
					// Only codes 1 and 5 reach updateUI. Exceptions and any other code are dropped
					// without a message.
					if((e==null&&result==1)||(e==null&&result==5)){
						updateUI(result);
					}
				}
			}.execute();
		}
		/**
		 * Maps the server code to clickability; a code other than 1 or 5 changes nothing.
		 */
		protected void updateUI(int result) {
			if(result==1){
				button_change_paypwd.setClickable(true);    //可点击
			}else if(result==5){
				button_change_paypwd.setClickable(false);  //不可点击
			}
		}
}
