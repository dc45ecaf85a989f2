/*
 * Lists community activities from a cursor over CommunityActivity.CONTENT_URI and opens
 * ActCommunityActivityDetail with a row's id when it is tapped. setAdapter installs the cursor
 * adapter and starts doRefresh. doRefresh calls refreshActivity in the background and afterwards
 * sets the footer from isAcitivityAll. The header row carries no content, so clicks at position 0
 * are ignored.
 */
package com.lanvalix.community.ui.appreciation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.CommunityActivity;
import com.lanvalix.community.database.processor.AppreciationProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.ui.community.ActBase;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.umeng.analytics.MobclickAgent;

public class ActCommunityActivity extends ActBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list.setIsAutoLoaMore(true);
		list.setNoRefresh(true);
	}
	@Override
	public String setTitle() {
		return getString(R.string.activity);
	}
	@Override
	public int setImageTag() {
		return R.drawable.img_tag_activity;
	}
	@Override
	protected void addListHead() {
		headView = LayoutInflater.from(this).inflate(R.layout.layout_list_head, null);
		ImageView imgBig = (ImageView)headView.findViewById(R.id.img);
		ImageView imgHeadTag = (ImageView)headView.findViewById(R.id.img_tag);
		// The header is added with both images hidden, so it occupies position 0 and content rows
		// start at 1.
		imgBig.setVisibility(View.GONE);
		imgHeadTag.setVisibility(View.GONE);
		list.addHeaderView(headView);
	}
	@Override
	public void setAdapter() {
		// managedQuery ties the cursor to this activity's lifecycle. Sorting by updateTime DESC
		// puts the latest rows first.
		Cursor c = managedQuery(CommunityActivity.CONTENT_URI, null, null, null, "updateTime DESC");
		setListAdapter(new MyAdapter(this, c));
		doRefresh();
	}
	@Override
	public void onItemClick(ListView l, View v, int position, long id) {
		if(position > 0) {
			if(id >= 0) {
				// Only the row id is passed; the detail screen loads the record itself through
				// CommunityActivityDao.
				Intent intent = new Intent(this, ActCommunityActivityDetail.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}
	}
	private void doRefresh() {
		new LoadDialogTask<Boolean>(this) {
			@Override
			protected ImageView doPreLoad() {
				return (ImageView)ActCommunityActivity.this.findViewById(R.id.img_progress);
			}
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return AppreciationProcessor.getInstance().refreshActivity(getBaseContext(), Cookies.getCommunityId());
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
				updateFootView();
			}
		}.execute();
	}
	
	/**
	 * Sets footer state 3 when the processor reports all activities loaded, and 0 otherwise. Does
	 * nothing while list is null.
	 */
	protected void updateFootView() {
		boolean isAll = AppreciationProcessor.getInstance().isAcitivityAll(this);
		if(list != null) {
			if(isAll) {
				list.changeFootViewByState(3);
			} else {
				list.changeFootViewByState(0);
			}
		}
		
	}
	class MyAdapter extends SimpleCursorAdapter{
		private Context context;
		public MyAdapter(Context context, Cursor c) {
			// No row layout or column mapping is given, because getView inflates and binds each
			// row itself.
			super(context, -1, c, new String[]{}, new int[]{});
			this.context = context;
		}
		
		/**
		 * For any position other than 0, reads the _id column; getItem moves the cursor to that
		 * position first.
		 */
		public long getItemId(int position) {
			long itemId = -1;
			if(position == 0) {
				itemId = super.getItemId(position);
			} else {
				Cursor c = (Cursor)getItem(position);
				itemId = c.getLong(c.getColumnIndex("_id"));
			}
			return itemId; 
		};
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_list_community_activity, null);
				viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder.img = (LoadableImageView)convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			Cursor c = (Cursor)getItem(position);
			String title = c.getString(c.getColumnIndex("title"));
			String picture = c.getString(c.getColumnIndex("picture"));
			viewHolder.tvTitle.setText(title);
			// Visibility is set in both branches because row views are recycled, and a reused row
			// may still carry the other state.
			if(TextUtils.isEmpty(picture)) {
				viewHolder.img.setVisibility(View.GONE);
			} else {
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.img.load(ConstantsUtil.getFileServerUrl(picture));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tvTitle;
			LoadableImageView img;
		}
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
