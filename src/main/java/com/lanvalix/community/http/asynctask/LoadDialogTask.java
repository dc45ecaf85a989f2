/*
 * Runs a subclass's background job while a wait dialog is on screen and hands the outcome back on
 * the UI thread. onPreExecute shows the dialog, doInBackground calls doBackgroudJob and stores any
 * thrown exception in the shared field e, and onPostExecute closes the dialog and passes both e
 * and the result to doPostJob.
 */
package com.lanvalix.community.http.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanvalix.community.ui.widget.WaitProgressDialog;
import com.lanvalix.community.utils.LogUtil;

/**
 * 自定义AsyncTask
 * 增加通用异常处理
 * 设置异常标志值
 * 显示等待进度框
 *
 * 解耦异步请求数据业务逻辑与界面
 *
 */
public abstract class LoadDialogTask<Result> extends AsyncTask<Void, Void, Result> {

	private final static String LOG_TAG = LoadDialogTask.class.getSimpleName() ;
	protected Context 		context;
	/**
	 * Null means success; set by a caught exception or by setException, then read in onPostExecute
	 * as the failure flag.
	 */
	protected Exception 	e ;
	protected WaitProgressDialog waitProgressDialog ;
	protected ImageView dialogView ;

	public LoadDialogTask(Context activity) {
		super() ;
		this.context = activity ;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the UI thread before doInBackground, so the dialog is already
		// showing while the job runs.
		waitProgressDialog = new WaitProgressDialog(context, "");
		waitProgressDialog.show();
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = null ;
		try {
			result = doBackgroudJob() ;
		} catch (Exception e ) {
			// On failure result stays null, so doPostJob receives the exception together with a
			// null result.
			this.e = e ;
			// 记录日记
			e.printStackTrace() ;
			LogUtil.e(LOG_TAG, e.getMessage()) ;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// 如果 e = null 正常
		// 如果 e != null 异常
		if (waitProgressDialog != null) {
			waitProgressDialog.dismiss();
		}
		// The dialog is gone before doPostJob runs, so the subclass can open new UI without it in
		// front.
		doPostJob(e, result) ;
	}

	/**
	 * 获取后台処理过程中的异常信息
	 *
	 * @return Exception
	 */
	public Exception getException() {
		return e;
	}

	public void setException(Exception e) {
		this.e = e;
	}

	// 执行后台任务
	protected abstract Result doBackgroudJob() throws Exception;

	// 执行前操作
	protected abstract ImageView doPreLoad();

	// 执行后的操作
	protected abstract void doPostJob(Exception exception, Result result);
}
