/*
 * Shows a paged list of activity records fetched through ComplainAndRepairProcessor, with two tab
 * buttons that set the request type to 2 or 1. Refresh and load-more each run a PostGetTask: its
 * background step fetches one page, and its post step updates the shared row list
 * activityNewModels, the next-page counter sum and the end flag beforeAll. The post step then
 * redraws through Myadapter and sets the list footer. Switching tabs clears the rows and counters
 * before asking the list to refresh. Tapping a row opens ActDetailNewActivity with that row's id.
 */
package com.lanvalix.community.ui.newactiivty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.newactiivty.Model.CommunityNewModel;
import com.lanvalix.community.ui.widget.LoadableImageView;

import java.util.ArrayList;

public class ActUserNewActivity extends ActBaseUserListActivity {

	private Button btnAttend, btnPublish;
	private ArrayList<ActivityNewModel> activityNewModels = new ArrayList<ActivityNewModel>();
	private Myadapter myAdapter;
	/**
	 * Holds the next page to request. Refresh sets it to 2, and each non-empty load-more adds one.
	 */
	private int sum = 1;
	/**
	 * Becomes true once sum passes the server's total page count. updateFootView then shows footer
	 * state 3 instead of 0.
	 */
	private boolean beforeAll = false;
	/**
	 * Request type sent with every page query. It is 2 for the publish tab (the default) and 1 for
	 * the attend tab.
	 */
	private int type = 2;
	/**
	 * Passed to the detail screen as the "isUser" extra. It is true only on the publish tab.
	 */
	private boolean isUser=true;
	private LinearLayout topLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnAttend = (Button) findViewById(R.id.btn_myattend_activity);
		btnPublish = (Button) findViewById(R.id.btn_mypublish_activity);
		topLayout=(LinearLayout) findViewById(R.id.ll_my_activity);
		btnAttend.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		// Highlights the publish button at start, to match the default type of 2.
		btnPublish.setTextColor(getResources().getColor(R.color.text_color));
	}

	@Override
	protected String setTitle() {
		return getString(R.string.my_activity_str);
	}

	@Override
	protected void doRefresh() {
		doOurRefresh(1, 15);
	}

	/**
	 * Requests page 1 of 15 rows for the current type in place of the rows shown. Unlike
	 * load-more, it also ends the pull-to-refresh state.
	 */
	private void doOurRefresh(final int page, final int pageSize) {
		new PostGetTask<CommunityNewModel>(ActUserNewActivity.this, R.string.loading, R.string.fail_refresh, false,
				false, false) {
			protected CommunityNewModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getCommunityAcitivityUserList(page, pageSize, type);
			}

			protected void doPostJob(Exception e, CommunityNewModel communityModel) {
				// An empty page leaves the current rows, sum and beforeAll untouched. The footer
				// is still updated and the refresh state still ends.
				if (null == e && communityModel != null) {
					if (communityModel.getActivityNewModels().size() > 0) {
						activityNewModels.clear();
						beforeAll = false;
						// Example: page 1 with getTotalPage "1" gives sum 2, and 2 > 1 marks the
						// end. With total "3", sum 2 leaves loading open.
						sum = page + 1;
						// getTotalPage is parsed with Integer.valueOf. Text that is not a number
						// throws here, inside the post step.
						if (sum > Integer.valueOf(communityModel.getTotalPage())) {
							beforeAll = true;
						}
						for (ActivityNewModel activityModel : communityModel.getActivityNewModels()) {
							activityNewModels.add(activityModel);
						}
						showActivities();
					}
				}

				updateFootView();
				list.onRefreshComplete();

			}
		}.execute();

	}

	/**
	 * Creates and attaches the adapter on first use. After that it only signals a change, because
	 * the adapter reads activityNewModels directly.
	 */
	private void showActivities() {
		if (null == myAdapter) {
			myAdapter = new Myadapter();
			list.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	protected void updateFootView() {
		if (null != list) {
			if (beforeAll) {
				list.changeFootViewByState(3);
			} else {
				list.changeFootViewByState(0);
			}
		}
	}

	@Override
	protected void doLoadMore() {
		// Requests the page held in sum, so it depends on a prior refresh having set sum past 1.
		doOurLoadMore(sum, 15);
	}

	private void doOurLoadMore(final int page, final int pageSize) {
		new PostGetTask<CommunityNewModel>(ActUserNewActivity.this, R.string.loading, R.string.fail_refresh, false,
				false, false) {
			protected CommunityNewModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getCommunityAcitivityUserList(page, pageSize, type);
			}

			protected void doPostJob(Exception e, CommunityNewModel communityModel) {
				if (null == e && communityModel != null) {
					if (communityModel.getActivityNewModels().size() > 0) {
						// Advances only when the page had rows. A failed or empty load keeps sum,
						// so the next load-more asks for the same page. Example: total 3, after
						// loading page 3 sum becomes 4, which exceeds 3 and sets beforeAll.
						++sum;
						if (sum > Integer.valueOf(communityModel.getTotalPage())) {
							beforeAll = true;
						}
						// Appends rather than replaces, so rows from earlier pages stay in order
						// ahead of the new ones.
						for (ActivityNewModel activityModel : communityModel.getActivityNewModels()) {
							activityNewModels.add(activityModel);
						}
						showActivities();
					}
				}
				updateFootView();
			}
		}.execute();
	}

	@Override
	protected void onItemClick(HeaderViewListAdapter adapter, int position, long id) {
		// The list position is offset by one from the data, so position p reads activityNewModels
		// index p - 1.
		if (position <= activityNewModels.size()) {
			Intent intent = new Intent(ActUserNewActivity.this, ActDetailNewActivity.class);
			intent.putExtra("activityid", activityNewModels.get(position - 1).getId());
			intent.putExtra("isUser", isUser);
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_myattend_activity:
			topLayout.setBackgroundResource(R.drawable.myorder_title_left);
			btnAttend.setTextColor(getResources().getColor(R.color.text_color));
			btnPublish.setTextColor(Color.BLACK);
			// Switching tabs changes type and isUser before reloadView, so the refresh it starts
			// queries the new type.
			type = 1;
			isUser=false;
			reloadView();
			break;
		case R.id.btn_mypublish_activity:
			topLayout.setBackgroundResource(R.drawable.myorder_title_right);
			btnPublish.setTextColor(getResources().getColor(R.color.text_color));
			btnAttend.setTextColor(Color.BLACK);
			type = 2;
			isUser=true;
			reloadView();
			break;

		default:
			break;
		}
	}
	/**
	 * Binds each ActivityNewModel to a reused row layout. Child views are cached in a ViewHolder
	 * stored as the row's tag.
	 */
	class Myadapter extends BaseAdapter {

		// Icons indexed by activity type, which starts at 1
		private int[] arrayPics = { R.drawable.pingche_main, R.drawable.pinlvyou_main, R.drawable.pingge_main,
				R.drawable.pinshangpin_main, R.drawable.pinjianshen_main, R.drawable.pingguangchangwu_main,
				R.drawable.pinchongwu_main, R.drawable.pinqiulei_main, R.drawable.pinpaobu_main,
				R.drawable.pinqipai_main, R.drawable.pingchihuo_main, R.drawable.pintiaozao_main, R.drawable.pinqita_mian };

		/**
		 * The count comes straight from activityNewModels, so callers must notify the adapter
		 * after each change to that list.
		 */
		@Override
		public int getCount() {
			return activityNewModels.size();
		}

		@Override
		public Object getItem(int position) {
			return activityNewModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(ActUserNewActivity.this, R.layout.layout_main_activity_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.activityPic = (LoadableImageView) convertView.findViewById(R.id.img_avatar_center);
				viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_companyname);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_activitytitle);
				viewHolder.tvActivityAddress = (TextView) convertView.findViewById(R.id.tv_activity_address);
				viewHolder.tvActivityTime = (TextView) convertView.findViewById(R.id.tv_activity_time);
				viewHolder.tvActivityNumber = (TextView) convertView.findViewById(R.id.tv_attend_number);
				viewHolder.tvActivityLestNumber = (TextView) convertView.findViewById(R.id.tv_attend_lest_number);
				viewHolder.tvActivityOption = (TextView) convertView.findViewById(R.id.tv_activity_option);
				viewHolder.tvActivityHot = (TextView) convertView.findViewById(R.id.tv_activity_hot);
				viewHolder.tvActivityFree = (TextView) convertView.findViewById(R.id.tv_activity_free);
				viewHolder.tvActivityToday = (TextView) convertView.findViewById(R.id.tv_activity_today);
				viewHolder.imageStart = (ImageView) convertView.findViewById(R.id.list_item_start_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// actyType must parse to 1 through 13, the length of arrayPics. Example: "3" selects
			// index 2.
			viewHolder.activityPic.setBackgroundResource(arrayPics[Integer.valueOf(activityNewModels.get(position)
					.getActyType()) - 1]);
			viewHolder.tvTitle.setText(activityNewModels.get(position).getTitle());
			viewHolder.tvActivityAddress.setText(" " + activityNewModels.get(position).getAddress());
			viewHolder.tvActivityTime.setText(" " + activityNewModels.get(position).getTime());
			viewHolder.tvActivityNumber.setText(" " + activityNewModels.get(position).getNum());
			// The remaining-number text comes from a format string resource with getLowNum as its
			// argument.
			viewHolder.tvActivityLestNumber.setText(getString(R.string.str_attend_number_last,
					activityNewModels.get(position).getLowNum()));
			viewHolder.tvActivityOption.setText(" " + activityNewModels.get(position).getCommentNum());
			// The hot label is shown only when getHot is exactly "1". Any other value hides it
			// with GONE, which frees its space in the row.
			if (activityNewModels.get(position).getHot().equals("1")) {
				viewHolder.tvActivityHot.setVisibility(View.VISIBLE);
				viewHolder.tvActivityHot.setText("热门");
			} else {
				viewHolder.tvActivityHot.setVisibility(View.GONE);
			}
			// The free text picks one of two backgrounds by comparing against the literal label.
			// The same text is then displayed as is.
			if (!activityNewModels.get(position).getFree().equals("免费"))
				viewHolder.tvActivityFree.setBackgroundResource(R.drawable.layout_pick_new);
			else
				viewHolder.tvActivityFree.setBackgroundResource(R.drawable.bg_bule);
			viewHolder.tvActivityFree.setText(activityNewModels.get(position).getFree());
			if (activityNewModels.get(position).getToday().equals("1")) {
				viewHolder.tvActivityToday.setVisibility(View.VISIBLE);
				viewHolder.tvActivityToday.setText("今天");
			} else {
				viewHolder.tvActivityToday.setVisibility(View.GONE);
			}
			// Only status values "1", "2" and "3" set the status image. Any other value leaves
			// whatever background the reused row already had.
			if (activityNewModels.get(position).getActyStatus().equals("1")) {
				viewHolder.imageStart.setBackgroundResource(R.drawable.unbegin_pic);
			} else if (activityNewModels.get(position).getActyStatus().equals("2")) {
				viewHolder.imageStart.setBackgroundResource(R.drawable.doing_pic);
			} else if (activityNewModels.get(position).getActyStatus().equals("3")) {
				viewHolder.imageStart.setBackgroundResource(R.drawable.end_pic);
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView skips findViewById on reused rows. tvCompanyName is
	 * looked up but never given text.
	 */
	class ViewHolder {
		LoadableImageView activityPic;
		TextView tvCompanyName;
		TextView tvTitle;
		TextView tvActivityAddress;
		TextView tvActivityTime;
		TextView tvActivityNumber;
		TextView tvActivityLestNumber;
		TextView tvActivityOption;
		TextView tvActivityHot;
		TextView tvActivityFree;
		TextView tvActivityToday;
		ImageView imageStart;
	}
	/**
	 * Clears the rows and notifies the adapter first, so the old tab's entries vanish before the
	 * new request returns. It then resets sum to 1, clears the end flag, and asks the list to
	 * start a refresh.
	 */
	private void reloadView() {
		activityNewModels.clear();
		if (null != myAdapter) {
			myAdapter.notifyDataSetChanged();
		}
		sum = 1;
		beforeAll = false;
		list.refreshFromApp();
	}
}
