/*
 * Lists cities, buildings, units or rooms, choosing the level from the "type" extra and filtering
 * by the parent "id" extra. Rows come from a content-provider cursor queried at once in onCreate.
 * A background RoomProcessor fetch for the same level starts alongside it, and its post steps are
 * empty. Tapping a row returns its id, display name and type with result code 20 and closes the
 * screen.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Building;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.model.Room;
import com.lanvalix.community.database.model.Unit;
import com.lanvalix.community.database.model.place.PlacesDataManager;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActChooseList extends ListActivity {
	/**
	 * type is the level to list; id is the parent's id, which is -1 for cities.
	 */
	private int type;
	private long id;
	
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tvName;
		LinearLayout llContainer;
	}
	/**
	 * Binds rows by hand in getView. The -1 layout and empty from/to arrays go unused because
	 * getView is overridden.
	 */
	private class MyAdapter extends SimpleCursorAdapter{
		private Context context;
		private int cursorType;

		public MyAdapter(Context context, Cursor c,int cursorType) {
			super(context, -1, c, new String[]{}, new int[]{});
			this.context = context;
			this.cursorType = cursorType;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is taken from its tag.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_text, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// CursorAdapter.getItem returns the shared cursor already moved to this position.
			Cursor c = (Cursor) getItem(position);
			// Rows alternate colours: even positions light, odd positions dark. Text colour is the
			// same for both.
			if(position%2==0){
				viewHolder.llContainer.setBackgroundColor(getResources().getColor(R.color.gray_light_traffic));
				viewHolder.tvName.setTextColor(getResources().getColor(R.color.black_item_traffic));
			}else{
				viewHolder.llContainer.setBackgroundColor(getResources().getColor(R.color.gray_dark_traffic));
				viewHolder.tvName.setTextColor(getResources().getColor(R.color.black_item_traffic));
			}
			
			String name = null;
			// Picks the column for each level. For cities, _id is treated as a city code and the
			// name is looked up in PlacesDataManager. Buildings and units use "name" and rooms use
			// "short_name". Any other type leaves name null, so the row shows no text.
			switch(cursorType){
			case 0:
				long cityId = c.getLong(c.getColumnIndex("_id"));
			    name = PlacesDataManager.getSingleInstance(context)
			    		.getCityNameByCityCode(cityId);
			    break;
			case 2:
				name = c.getString(c.getColumnIndex("name"));
				break;
			case 3:
				name = c.getString(c.getColumnIndex("name"));
				break;
			case 4:
				name = c.getString(c.getColumnIndex("short_name"));
				break;
			}
			viewHolder.tvName.setText(name);
			return convertView;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baselist);
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.please_choose));
		
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		type = getIntent().getIntExtra("type", -1);
		id = getIntent().getLongExtra("id", -1);
		MyAdapter adpter = null;
		
		
		Cursor c = null;
		// The parent id, as the single argument for each "?" selection.
		String[] stringArgs = new String[]{String.valueOf(id)};
		// Sort orders differ by level: cities by name, units by update_time, rooms by short_name,
		// buildings unsorted.
		switch (type) {
		case 0:
			c = managedQuery(City.CONTENT_URI, null, null, null, "name");
			doGetCityList();
			break;
		case 2:
			c = managedQuery(Building.CONTENT_URI, null, "community_id=?", stringArgs, null);
			doGetBuildingList(id);
			break;
		case 3:
			c = managedQuery(Unit.CONTENT_URI, null, "building_id=?", stringArgs, "update_time");
			doGetUnitList(id);
			break;
		case 4:
			c = managedQuery(Room.CONTENT_URI, null, "unit_id=?", stringArgs, "short_name");
			doGetRoomList(id);
			break;
		}
		// If type matches no case, c stays null and the adapter shows an empty list.
		adpter = new MyAdapter(this, c,type);
		setListAdapter(adpter);
	}
	
	private void doGetCityList(){
		new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// Requests the city list with a second argument of 0. The Boolean result is not
				// used.
				return RoomProcessor.getInstance().getCityList(ActChooseList.this, 0);
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
			}
		}.execute();
	}
	
	/**
	 * Passes the parent community id; the returned count is not used.
	 */
	protected void doGetBuildingList(final long communityId) {
		new PostGetTask<Integer>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Integer doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getBuildingList(getBaseContext(), communityId);
			}
			@Override
			protected void doPostJob(Exception e, Integer result) {
			}
		}.execute();
	}

	private void doGetUnitList(final long buildingId) {
		new PostGetTask<Integer>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected Integer doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getUnitList(getBaseContext(), buildingId);
			}
			@Override
			protected void doPostJob(Exception e, Integer result) {
			}
		}.execute();
	}

	/**
	 * The returned room list is discarded; the screen shows rooms from the cursor instead.
	 */
	private void doGetRoomList(final long unitId) {
		new PostGetTask<ArrayList<Room>>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected ArrayList<Room> doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getRoomList(getBaseContext(), unitId);
			}
			@Override
			protected void doPostJob(Exception e, ArrayList<Room> result) {
			}
		}.execute();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = (Cursor) l.getAdapter().getItem(position);
    	if(c!=null && c.getCount()>0 && c.moveToFirst()){
    		c.moveToPosition(position);
    		long mId = 0;
    		String name = null;
    		int mType = 0;
    		// Reads the same columns as the adapter for each level, and the tapped row's _id
    		// becomes the returned id.
    		switch (type) {
    		case 0:
    			mId = c.getLong(c.getColumnIndex("_id"));
			    name = PlacesDataManager.getSingleInstance(getBaseContext())
			    		.getCityNameByCityCode(mId);
			    mType = 0;
			    break;
			case 1:
				mId = c.getLong(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndex("name"));
				mType = 1;
				break;
			case 2:
				mId = c.getLong(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndex("name"));
				mType = 2;
				break;
			case 3:
				mId = c.getLong(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndex("name"));
				mType = 3;
				break;
			case 4:
				mId = c.getLong(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndex("short_name"));
				mType = 4;
				break;
			}
    		// The intent goes back to the activity that started this one for a result.
    		// ActAddRoom.onActivityResult reads code 20 and the "type" extra to decide which level
    		// to fill.
    		Intent intent = new Intent(ActChooseList.this,ActAddRoom.class);
    		intent.putExtra("id", mId);
    		intent.putExtra("name", name);
    		intent.putExtra("type", mType);
    		setResult(20,intent);
    		finish();
		}
	}
	
	/**
	 * Reports this screen's session to Umeng analytics, matched by the onResume call below.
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
