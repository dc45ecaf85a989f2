/*
 * Completes the profile by choosing a building, unit and room inside the community id and name
 * saved in Cookies. Each picker opens ActChooseList with a type (2 building, 3 unit, 4 room) and
 * the parent level's id. A returned choice resets every level below it. Confirm requires all four
 * ids to be nonzero, then runs three background steps in a chain: addRoom, bingRoom, then
 * getParkByRoomId. The last step clears the task and opens ActMainTabs. A step that fails with an
 * exception shows its message and stops the chain.
 */
package com.lanvalix.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ParkProcessor;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.usercenter.ActChooseList;
import com.lanvalix.community.utils.UiTools;

public class ActChooiceBindRoom_belly extends Activity implements View.OnClickListener {

	private TextView tvCommunity, tvBuilding, tvUnit, tvRoom;
	private long buildingId;
	private long unitId;
	private long roomId;
	/**
	 * Read from Cookies in init, where ActChooiceBindNeighbor saves it after binding. A value of 0
	 * blocks confirm.
	 */
	private long communityId;
	private String communityName; //小区名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chooice_register_room_belly);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.complete_profile));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		
		tvCommunity = (TextView) findViewById(R.id.tv_Community);
		tvBuilding = (TextView) findViewById(R.id.tvBuilding);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		tvRoom = (TextView) findViewById(R.id.tvRoom);
		

		findViewById(R.id.ll_building).setOnClickListener(this);
		findViewById(R.id.ll_unit).setOnClickListener(this);
		findViewById(R.id.ll_room).setOnClickListener(this);
		
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		
		
		//拿到小区id 
		communityId =  Cookies.getCommunityId();
		//拿到小区名字
		communityName  = Cookies.getCommunityName();
		tvCommunity.setText(communityName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			
			finish();
			break;
		case R.id.ll_building:
			// Each level passes its parent's id, and that id is still 0 until the parent is
			// picked.
			goToSelect(2, communityId);
			break;
		case R.id.ll_unit:
			goToSelect(3, buildingId);
			break;
		case R.id.ll_room:
			goToSelect(4, unitId);
			break;
		case R.id.btn_confirm:
			// Checked from the top down, so the toast names the highest missing level. For
			// example, with building set but unit and room both 0, only the unit message appears.
			if (communityId == 0) {
				UiTools.showToast(ActChooiceBindRoom_belly.this, getString(R.string.room_no_community));
				return;
			}
			if (buildingId == 0) {
				UiTools.showToast(ActChooiceBindRoom_belly.this, getString(R.string.room_no_building));
				return;
			}
			if (unitId == 0) {
				UiTools.showToast(ActChooiceBindRoom_belly.this, getString(R.string.room_no_unit));
				return;
			}
			if (roomId == 0) {
				UiTools.showToast(ActChooiceBindRoom_belly.this, getString(R.string.room_no_room));
				return;
			}
			doAddRoom();
			break;
		}
	}

	//添加房屋
	private void doAddRoom(){
			new PostGetTask<Boolean>(this,R.string.loading,R.string.faile,false,true,false){
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().addRoom(roomId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// Only the exception is checked here. The Boolean from addRoom is not used, so a
				// false result still moves on to binding.
				if (e == null) {
					doBindRoom();
				} else {
					UiTools.showToast(ActChooiceBindRoom_belly.this, e.getMessage());
				}
			}
		}.execute();
	}
	//绑定房间
	protected void doBindRoom() {
		// Built with the single-argument constructor, unlike the other two steps in the chain.
		new PostGetTask<Boolean>(this){
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().bingRoom(ActChooiceBindRoom_belly.this, roomId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
					// Parking is loaded only when binding returns true with no exception.
					// Otherwise a message is shown and the chain stops here.
					if (e == null&&result) {
						//绑定停车位
						doBindPark();
					} else {
						UiTools.showToast(ActChooiceBindRoom_belly.this, e.getMessage());
					}
				}
		}.execute();
	}
	
	
	protected void doBindPark() {
		new PostGetTask<Boolean>(this,R.string.loading,R.string.faile,false,true,false){
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ParkProcessor.getInstance().getParkByRoomId(ActChooiceBindRoom_belly.this, roomId);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				// The Boolean from getParkByRoomId is not checked, so any outcome without an
				// exception opens the main tabs.
				if (e == null) {
					Intent intent = new Intent();
					intent.setClass(ActChooiceBindRoom_belly.this, ActMainTabs.class);
					// Clearing the task removes the registration screens, so back from the main
					// tabs cannot return to them.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();

				} else {
					UiTools.showToast(ActChooiceBindRoom_belly.this, e.getMessage());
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			String name = data.getStringExtra("name");
			long id = data.getLongExtra("id", -1);
			int type = data.getIntExtra("type", -1);
			switch (type) {
			// A new building invalidates its unit and room. For example, picking building 12 after
			// room 305 was chosen resets unitId and roomId to 0 and both labels to their
			// placeholders.
			case 2:
				tvBuilding.setText(name);
				buildingId = id;
				initUnit();
				initRoom();
				break;
			case 3:
				tvUnit.setText(name);
				unitId = id;
				initRoom();
				break;
			case 4:
				tvRoom.setText(name);
				roomId = id;
				break;
			default:
				UiTools.showToast(ActChooiceBindRoom_belly.this, id + "");
				break;
			}
		} else if (resultCode == 30) {
			String name = data.getStringExtra("name");
			long id = data.getLongExtra("id", -1);
			int type = data.getIntExtra("type", -1);
			switch (type) {
			case 1:
				tvCommunity.setText(name);
				communityId = id;
				initBuilding();
				initUnit();
				initRoom();
				break;
			default:
				UiTools.showToast(ActChooiceBindRoom_belly.this, id + "");
				break;
			}
		}
	}

	/**
	 * An id of 0 marks a level as not chosen, and the label returns to its placeholder text.
	 */
	private void initBuilding() {
		buildingId = 0;
		tvBuilding.setText("幢");
	}

	private void initUnit() {
		unitId = 0;
		tvUnit.setText("单元");
	}

	private void initRoom() {
		roomId = 0;
		tvRoom.setText("房间");
	}

}
