/*
 * Registration step where the user picks a city, then a community, and binds to it. The city comes
 * from ActChooseList (request 140, result 20, type 0). The community comes from
 * ActBindNeighborCommunity (request 160, result 30, type 1), filtered by the chosen city id.
 * Picking a new city clears the community. Confirm requires both ids to be nonzero, then calls
 * RoomProcessor.bindCommunity in the background. On true, it stores the community name, id and
 * neighbor flag in Cookies and restarts the task at ActLogin_new_belly.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.ui.user.citylist.ActBindNeighborCommunity;
import com.lanvalix.community.ui.usercenter.ActChooseList;
import com.lanvalix.community.utils.UiTools;

public class ActChooiceBindNeighbor extends Activity implements View.OnClickListener {


	
	
	private TextView tvCity, tvCommunity;

	private long userId;
	/**
	 * Zero means not chosen yet. Both start at 0, and onClick uses that as its guard.
	 */
	private long cityId,communityId;
	private String communityName; //小区名
	/**
	 * Copied from the community picker's isNeighbor extra (default 0) and written to Cookies only
	 * after a successful bind.
	 */
	private int isNeighbor;//是否是邻居
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chooice_neighbor_room_belly);
		userId = Cookies.getUserId();
		init();

	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.register));

		tvCity = (TextView) findViewById(R.id.tvCity);
		tvCommunity = (TextView) findViewById(R.id.tvCommunity);
	
		findViewById(R.id.ll_city).setOnClickListener(this);
		findViewById(R.id.ll_community).setOnClickListener(this);
	
		findViewById(R.id.btn_confirm).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city:
			goToSelect(0, 0);
			break;
		case R.id.ll_community:
			// The community picker is opened with the city id, so it is blocked until a city is
			// set. The dialog's button handler does nothing.
			if (0 == cityId) {
				new OwnAlertDialog(ActChooiceBindNeighbor.this).builder()
						.setTitle("提示").setMsg("请先选择省份和城市")
						.setNegativeButton("确定", new View.OnClickListener() {
							public void onClick(View v) {

							}
						}).show();
				return;
			}
			goToSelectCommunity(1, cityId);
			break;
		
		case R.id.btn_confirm:
			// Checked city first, so with both ids 0 only the missing-city toast appears.
			if (cityId == 0) {
				UiTools.showToast(ActChooiceBindNeighbor.this,
						getString(R.string.room_no_city));
				return;
			}
			if (communityId == 0) {
				UiTools.showToast(ActChooiceBindNeighbor.this,
						getString(R.string.room_no_community));
				return;
			}
			
			doAddNeighbor();
			break;
		}
	}

	
	
		
	//添加邻居
	private void doAddNeighbor(){
		new PostGetTask<Boolean>(this,R.string.loading,R.string.faile,false,true,false){
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().bindCommunity(ActChooiceBindNeighbor.this, communityId, communityName);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					
					//保存小区名字
					Cookies.saveCommunityName(tvCommunity.getText().toString());
					Cookies.getCommunityName();
					
					//保存小区id
					Cookies.saveCommunityId(communityId);
					
					//保存是否是邻居
					Cookies.saveIsNeighbor(isNeighbor);
					
					Intent intent=new Intent();
					intent.setClass(ActChooiceBindNeighbor.this, ActLogin_new_belly.class);
					// NEW_TASK together with CLEAR_TASK drops this screen and everything beneath
					// it, so back cannot return into registration.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					UiTools.showToast(ActChooiceBindNeighbor.this, e != null ? e.getMessage() : ActChooiceBindNeighbor.this.getString(R.string.faile));
				}
			}
		}.execute();
	}
	
	
	private void goToSelect(int type, long id) {
		Intent i = new Intent();
		i.setClass(this, ActChooseList.class);
		i.putExtra("type", type);
		i.putExtra("id", id);
		startActivityForResult(i, 140);
	}

	private void goToSelectCommunity(int type, long id) {
		Intent i = new Intent();
		i.setClass(this, ActBindNeighborCommunity.class);
		i.putExtra("type", type);
		i.putExtra("id", id);
		startActivityForResult(i, 160);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			String name = data.getStringExtra("name");
			// Result 20 carries the id as a long extra (default -1), while result 30 carries it as
			// a String that is parsed below.
			long id = data.getLongExtra("id", -1);
			int type = data.getIntExtra("type", -1);
			switch (type) {
			case 0:
				tvCity.setText(name);
				cityId = id;
				// A different city invalidates the chosen community, so its id goes back to 0 and
				// the label to its placeholder.
				initCommunity();
				break;
			
			default:
				// An unexpected type shows only the id as a toast and changes no state.
				UiTools.showToast(ActChooiceBindNeighbor.this, id + "");
				break;
			}
		}else if (resultCode == 30) {
			String name = data.getStringExtra("name");
			String id = data.getStringExtra("id");
			int type = data.getIntExtra("type", -1);
			int neighbor=data.getIntExtra("isNeighbor", 0);
			switch (type) {
			case 1:
				communityName=name; //成员变量
				tvCommunity.setText(name);
				// Long.parseLong throws NumberFormatException if the extra is absent or not
				// numeric.
				communityId= Long.parseLong(id);
				isNeighbor=neighbor;
				
				break;

			default:
				UiTools.showToast(ActChooiceBindNeighbor.this, id + "");
				break;
			}}
	}

	private void initCommunity() {
		communityId = 0;
		tvCommunity.setText("小区");
	}
	
	
}
