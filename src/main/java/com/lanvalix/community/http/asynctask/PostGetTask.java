/*
 * Fixes LoadableAsyncTask's parameter and progress types to Void, so subclasses choose only the
 * result type R. Both constructors pass their arguments straight to the parent.
 */
package com.lanvalix.community.http.asynctask;

import android.app.Activity;

/**
 * 无参数、无进度的后台请求
 * <p>A LoadableAsyncTask that takes no params and reports no progress: doBackgroudJob runs in
 * the background, doPostJob(exception, result) on the UI thread.
 */
public abstract class PostGetTask<R> extends LoadableAsyncTask<Void, Void, R> {

	public PostGetTask(Activity activity) {
		super(activity) ;
	}

	public PostGetTask(Activity activity, int loadingTip, int failTip, boolean flagShowFailToast, boolean flagShowProgress, boolean flagPlayFinishSound) {
		super(activity, loadingTip, failTip, flagShowFailToast, flagShowProgress, flagPlayFinishSound) ;
	}
}
