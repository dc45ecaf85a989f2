/*
 * Adapts PostGetTask for load-more requests. The background step returns doGetNetLoadMore's count;
 * the UI-thread step requeries the cursor only when no exception was raised, then updates the
 * footer either way.
 */
package com.lanvalix.community.http.asynctask;

import android.app.Activity;

/**
 * 拉取更多的网络请求处理
 * <p>doGetNetLoadMore returns the number of rows the request brought.
 */
public abstract class LoadMoreTask extends PostGetTask<Integer> {

	public LoadMoreTask(Activity activity) {
		super(activity);
	}

	@Override
	protected Integer doBackgroudJob() throws Exception {
		return doGetNetLoadMore();
	}

	@Override
	protected void doPostJob(Exception exception, Integer result) {
		// Requery only on success. doUpdateFootView always runs.
		if (exception == null) {
			doRequeryCursor();
		}
		doUpdateFootView();
	}

	protected abstract int doGetNetLoadMore() throws Exception;

	protected abstract void doUpdateFootView();

	protected abstract void doRequeryCursor();

}
