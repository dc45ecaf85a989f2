/*
 * Shows the record history for one of two asset kinds, chosen by the "type" extra. Type 1 uses the
 * yijifen icon and title, type 2 the yiqianbao ones. A header row shows the kind's label and the
 * total the caller passes as "totalNumber". After setting up the list, doRefresh fetches the
 * current user's records for that type in the background. On success, updateList wraps them in a
 * fresh MyAdapter. The left title button closes the screen.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.AssestReconder;
import com.lanvalix.community.http.GroupBuyHttpMgr;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.ui.widget.LoadableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心下的益积分，益钱包页面
 * 
 * 
 */
public class ActSelectAssets extends Activity implements View.OnClickListener {
	private LoadableListView list;
	private MyAdapter myAdapter;
	/**
	 * Replaced in onCreate by the "type" extra; Bundle.getInt yields 0 when the key is missing,
	 * and any value other than 1 or 2 leaves the header without an icon and the title unchanged.
	 */
	private int type = -1;//用来区分 是益积分还是益钱包
	private String numberTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_assets);
		// getExtras() must return a bundle, so callers must start this activity with extras.
		numberTotal = getIntent().getExtras().getString("totalNumber");
		type = getIntent().getExtras().getInt("type");

		init();
	}

	private void init() {
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		list = (LoadableListView) findViewById(android.R.id.list);

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.layout_list_headview, null);
		Drawable drawable = null;
		// Type 1 and type 2 differ only in icon, header label and title string; both then share
		// the same total and list setup below.
		if (type == 1) {
			drawable = getResources().getDrawable(R.drawable.yijifen);
			((TextView) v.findViewById(R.id.list_headview_content))
					.setText("现有益积分:");
			((TextView) findViewById(R.id.tv_title))
					.setText(getString(R.string.yijifen_title));
		} else if (type == 2) {
			drawable = getResources().getDrawable(R.drawable.yiqianbao);
			((TextView) v.findViewById(R.id.list_headview_content))
					.setText("现有益钱包:");
			((TextView) findViewById(R.id.tv_title))
					.setText(getString(R.string.yiqianbao_title));
		}
		((TextView) v.findViewById(R.id.list_headview_content))
				.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
		((TextView) v.findViewById(R.id.list_headview_totalnumber))
				.setText(numberTotal);

		// 设置底部像提示
		list.setFootViewHind();
		
		list.setIsAutoLoaMore(true);
		// The header is added before any adapter is set, which older ListView versions require;
		// the adapter arrives later from doRefresh.
		list.addHeaderView(v);
		list.setNoRefresh(true);
		doRefresh();
	}

	protected void updateList(ArrayList<AssestReconder> result) {
		// Each call builds a new adapter, so a later result replaces the rows entirely rather than
		// appending to them.
		myAdapter = new MyAdapter(this, result);
		list.setAdapter(myAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void doRefresh() {
		new LoadDialogTask<ArrayList<AssestReconder>>(this) {

			@Override
			protected ImageView doPreLoad() {
				return (ImageView) findViewById(R.id.img_progress);
			}

			@Override
			protected ArrayList<AssestReconder> doBackgroudJob()
					throws Exception {
				// The user id and type are passed to the server, so the same screen serves both
				// asset kinds.
				return GroupBuyHttpMgr.getInstance().getSelectAssestJSON(
						Cookies.getUserId(), type);
			}

			@Override
			protected void doPostJob(Exception exception,
					ArrayList<AssestReconder> result) {
				// On an exception or null result no adapter is set, so only the header stays
				// visible.
				if (exception == null && result != null) {
					updateList(result);
				}
			}
		}.execute();
	}

	class ViewHolder {
		private TextView textview1;
		private TextView textview2;
		private TextView textview3;
	}

	private class MyAdapter extends ArrayAdapter<AssestReconder> {

		private Context context;

		public MyAdapter(Context context, List<AssestReconder> list) {
			// The resource id -1 is never used, because getView below inflates its own row layout.
			super(context, -1, list);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and their three TextViews cached in the tag for reuse on
			// recycling.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_assest_listitem, null);
				viewHolder.textview1 = (TextView) convertView
						.findViewById(R.id.item_assest_content);
				viewHolder.textview2 = (TextView) convertView
						.findViewById(R.id.item_assest_number);
				viewHolder.textview3 = (TextView) convertView
						.findViewById(R.id.item_assest_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each record supplies three preformatted strings: the description, the amount and the
			// time.
			AssestReconder reconder = getItem(position);
			viewHolder.textview1.setText(reconder.getStrDoReconder());
			viewHolder.textview2.setText(reconder.getStrNumber());
			viewHolder.textview3.setText(reconder.getStrTime());
			return convertView;
		}
	}

}
