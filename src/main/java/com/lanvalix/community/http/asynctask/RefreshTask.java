/*
 * Base for pull-to-refresh requests. The background step runs doGetNetRefresh; on the UI thread
 * the cursor is requeried only if that step threw nothing, and doOnRefreshFinish then runs even
 * after a failure.
 */
package com.lanvalix.community.http.asynctask;

import android.app.Activity;

import com.lanvalix.community.R;

/**
 * 下拉刷新的网络请求处理
 * <p>doGetNetRefresh returns the number of rows the refresh brought.
 */
public abstract class RefreshTask extends PostGetTask<Integer> {

	/**
	 * Uses fixed settings: a loading tip and a refresh-failure tip, with no failure toast,
	 * progress display or finish sound.
	 */
	public RefreshTask(Activity activity) {
		super(activity, R.string.loading, R.string.fail_refresh, false, false, false);
	}

	@Override
	protected Integer doBackgroudJob() throws Exception {
		return doGetNetRefresh();
	}

	/**
	 * The returned count becomes the task's result, but doPostJob does not use it.
	 */
	public abstract int doGetNetRefresh() throws Exception;

	@Override
	protected void doPostJob(Exception exception, Integer result) {
		// Requery only on success. doOnRefreshFinish always runs.
		if (exception == null) {
			doRequeryCursor();
		}
		doOnRefreshFinish();
	}

	public abstract void doOnRefreshFinish();

	public abstract void doRequeryCursor();

}
