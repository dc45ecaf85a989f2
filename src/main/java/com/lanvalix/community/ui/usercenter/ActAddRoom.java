/*
 * Lets the user pick a city, community, building, unit and room one level at a time, then
 * registers the chosen room. Each level is chosen in a separate screen started for a result.
 * Choosing a level stores its id and clears every level below it. An id of 0 means "not chosen
 * yet" and blocks clicks on the next level. Confirming runs addRoom in the background; on success
 * it loads park data for the room and closes once that call ends without an exception.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ParkProcessor;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

public class ActAddRoom extends Activity implements OnClickListener{
	private TextView tvCity, tvCommunity, tvBuilding, tvUnit, tvRoom,xianshiwyname;
	/**
	 * Selected ids for each level. 0 means unset, because the init methods reset to 0 and onClick
	 * checks for 0.
	 */
	private long cityId,communityId, buildingId, unitId, roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_room);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.room_add);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvBuilding = (TextView) findViewById(R.id.tv_building);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvRoom = (TextView) findViewById(R.id.tv_room);
		xianshiwyname = (TextView) findViewById(R.id.xianshiwyname);
		
		tvCity.setOnClickListener(this);
		tvCommunity.setOnClickListener(this);
		tvBuilding.setOnClickListener(this);
		tvUnit.setOnClickListener(this);
		tvRoom.setOnClickListener(this);
		
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			// A city has no parent, so -1 is passed as the parent id.
			goToList(0, -1);
			break;
		case R.id.tv_community:
			if(cityId==0){
				UiTools.showSimpleAlert(getString(R.string.room_no_city), ActAddRoom.this);
				break;
			}
           
			// The community level uses ActSelectCommunity rather than ActChooseList, with type 1
			// and the chosen city as parent.
			goToListNew(1, cityId);
			break;
		case R.id.tv_building:
			if(communityId==0){
				UiTools.showSimpleAlert(getString(R.string.room_no_community), ActAddRoom.this);
				break;
			}
			goToList(2, communityId);
			break;
		case R.id.tv_unit:
			if(buildingId==0){
				UiTools.showSimpleAlert(getString(R.string.room_no_building), ActAddRoom.this);
				break;
			}
			goToList(3, buildingId);
			break;
		case R.id.tv_room:
			if(unitId==0){
				UiTools.showSimpleAlert(getString(R.string.room_no_unit), ActAddRoom.this);
				break;
			}
			goToList(4, unitId);
			break;
		case R.id.btn_confirm:
			// roomId becomes non-zero only after a type-4 result, so confirming requires the full
			// chain.
			if(roomId!=0)
				doAddRoom();
			else
				UiTools.showToast(this,getString(R.string.room_no_room));
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
	
    /**
     * type tells the chooser which level to list and id is the parent's id. Both choosers use
     * request code 100, so onActivityResult dispatches on the returned "type" extra, not on
     * requestCode.
     */
    protected void goToList(int type,long id) {
    	Intent intent = new Intent(this,ActChooseList.class);
    	intent.putExtra("type", type);
    	intent.putExtra("id", id);
    	startActivityForResult(intent, 100);
	}
    
    protected void goToListNew(int type,long id){
    	Intent intent = new Intent(this,ActSelectCommunity.class);
    	intent.putExtra("type", type);
    	intent.putExtra("id", id);
    	startActivityForResult(intent, 100);
    } 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20 is the result code ActChooseList sets when a row is tapped. Any other result, such as
		// backing out, leaves every selection as it was.
		if(resultCode==20){
			String name = data.getStringExtra("name");
			long id = data.getLongExtra("id", -1);
			int type = data.getIntExtra("type", -1);
			
			// Choosing a city again, for example, clears community, building, unit and room, so a
			// room id from the old city can never be confirmed under the new one.
			switch (type) {
			case 0:
				tvCity.setText(name);
				cityId = id;
				initCommunity();
				initBuilding();
				initUnit();
				initRoom();
				break;
			case 1:
				tvCommunity.setText(name);
				communityId = id;
				// Fetches the name shown in xianshiwyname for the newly chosen community.
				showCommuntiyname(communityId);
				initBuilding();
				initUnit();
				initRoom();
				break;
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

			// An unexpected type only shows the returned id as a toast and changes no selection.
			default:
				UiTools.showToast(this,id+"");
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void initCommunity(){
		communityId = 0;
		tvCommunity.setText(null);
	}
	private void initBuilding(){
		buildingId = 0;
		tvBuilding.setText(null);
	}
	private void initUnit(){
		unitId = 0;
		tvUnit.setText(null);
	}
	private void initRoom(){
		roomId = 0;
		tvRoom.setText(null);
	}
	/**
	 * Runs the lookup off the UI thread. The label is set only when there is no exception and the
	 * result is non-null; otherwise it keeps its previous text.
	 */
	private void showCommuntiyname(final long id){
		new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected String doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().showCommuntiyname(id);
			}
			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result!=null) {
					xianshiwyname.setText(result);
				}
			}
		}.execute();
	}
	
	/**
	 * If addRoom throws or returns false, a room_too_much alert is shown and the screen stays
	 * open. Only success goes on to doAddPark.
	 */
	private void doAddRoom() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().addRoom(roomId);
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					doAddPark();
				} else {
					UiTools.showSimpleAlert(getString(R.string.room_too_much), ActAddRoom.this);
				}
			}
		}.execute();
	}

	/**
	 * Finishes whenever the park lookup throws nothing, whatever boolean it returns. An exception
	 * shows its message and keeps the screen open.
	 */
	protected void doAddPark() {
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return ParkProcessor.getInstance().getParkByRoomId(ActAddRoom.this, roomId);
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null) {
					finish();
				} else {
					UiTools.showToast(ActAddRoom.this, e.getMessage());
				}
			}
		}.execute();
	}
	
	/**
	 * onPause and onResume report this screen's session to Umeng analytics in matching pairs.
	 */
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
