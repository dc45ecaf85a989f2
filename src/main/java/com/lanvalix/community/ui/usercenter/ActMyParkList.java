/*
 * Lists the parking spaces stored locally for the current room, sorted by name, and refreshes them
 * from the server each time the screen resumes. On creation it also asks the server whether
 * parking rental is open. If the request fails, the answer is not 1, or the user id is 0, it opens
 * ActUnOpen and closes itself. Each row has a pay button, which opens ActPayPark with the row's
 * _id and closes this screen, and a delete button. The delete button asks for confirmation, then
 * removes the space through ParkProcessor on a background task.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.processor.ParkProcessor;
import com.lanvalix.community.http.GroupBuyHttpMgr;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.community.ActBaseList;
import com.lanvalix.community.ui.community.ActPayPark;
import com.lanvalix.community.ui.homepage.ActUnOpen;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的车位列表
 *
 */
public class ActMyParkList extends ActBaseList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check runs asynchronously, so this activity stays open until its result arrives and
		// may then finish itself.
		getIsFee();
		list.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
	}
	@Override
	public String setTitle() {
		return getString(R.string.my_park_list);
	}
	@Override
	public Cursor setCursorData() {
		// Selection arguments must be strings, so the room id is concatenated with an empty
		// string; managedQuery ties the cursor's lifecycle to this activity.
		return managedQuery(Park.CONTENT_URI, null, "roomId=?", new String[]{Cookies.getRoomId()+""}, "name");
	}
	@Override
	public void doRefresh() {
		new LoadDialogTask<Boolean>(this) {

			@Override
			protected ImageView doPreLoad() {
				return (ImageView) findViewById(R.id.img_progress);
			}

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// Fetches the room's parking spaces from the server through ParkProcessor;
				// doPostJob below leaves the returned flag unused.
				return ParkProcessor.getInstance().getParkByRoomId(context, Cookies.getRoomId());
			}

			@Override
			protected void doPostJob(Exception exception, Boolean result) {
			}
		}.execute();
	}
	/**
	 * 判断车位租赁是否开通
	 */
	protected void getIsFee() {
		new PostGetTask<String>(this) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return GroupBuyHttpMgr.getInstance().getIsFee();
			}

			@Override
			protected void doPostJob(Exception exception, String result) {
				// Example: result "1" with user id 42 keeps the screen; "1" with user id 0, or "0"
				// with any user, redirects to ActUnOpen.
				if (exception == null && result != null) {
					int i=Integer.valueOf(result);
					if(!(i==1 && Cookies.getUserId()!=0)){
						startActivity(new Intent().setClass(ActMyParkList.this,ActUnOpen.class));
						finish();
					}
				}else{
					startActivity(new Intent().setClass(ActMyParkList.this,ActUnOpen.class));
					finish();
				}
			}
		}.execute();
	}
	protected void doDeletePark(final long id){
		new LoadDialogTask<Boolean>(this){

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// The id is the row's _id captured when the delete button was bound.
				return ParkProcessor.getInstance().deletePark(getBaseContext(), id);
			}

			@Override
			protected void doPostJob(Exception exception, Boolean result) {
				// The toast appears only when the task finished without an exception and the
				// processor reported success.
				if(exception==null && result){
					UiTools.showToast(ActMyParkList.this, getString(R.string.delete_success));
				}
			}

			@Override
			protected ImageView doPreLoad() {
				return (ImageView) findViewById(R.id.img_progress);
			}
		}.execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every return to the foreground, including right after onCreate, so the data is
		// reloaded each time the screen is shown.
		doRefresh();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//统计
		MobclickAgent.onPause(this);
	}
	@Override
	public View getView(int position, View convertView, Cursor data) {
		ViewHolder viewHolder;
		// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
		// reuse that holder instead of calling findViewById again.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(this).inflate(R.layout.layout_item_list_park, null);
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.llContainer=(LinearLayout)convertView.findViewById(R.id.ll_item);
			viewHolder.btnPay=(Button)convertView.findViewById(R.id.btn_pay);
			viewHolder.btnDelete=(Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Columns are looked up by name on the cursor positioned at this row; _id is the park id
		// passed to payment and deletion.
		String name=data.getString(data.getColumnIndex("name"));
		final long id=data.getLong(data.getColumnIndex("_id"));
		viewHolder.tvName.setText(name);
		// Both listeners are reassigned on every bind, so a recycled row never keeps the previous
		// row's id.
		viewHolder.btnPay.setTag(id);
		viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ActMyParkList.this,ActPayPark.class);
				intent.putExtra("id", (Long)v.getTag());
				startActivity(intent);
				// Finishing here means backing out of the payment screen does not return to this
				// list.
				finish();
			}
		});
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogDelete(id);
			}
		});
		return convertView;
	}
	public void showDialogDelete(final long parkingId){
		AlertDialog.Builder alert;
		// The themed Builder constructor exists only from Honeycomb (API 11), so older devices get
		// the default theme.
		if(Util.getSDKVersion()>=Build.VERSION_CODES.HONEYCOMB){
			alert =new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		}else{
			alert =new AlertDialog.Builder(this);
		}
		
		alert.setTitle(R.string.alert_delete_park)
			 .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doDeletePark(parkingId);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
		// Calling show on the builder creates and displays a dialog, so the dialog built by create
		// above is not the one shown.
		alert.show();
		
	}
	
	/**
	 * Caches a row's child views so getView can rebind data without looking them up again.
	 */
	class ViewHolder{
		TextView tvName;
		LinearLayout llContainer;
		Button btnPay;
		Button btnDelete;
	}


	/**
	 * Row taps do nothing; the only row actions are the pay and delete buttons.
	 */
	@Override
	public void onItemClick(MyListAdapter adapter, int position, long id) {}
}
