/*
 * Lists the parks of the user's current room, filling the hooks that ActBaseList calls. setTitle
 * reads the community's name from the Community provider and falls back to the park_list string.
 * setCursorData queries Park rows for Cookies.getRoomId() ordered by name, and doRefresh asks
 * ParkProcessor for the room's parks and ignores the result. getView binds each row's name and
 * shades rows in alternating colors.
 */
package com.lanvalix.community.ui.community;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.processor.ParkProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

/***
 * Park list of my room
 */
public class ActParkList extends ActBaseList {
	@Override
	public String setTitle() {
		// Looks up the row whose _id equals the current community id, turned into a string for the
		// selection argument.
		Cursor cComm = getContentResolver().query(Community.CONTENT_URI, null,
				"_id=?",
				new String[] { Cookies.getCommunityId() + "" }, null);
		// With no matching row, or a cursor that cannot move to the first row, the title falls
		// back to the park_list string.
		if (cComm != null && cComm.getCount() > 0) {
			if (cComm.moveToFirst()) {
				return cComm.getString(cComm.getColumnIndex("name"));
			}
		}

		return getString(R.string.park_list);
	}
 	
	@Override
	public Cursor setCursorData() {
		// managedQuery lets the activity manage the cursor's lifecycle; rows are filtered by
		// roomId and sorted by name.
		return managedQuery(Park.CONTENT_URI, null,
				"roomId=?",
				new String[] { Cookies.getRoomId() + "" }, "name");
	}
	//向服务器请求数据
	@Override
	public void doRefresh() {
		new LoadDialogTask<Boolean>(this) {
			@Override
			protected ImageView doPreLoad() {

				// Supplies the img_progress view to LoadDialogTask before the job starts.
				return (ImageView) ActParkList.this.findViewById(R.id.img_progress);
			}

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// Loads parks for the current room through ParkProcessor; the Boolean it returns
				// is not used by doPostJob.
				return ParkProcessor.getInstance().getParkByRoomId(
						ActParkList.this, Cookies.getRoomId());
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
			}
		}.execute();
	}

	@Override
	public void onItemClick(MyListAdapter parent, int position, long id) {
		
		if(parent!=null){
			Cursor cPark=(Cursor)parent.getItem(position);
		}
		// Shows the clicked row's position as a toast, e.g. "3" for the fourth row.
		UiTools.showToast(this, position+"");
	}

	@Override
	public View getView(int position, View view, Cursor cursor) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// holder stored in the tag.
		if(view==null){
			viewHolder=new ViewHolder();
			view=LayoutInflater.from(this).inflate(R.layout.layout_item_text, null);
			viewHolder.tvName=(TextView) view.findViewById(R.id.tv_name);
			viewHolder.llContainer=(LinearLayout) view.findViewById(R.id.ll_item);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}		
		
		// Even positions get the light background with black text, odd ones the dark background
		// with gray text, so rows 0, 2, 4 share one look.
		if(position%2==0){
			viewHolder.llContainer.setBackgroundColor(getResources().getColor(R.color.gray_light_traffic));
			viewHolder.tvName.setTextColor(getResources().getColor(R.color.black_item_traffic));
		}else{
			viewHolder.llContainer.setBackgroundColor(getResources().getColor(R.color.gray_dark_traffic));
			viewHolder.tvName.setTextColor(getResources().getColor(R.color.gray_item_traffic));
		}
		// The cursor is already at this row's position; only the "name" column is displayed.
		String name=cursor.getString(cursor.getColumnIndex("name"));
		viewHolder.tvName.setText(name);
		return view;
	}
	class ViewHolder{
		TextView tvName;
		LinearLayout llContainer;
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
	}

}
