/*
 * Runs a subclass's background job with an optional wait dialog, failure toast and finish sound,
 * each chosen by a flag. The Activity is held weakly and fetched with get() at each use.
 * doInBackground catches any exception into the exception field, and onPostExecute then dismisses
 * the dialog, plays the sound, shows the toast and finally calls doPostJob with that exception and
 * the result.
 */
package com.lanvalix.community.http.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.WaitProgressDialog;
import com.lanvalix.community.utils.LogUtil;
import com.lanvalix.community.utils.SoundUtil;

import java.lang.ref.WeakReference;

/**
 * <p>自定义AsyncTask
 * <p>增加通用异常处理
 * <p>设置异常标志值
 * <p>显示等待进度框
 * <p>解耦异步请求数据业务逻辑与界面
 *
 */
public abstract class LoadableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final static String LOG_TAG = LoadableAsyncTask.class.getSimpleName() ;
	/**
	 * A WeakReference does not keep the Activity alive while the task runs; get() returns null
	 * once it has been collected.
	 */
	protected WeakReference<Activity> activity ;
	protected Exception 	   exception ;
	protected WaitProgressDialog dialog ;
	protected boolean flagShowProgress ;
	protected boolean flagShowFailToast ;
	protected boolean flagPlayFinishSound ;
	
	protected int loadingTip ;
	protected int failTip ;

	/**
	 * The defaults assigned first are replaced by the arguments below, so the three flags always
	 * end up equal to the values passed in.
	 */
	public LoadableAsyncTask(Activity activity, int loadingTip, int failTip, boolean flagShowFailToast, boolean flagShowProgress, boolean flagPlayFinishSound) {
		super() ;
		this.flagShowProgress = true ;
		this.flagShowFailToast = false ;
		this.flagPlayFinishSound = false ;
		
		this.activity = new WeakReference<Activity>(activity) ;
		
		this.loadingTip = loadingTip ;
		this.failTip = failTip ;
		
		this.flagShowFailToast = flagShowFailToast ;
		this.flagShowProgress = flagShowProgress ;
		this.flagPlayFinishSound = flagPlayFinishSound ;
	}
	
	/**
	 * With all three flags false, onPreExecute shows nothing and onPostExecute only passes the
	 * outcome to doPostJob.
	 */
	public LoadableAsyncTask(Activity activity) {
		super() ;
		this.activity = new WeakReference<Activity>(activity) ;
		this.flagShowFailToast = false ;
		this.flagShowProgress = false ;
		this.flagPlayFinishSound = false ;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(this.flagShowProgress) {
			if(this.dialog == null) {
				this.dialog = new WaitProgressDialog(this.activity.get(), "");
			}
			this.dialog.show() ;
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		Result result = null ;
		try {
			result = doBackgroudJob() ;
		} catch (Exception e ) {
			this.exception = e ;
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
		if(this.flagShowProgress) {
			// The try keeps a failed dismiss from stopping the sound, toast and doPostJob steps
			// that follow.
			try{
				this.dialog.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(this.flagPlayFinishSound){
			SoundUtil.playFinishSound(this.activity.get(), R.raw.voice);
		}
		// A toast needs the flag, a caught exception and a live Activity. failTip is a format
		// string filled with the exception message, or with "" when that message is null or empty.
		// For example, a message "timeout" becomes getString(failTip, "timeout").
		if(this.flagShowFailToast && this.exception != null && this.activity.get() != null) {
			String message = TextUtils.isEmpty(this.exception.getMessage()) ? "" : this.exception.getMessage() ;
			Toast.makeText(this.activity.get(), this.activity.get().getString(this.failTip, message), Toast.LENGTH_LONG).show();
		}
		// Runs last on every path, success or failure, after the dialog, sound and toast steps.
		doPostJob(this.exception, result) ;
	}

	/**
	 * 获取后台処理过程中的异常信息
	 *
	 * @return Exception
	 */
	public Exception getException() {
		return this.exception;
	}

	public void setException(Exception e) {
		this.exception = e;
	}

	// 执行后台任务
	protected abstract Result doBackgroudJob() throws Exception;

	// 执行后的操作
	protected abstract void doPostJob(Exception e, Result result);
}
