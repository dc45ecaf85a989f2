/*
 * Collects a password, its confirmation and a nickname for the phone number handed over in the
 * "telephone" intent extra, then registers the user through a background task. onCreate binds the
 * views and computes a device id. The confirm branch of onClick validates the input and passes the
 * SHA-256 hash of the password to doRegister. A successful result opens ActChooiceBindNeighbor and
 * closes this screen. Back presses and the title-left button both show an abandon-registration
 * dialog instead of leaving at once.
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
import com.lanvalix.community.utils.UniqueIdUtil;
import com.braneza.ecmobile.protocol.STATUS;
import com.umeng.analytics.MobclickAgent;

public class ActRegister_belly_psd extends Activity implements OnClickListener{

	private EditText etPw;
	private EditText etnickname;
	private EditText etPwConfierm;
	/**
	 * Device unique id from UniqueIdUtil, computed once in onCreate and sent with the registration
	 * request.
	 */
	private String token;
	public STATUS responseStatus;
	private String mPw;
	private String mNickname;
	/**
	 * Phone number read from the "telephone" extra; it is null if the starting intent did not
	 * carry that extra.
	 */
	private String telephone;
	
	InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_belly_psd);
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.register));
		etPw = (EditText) findViewById(R.id.et_pw);
		etnickname =(EditText) findViewById(R.id.et_nickname);
		etPwConfierm = (EditText) findViewById(R.id.et_pw_confirm);
		
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		
		etnickname.setOnClickListener(this);
		etPw.setOnClickListener(this);
		etPwConfierm.setOnClickListener(this);
		
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.traceroute_rootview2).setOnClickListener(this);
		
		token = UniqueIdUtil.genDeviceUniqueId(this);
		
		//获取手机号码
		Intent i = getIntent();
		telephone = i.getStringExtra("telephone");
		}
	
	

	@SuppressWarnings("deprecation")
	private void hideErroView() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour, so the activity is not finished here; the
		// two-choice dialog takes over from this point.
		UiTools.showDialogWithTwoChoise(getString(R.string.alert_abandon_register), null, this); 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_title_left:
			
			// The title-left button reuses the back handling, so both paths show the same abandon
			// prompt.
			onBackPressed();
			break;
			
		case R.id.et_pw:
			//点击密码时，关闭错误提示
			hideErroView();
			
			break;
			
		case R.id.et_pw_confirm:
			//点击确认密码时，关闭错误提示
			hideErroView();
			
			break;
			
		case R.id.et_nickname:	
			//点击昵称时，关闭错误提示
			hideErroView();
			
			break;
		case R.id.btn_confirm:
			
			UiTools.hideSoftInputWindow(getBaseContext(), etPw);
			
			Animation animShake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
			
			mPw = etPw.getText().toString().trim();
			String mPwConfirm = etPwConfierm.getText().toString().trim();
			mNickname = etnickname.getText().toString().trim();
			
			// Checks run in a fixed order: password length, then match, then nickname. The first
			// failure returns, so only one message is shown at a time. For example, "abc12" has 5
			// characters and stops here.
			if (TextUtils.isEmpty(mPw) || mPw.length()<6||mPw.length()>18) {
				
				// 密码长度不满足要求
				etPw.startAnimation(animShake);
				Toast.makeText(getApplicationContext(), "请输入长度为6~18位的密码！", Toast.LENGTH_SHORT).show();
				etPw.requestFocus();
				return;
			}
			// A mismatch is reported with a dialog rather than a shake. The dialog button's
			// listener is empty.
			if (!mPw.equals(mPwConfirm)) {
				//密码不一致提示
				new OwnAlertDialog(this)
				.builder()
				.setMsg("两次密码输入不一致，请重新输入")
				.setNegativeButton("确定",new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
				return;

			}
			// The length counts Java chars, so 5 Chinese characters or 5 letters pass and a sixth
			// character fails.
			if(TextUtils.isEmpty(mNickname)||mNickname.length() > 5){
				//昵称不满足要求
				etnickname.startAnimation(animShake);
		    	Toast.makeText(getApplicationContext(),"请输入5个汉字、英文或数字的昵称哦！",Toast.LENGTH_SHORT).show();
		    	etnickname.requestFocus();	
		    	return ;
			}
			//注册
			doRegister(telephone, MessageDigestGenerator.generateHash("SHA-256",mPw), mNickname, 2,token);
			
			break;
	
		// Tapping the page root hides the soft keyboard. The case then falls through to default,
		// which only breaks.
		case R.id.traceroute_rootview2:
			//点击组件页面隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		default:
			break;
		}
		}
	 /**
	  * The processor call runs in PostGetTask's background job. doPostJob then receives either an
	  * exception or the Boolean result and decides whether to navigate.
	  */
	 private void doRegister(final String telephone,final String password,final String nickName,final int from, final String token) {
			new PostGetTask<Boolean>(this, R.string.loading, R.string.faile,false, true,false) {

				

				@Override
				protected Boolean doBackgroudJob() throws Exception {
					boolean result = UserProfileProcessor.getInstance().register(getBaseContext(),telephone, password, mNickname,2,
							token,responseStatus);
					return result;
					
				}	

				@Override
				protected void doPostJob(Exception e, Boolean result) {
					// Success requires both no exception and a true result. Otherwise the
					// exception's message is shown, or the generic failure string if there was no
					// exception.
					if ((e==null)&&result) {
						Intent intent = new Intent(ActRegister_belly_psd.this,ActChooiceBindNeighbor.class);
						startActivity(intent);
						// Finishing here keeps this form out of the back stack after registration.
						finish();
						
					}else{
						Toast.makeText(ActRegister_belly_psd.this, e != null ? e.getMessage() : getString(R.string.faile), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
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
