/*
 * Base task for loading more community activity data: subclasses fetch in doGetNetLoadMore on the
 * background side. Afterwards doRequeryCursor runs only when no exception occurred, and
 * doUpdateFootView runs in every case with the result.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;

import com.lanvalix.community.database.model.CommunityActivityModel;
import com.lanvalix.community.http.asynctask.PostGetTask;

/**
 * 拉取更多的网络请求处理
 * 
 */
public abstract class LoadMoreTaskNew extends PostGetTask<CommunityActivityModel> {

	public LoadMoreTaskNew(Activity activity) {
		super(activity);
	}

	public LoadMoreTaskNew(Activity activity, int loadingTip, int failTip, boolean flagShowFailToast, boolean flagShowProgress, boolean flagPlayFinishSound) {
		super(activity, loadingTip, failTip, flagShowFailToast, flagShowProgress, flagPlayFinishSound);
	}

	/**
	 * Empty hook; subclasses can override it.
	 */
	protected void relocateLocation() {
	}

	@Override
	protected CommunityActivityModel doBackgroudJob() throws Exception {
		return doGetNetLoadMore();
	}

	@Override
	protected void doPostJob(Exception exception, CommunityActivityModel result) {
		if (exception == null) {
			doRequeryCursor();
		}
		// Runs even after a failure so the footer can leave its loading state.
		doUpdateFootView(result);
	}

	protected abstract CommunityActivityModel doGetNetLoadMore() throws Exception;

	protected abstract void doUpdateFootView(CommunityActivityModel result);

	protected abstract void doRequeryCursor();

}
