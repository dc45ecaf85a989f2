/*
 * Entry screen for complaints and repairs. On create it fetches the community's service-time rules
 * and phone number in the background, keeps the JSON and shows the telephone. The repair and
 * complaint buttons and images all go through showDailog with that JSON. If the "flag" field is
 * true they show a two-choice dialog built from the "before" and "after" times; otherwise they
 * open the target screen directly. The call row dials the shown number, and the right title button
 * opens the history record screen.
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
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉与维修
 */
public class ActComplainAndRepair extends Activity implements View.OnClickListener {

	private Button btnTitleRight;
	private TextView tvCall;
	private JSONObject jsonresult;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_and_repair);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.serve_complain_and_fix));
		btnTitleRight = (Button) findViewById(R.id.btn_title_right);
		btnTitleRight.setText(getString(R.string.history_record));
		btnTitleRight.setOnClickListener(this);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_repair).setOnClickListener(this);
		findViewById(R.id.btn_complain).setOnClickListener(this);
		findViewById(R.id.img_repair).setOnClickListener(this);
		findViewById(R.id.img_complain).setOnClickListener(this);
		findViewById(R.id.ll_call).setOnClickListener(this);
		tvCall = (TextView) findViewById(R.id.tv_call);
		// Until this fetch succeeds, jsonresult stays null, so taps on repair or complaint do
		// nothing.
		getCommunityCompalinTimeAndPhone();
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.img_repair:		//维修图片
			showDailog(getJSONObject(),ActRepair.class);	
			break;
		case R.id.btn_repair:		//维修按钮
			showDailog(getJSONObject(),ActRepair.class);	
			break;
		case R.id.img_complain:		//投诉图片
			showDailog(getJSONObject(),ActComplain.class);	
			break;
		case R.id.btn_complain:		//投诉按钮
			showDailog(getJSONObject(),ActComplain.class);	
			break;
		case R.id.ll_call:			//呼唤
			String telNum = tvCall.getText().toString().trim();
			// ACTION_CALL dials straight away instead of opening the dialer, using whatever text
			// the label shows at that moment.
			intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNum));
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			intent = new Intent().setClass(this, ActComplainAndRepairRecord.class);
			startActivity(intent);
			break;
		}

	}

	/**获取本社区物业时间规定和直接联系电话*/
	private void getCommunityCompalinTimeAndPhone() {
		new PostGetTask<JSONObject>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected JSONObject doBackgroudJob() throws Exception {
				return ProcessTaskProcessor.getInstance().getCommunityCompalinTimeAndPhone(Cookies.getCommunityId());
			}
			
			@Override
			protected void doPostJob(Exception e, JSONObject result) {
				// A failed fetch leaves the stored JSON and the phone label unchanged.
				if (e == null && result != null) {
					setJSONObject(result);
					updateView(result);
				}
			}
		}.execute();
	}

	/**
	 * Simply replaces the stored result; the null check above the assignment has no effect on the
	 * outcome.
	 */
	private void setJSONObject(JSONObject result) {
		if(jsonresult!=null){
			jsonresult=null;
		}
		jsonresult=result;
	}
	
	private JSONObject getJSONObject() {
		return jsonresult;
	}
	
	


	/**弹出提示窗口*/
	private void showDailog(JSONObject result,Class cls){
		// With no data loaded yet, the tap is ignored without any message.
		if(result == null){
			return;
		}
		try {
			// If "flag", "before" or "after" is missing, a JSONException is thrown and caught, and
			// no dialog or screen opens.
			if(result.getBoolean("flag")){
				UiTools.showDialogWithTwoChoise("温馨提示",getString(R.string.repair_point, result.getString("before"), result.getString("after")),this, cls);
			}else{
				startActivity(new Intent(this, cls));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	protected void updateView(JSONObject result) {
		try {
			// If "telephone" is missing, the error is printed and the label keeps its previous
			// text.
			tvCall.setText(result.getString("telephone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume below, so the analytics session covers only the
		// time the screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
