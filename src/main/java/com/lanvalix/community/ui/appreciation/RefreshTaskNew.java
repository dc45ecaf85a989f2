/*
 * Base task for refreshing community activity data, built with the loading and refresh-failure
 * strings and all three boolean flags false. Subclasses fetch in doGetNetRefresh; doRequeryCursor
 * then runs only on success, and doOnRefreshFinish runs in every case.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.CommunityActivityModel;
import com.lanvalix.community.http.asynctask.PostGetTask;

public abstract class RefreshTaskNew extends PostGetTask<CommunityActivityModel> {

	public RefreshTaskNew(Activity activityConext) {
		super(activityConext, R.string.loading, R.string.fail_refresh, false, false, false);
	}

	@Override
	protected CommunityActivityModel doBackgroudJob() throws Exception {
		return doGetNetRefresh();
	}

	public abstract CommunityActivityModel doGetNetRefresh() throws Exception;

	@Override
	protected void doPostJob(Exception exception, CommunityActivityModel result) {
		if (exception == null) {
			doRequeryCursor();
		}
		doOnRefreshFinish(result);
	}

	public abstract void doOnRefreshFinish(CommunityActivityModel result);

	public abstract void doRequeryCursor();

}
