/*
 * Lists the discussion entries of one activity page by page in the list inherited from
 * ActBaseAllDiscussActivity. doOurRefresh fetches page 1, replaces discussModels and sets page to
 * 2. doOurLoadMore fetches the current page, appends it and advances page. Both set beforeAll once
 * page passes the server's total page count, and updateFootView turns that into the list footer's
 * state.
 */
package com.lanvalix.community.ui.newactiivty;

import android.os.Bundle;
import android.view.View;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.DiscussModel;
import com.lanvalix.community.ui.newactiivty.Model.PageModel;
import com.lanvalix.community.ui.newactiivty.adapter.DisCussAdapterNew;

import java.util.ArrayList;

public class ActAllDiscussActivity extends ActBaseAllDiscussActivity implements View.OnClickListener {
	private String activityId;
	private DisCussAdapterNew cussAdapterNew;
	/**
	 * Page the next load-more request will fetch. It starts at 1 and is 2 right after a refresh.
	 */
	private int page = 1;// 页码
	private int pageSize = 15;// 每页条数
	/**
	 * Becomes true once page exceeds the reported total, meaning every page has been fetched.
	 */
	private boolean beforeAll = false; // 是否是最后一页
	/**
	 * Handed to the adapter by reference, so clearing or appending here changes what the list
	 * shows after the next notify.
	 */
	private ArrayList<DiscussModel> discussModels = new ArrayList<DiscussModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 给返回键添加东西
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		// activityId must be read before doRefresh, whose request uses it.
		getLastActivityData();
		doRefresh();
	}

	private void getLastActivityData() {
		activityId = getIntent().getStringExtra("activityId");
	}

	@Override
	protected String setTitle() {
		return getString(R.string.str_attend_title);
	}

	protected void doRefresh() {
		doOurRefresh();
	}

	/**
	 * 刷新list
	 */
	public void refreshList() {

		// Resets to page 1 and reuses the load-more path, which appends page 1 to the now-empty
		// list and moves page to 2.
		discussModels.clear();

		page = 1;
		beforeAll = false;
		doLoadMore();
	}

	private void doOurRefresh() {
		new PostGetTask<PageModel>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected PageModel doBackgroudJob() throws Exception {
				// Always asks for page 1, whatever page currently holds.
				return ComplainAndRepairProcessor.getInstance().getDiscussByActivityId(activityId, 1, pageSize);
			}

			@Override
			protected void doPostJob(Exception e, PageModel result) {
				// 完善的讨论的界面。
				if (e == null && result != null) {
					discussModels.clear();
					page = 2;
					beforeAll = false;
					// Example: with a total of 1 page, page is now 2 and 2 > 1, so beforeAll is
					// true. With 3 pages it stays false.
					if (page > Integer.valueOf(result.getTotalPage())) { // 已经取完数据总页数的时候
						beforeAll = true;
					}
					for (DiscussModel discussModel : result.getDiscussModels()) {
						discussModels.add(discussModel);
					}
					showDiscussModels();
				}
				// Called even when the request failed, so the list's refresh state ends either
				// way.
				list.onRefreshComplete();
				updateFootView();
			}
		}.execute();
	}

	protected void doLoadMore() {
		doOurLoadMore();
	}

	private void doOurLoadMore() {
		new PostGetTask<PageModel>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected PageModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getDiscussByActivityId(activityId, page, pageSize);
			}

			@Override
			protected void doPostJob(Exception e, PageModel result) {
				// 完善的讨论的界面。
				if (e == null && result != null) {			
					// page advances only on success, so a failed load-more requests the same page
					// again next time.
					page += 1; // 下次拉取的页码
					if (page > Integer.valueOf(result.getTotalPage())) { // 已经取完数据总页数的时候
						beforeAll = true;
					}
					for (DiscussModel discussModel : result.getDiscussModels()) {
						discussModels.add(discussModel);
					}
					showDiscussModels();
				}
				updateFootView(); // 更新底部加载状态
			}

		}.execute();
	}

	/**
	 * Shows discussModels, creating the adapter on the first page that arrives.
	 */
	private void showDiscussModels() {
		// The adapter is created on the first successful page; later calls pass it the same list
		// again and notify it.
		if (null == cussAdapterNew) {
			cussAdapterNew = new DisCussAdapterNew(this);
			cussAdapterNew.setDiscussModel(discussModels); // 讨论的
			list.setAdapter(cussAdapterNew);
		} else {
			cussAdapterNew.setDiscussModel(discussModels);
			cussAdapterNew.notifyDataSetChanged();
		}
	}

	protected void updateFootView() {
		if (list != null) {
			if (beforeAll) {
				// State 3 once all pages are loaded, 0 otherwise.
				list.changeFootViewByState(3);
			} else {
				list.changeFootViewByState(0);
			}
		}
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
}
