/*
 * Shows the people taking part in one activity as a paged list. On creation it reads the activity
 * id and a user flag from the launching intent, then loads page 1. Pull-down refresh fetches page
 * 1 again and replaces the list, while the footer's load-more fetches page sum and appends it.
 * Both paths share sum, beforeAll and userInfos: each fetches in doBackgroudJob, updates that
 * state in doPostJob, then calls updateFootView so the footer shows whether the last page has
 * arrived.
 */
package com.lanvalix.community.ui.newactiivty;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.PageModel;
import com.lanvalix.community.ui.newactiivty.Model.UserInfo;
import com.lanvalix.community.ui.newactiivty.adapter.UserInfoAdapter;

import java.util.ArrayList;

/**
 * 新的活动里面显示参与活动人的信息界面
 */
public class ActAttendActivity extends ActMainBaseListActivity {
    /**
     * Next page number to request. It advances only after a non-empty page, so a failed or empty
     * load-more asks for the same page again.
     */
    private int sum = 1;
    private static final int PAGE_NUMBER = 20;
    /**
     * Turns true once sum passes the server's page count. Only a successful refresh clears it
     * again.
     */
    private boolean beforeAll = false;
    /**
     * Grows with every successful load-more request and is refilled on refresh, and the adapter is handed this same list.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    private String activityId;
    private UserInfoAdapter userInfoAdapter;
    private Boolean isUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before doRefresh, because the background job reads activityId.
        getLastActivity();
        doRefresh();
    }

    private void getLastActivity() {
        activityId = getIntent().getStringExtra("activityId");
        isUser = getIntent().getBooleanExtra("isUser", false);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.str_attend);
    }

    @Override
    protected void onItemClick(HeaderViewListAdapter parent, int position, long id) {

    }


    @Override
    protected void doRefresh() {
        doOurRefresh();
    }


    /**
     * 下拉刷新
     */
    private void doOurRefresh() {
        new PostGetTask<PageModel>(
                this, R.string.loading, R.string.fail_refresh, false, false,
                false) {
            @Override
            protected PageModel doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().getAllUserInfo(activityId, 1, PAGE_NUMBER);
            }

            @Override
            protected void doPostJob(Exception e, PageModel result) {
                // A failed, null or empty page leaves the shown list as it was. The refresh
                // spinner and the footer are still updated below.
                if (e == null && result != null && result.getUserInfos().size() > 0) {
                    userInfos.clear();
                    // Page 1 is in, so the next load-more asks for page 2. With a total page count
                    // of "1", 2 > 1 sets beforeAll at once.
                    sum = 2;
                    beforeAll = false;
                    // getTotalPage is parsed as a decimal integer, so a non-numeric value throws
                    // NumberFormatException here.
                    if (sum > Integer.valueOf(result.getTotalPage())) {
                        beforeAll = true;
                    }
                    for (UserInfo userInfo : result.getUserInfos()) {
                        userInfos.add(userInfo);
                    }
                    showUserInfos();
                }

                list.onRefreshComplete();
                updateFootView();
            }

        }.execute();
    }

    @Override
    protected void doLoadMore() {
        doOurLoadMore();
    }

    /**
     * 上拉加载更多
     */
    private void doOurLoadMore() {
        new PostGetTask<PageModel>(
                this, R.string.loading, R.string.fail_refresh, false, false,
                false) {
            @Override
            protected PageModel doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().getAllUserInfo(activityId, sum, PAGE_NUMBER);
            }

            @Override
            protected void doPostJob(Exception e, PageModel result) {
                if (e == null && result != null && result.getUserInfos().size() > 0) {
                    // With 3 pages in all: after a refresh sum is 2. Loading page 2 makes it 3,
                    // which is not past 3. Loading page 3 makes it 4, and beforeAll turns true.
                    sum = sum + 1;
                    if (sum > Integer.valueOf(result.getTotalPage())) {
                        beforeAll = true;
                    }
                    for (UserInfo userInfo : result.getUserInfos()) {
                        userInfos.add(userInfo);
                    }
                    showUserInfos();
                }

                updateFootView();
            }
        }.execute();

    }

    /**
     * The adapter is built on the first non-empty page and then kept. Later pages only hand it the
     * list again and notify it, so the ListView keeps a single adapter.
     */
    private void showUserInfos() {
        if (userInfoAdapter == null) {
            userInfoAdapter = new UserInfoAdapter(this, isUser);
            userInfoAdapter.setDataSource(userInfos);
            list.setAdapter(userInfoAdapter);
        } else {
            userInfoAdapter.setDataSource(userInfos);
            userInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the footer to state 3 once beforeAll is set, otherwise to state 0. It does nothing
     * while list is null.
     */
    protected void updateFootView() {
        if (list != null) {
            if (beforeAll) {
                list.changeFootViewByState(3);
            } else {
                list.changeFootViewByState(0);
            }
        }
    }

}
