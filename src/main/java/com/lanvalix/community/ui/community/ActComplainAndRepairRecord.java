/*
 * Shows the user's complaint and repair history as a pull-to-refresh list over a ComplainRecord
 * content-provider cursor, newest update first. The base list class asks this activity for the
 * cursor, the title and the row views. Refresh and load-more run async tasks that fetch records
 * through ComplainAndRepairProcessor. Tapping a row opens ActMsgDetail with that record's type and
 * row id. Resume and pause are reported to the analytics agent.
 */
package com.lanvalix.community.ui.community;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.ComplainRecord;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.LoadMoreTask;
import com.lanvalix.community.http.asynctask.RefreshTask;
import com.lanvalix.community.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActComplainAndRepairRecord extends ActBaseLoadableList {

	/**
	 * Collects the type value (1 or 2) of every row bound in getView, and is emptied when a
	 * network refresh starts.
	 */
	private ArrayList<Integer> isComplain = new ArrayList<Integer>();

	public static class ViewHolder {
		private TextView tvDay;
		private TextView tvType;
		private TextView tvContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
	}

	@Override
	public String setTitle() {
		return getString(R.string.history_record);
	}

	@Override
	public View getView(int position, View convertView, Cursor c) {

		ViewHolder viewHolder;
		// A view is reused only if it carries a ViewHolder tag; otherwise the row layout is
		// inflated, and its three text views are looked up once and cached on the tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(
					R.layout.layout_item_message_new, null);
			viewHolder.tvDay = (TextView) convertView
					.findViewById(R.id.tv_day);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Columns are looked up by name on each bind, so the cursor must expose content,
		// isComplain and createTime.
		String content = c.getString(c.getColumnIndex("content"));
		int isCompalin = c.getInt(c.getColumnIndex("isComplain"));
		long createTime = c.getLong(c.getColumnIndex("createTime"));
		viewHolder.tvContent.setText(content);
		// Appending an empty string turns the number into a String; an int passed alone would make
		// setText treat it as a string resource id.
		viewHolder.tvDay.setText(TimeUtil.getGapHourNumber(createTime) + "");
		
		// 1 = complaint, 2 = repair
		if(isCompalin==1){
			isComplain.add(isCompalin);
		viewHolder.tvType.setText(getString(R.string.complain_short));
		viewHolder.tvType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_yellow));
		}else if(isCompalin==2){
			isComplain.add(isCompalin);
			viewHolder.tvType.setText(getString(R.string.repair_short));
			viewHolder.tvType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_green));
		}
		// For any type other than 1 or 2 neither branch runs, so a recycled view keeps the label
		// and background of the row it last showed.
		return convertView;
	}

	@Override
	public void doRefresh() {

		new RefreshTask(this) {

			@Override
			public void doRequeryCursor() {
			}

			@Override
			public void doOnRefreshFinish() {
				list.onRefreshComplete();
			}

			@Override
			public int doGetNetRefresh() throws Exception {
				// Cleared before the refresh request is made, so it only holds types from rows
				// bound after this refresh.
				isComplain.clear();
				return ComplainAndRepairProcessor.getInstance(
						).refreshComplainAndRepaireRecord(getBaseContext(), 0);
			}

		}.execute();
	}

	@Override
	protected Cursor setCursor() {
		// All columns, no filter, newest updateTime first; managedQuery ties the cursor's
		// lifecycle to this activity.
		return this.managedQuery(ComplainRecord.CONTENT_URI, null, null, null,
				"updateTime DESC ");
	}

	@Override
	protected void onItemClick(HeaderViewListAdapter adapter, int position,
			long id) {
		// Positions below 1 are ignored; from position 1 on, the adapter item is read as a cursor
		// row, and its isComplain value goes to the detail screen as type, with the list id as a
		// string.
		if (position >= 1) {
			Intent intent = new Intent(this, ActMsgDetail.class);
			Cursor c = (Cursor) adapter.getItem(position);
			int ceshi = c.getInt(c.getColumnIndex("isComplain"));
			intent.putExtra("type", ceshi);
			intent.putExtra("id", String.valueOf(id));
			startActivity(intent);
		}
	}

	@Override
	protected void doLoadMore() {
		new LoadMoreTask(this) {

			@Override
			protected void doUpdateFootView() {
				VersionTable vt = VersionTableDao.getInstance().query(getBaseContext(), "complain_record");
				// Footer state 3 is used only when a complain_record version row exists and its
				// all value is 1; a missing row or any other value gives state 0.
				list.changeFootViewByState(vt != null && vt.getAll() == 1 ? 3 : 0);
			}

			@Override
			protected void doRequeryCursor() {
			}

			@Override
			protected int doGetNetLoadMore() throws Exception {
				return ComplainAndRepairProcessor.getInstance(
						).loadMoreComplainAndRepaireRecord(getBaseContext(), 0);
			}
		}.execute();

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
