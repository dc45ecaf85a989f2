/*
 * Shows the property-fee home screen and routes the user from it to paying, the park list, the
 * payment record or a phone call. onCreate first starts a task that refreshes the community name,
 * and when that succeeds for a user that Cookies.checkIsNeighbor() flags, it opens the neighbor
 * tip screen and closes this one. It then wires the title and body buttons to onClick and starts a
 * second task that loads the current community's complaint phone into tvCall. The call row reads
 * its number back from tvCall, so it only dials a real number once that request has filled the
 * view.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ProcessTaskProcessor;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.homepage.ActNeighborTipActivity;
import com.lanvalix.community.ui.usercenter.ActMyParkList;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费首页
 */
public class ActParkAndCommunity extends Activity  implements View.OnClickListener{
	/**
	 * Holds the complaint phone number; onClick reads it back to build the tel: URI.
	 */
	private TextView tvCall;
	/**
	 * Latest complaint-info response, replaced on each successful load through setJSONObject.
	 */
	private JSONObject jsonresult;
	private Button btnTitleRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 非业主更新缴费小区
		updataCommunityName();
		
		setContentView(R.layout.activity_park_community);
		((TextView)findViewById(R.id.tv_title)).setText("物业缴费");
		btnTitleRight=(Button) findViewById(R.id.btn_title_right);
		btnTitleRight.setText(getString(R.string.history_record));
		btnTitleRight.setOnClickListener(this);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_repair).setOnClickListener(this);
		findViewById(R.id.btn_complain).setOnClickListener(this);
		findViewById(R.id.img_repair).setOnClickListener(this);
		findViewById(R.id.img_complain).setOnClickListener(this);
		
		findViewById(R.id.ll_call).setOnClickListener(this);
		tvCall=(TextView) findViewById(R.id.tv_call);
		
		getCommunityCompalinTimeAndPhone();
		
	}
	/*更新缴费小区名字  非业主使用  (提交缴费信息时填写小区名字)*/
	private void updataCommunityName() {
		new PostGetTask<Boolean>(this) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().upDataCommunityName(
						getBaseContext());
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null) {// 网络成功
					// On a network error this check is skipped and the user stays on this screen
					// with a toast.
					if(Cookies.checkIsNeighbor()){ //用户如果未绑定过房间
						//跳转缴费说明界面
						Intent intent = new Intent(ActParkAndCommunity.this, ActNeighborTipActivity.class);
						// The "community_pay" extra tells the tip screen which explanation to
						// show.
						intent.putExtra("tip", "community_pay");
						startActivity(intent);
						finish();
					}
					
					
				} else {
					UiTools.showToast(ActParkAndCommunity.this, e.getMessage());
				}
			}
		}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Picture and button for each action share one target: repair pair opens the pay screen,
		// complain pair opens the park list, and both close this screen.
		case R.id.img_repair:
			startActivity(new Intent(this,ActPayCommunityNew.class));
			finish();
			break;
		case R.id.btn_repair:
			startActivity(new Intent(this,ActPayCommunityNew.class));
			finish();
			break;
		case R.id.img_complain:
			startActivity(new Intent(this,ActMyParkList.class));
			finish();
			break;
		case R.id.btn_complain:
			startActivity(new Intent(this,ActMyParkList.class));
			finish();
			break;
		case R.id.ll_call:
			String tel=tvCall.getText().toString().trim();
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent intent=new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+tel));
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			// Unlike the other targets, the record screen is opened without finishing this one, so
			// back returns here.
			startActivity(new Intent().setClass(this, ActPayRecord.class));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取小区可投诉电话
	 */
	private void getCommunityCompalinTimeAndPhone() {
		// Loads the phone for Cookies.getCommunityId(); the PostGetTask flags and string ids
		// control its loading and failure messages.
		new PostGetTask<JSONObject>(this, R.string.loading, R.string.faile,
				false, true, false) {

			@Override
			protected JSONObject doBackgroudJob() throws Exception {
				return ProcessTaskProcessor.getInstance()
						.getCommunityCompalinTimeAndPhone(Cookies.getCommunityId());
			}

			@Override
			protected void doPostJob(Exception e, JSONObject result) {
				
				// A null result without an exception leaves tvCall unchanged and shows nothing.
				if (e == null && result != null) {
					setJSONObject(result);
					updateView(result);

				} else if (e != null) {
					UiTools.showToast(ActParkAndCommunity.this, e.getMessage());
				}
			}
		}.execute();
	}

	private void setJSONObject(JSONObject result) {
		if(jsonresult!=null){
			jsonresult=null;
		}
		jsonresult=result;
	}

	private JSONObject getJSONObject() {
		return jsonresult;
	}	
	protected void updateView(JSONObject result) {
		try {
			// A response without a "telephone" key throws JSONException, which is only printed, so
			// the old text stays.
			tvCall.setText(result.getString("telephone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs onPause and onResume called in pairs.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
