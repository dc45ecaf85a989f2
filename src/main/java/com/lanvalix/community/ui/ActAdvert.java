/*
 * Start screen that shows a cached start-ad image, refreshes that ad from the server, deletes a
 * local database, then routes to login or the main tabs. onCreate picks the path: with the cached
 * file present, show2ndPage waits, shows it and then fetches; without it, the fetch and cleanup
 * start at once. The cleanup's post job posts START_LOGIN after a delay, and the handler logs in
 * with stored credentials or opens ActMainTabs. The fetch compares the returned picture with the
 * URL held in Cookies and downloads, deletes or keeps the local image.
 */
package com.lanvalix.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.AdvertHttpMgr;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.DataCleanManager;
import com.lanvalix.community.utils.FileUtils;
import com.braneza.ecmobile.protocol.STATUS;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActAdvert extends Activity implements ViewSwitcher.ViewFactory {

	private static final String LOG_TAG = "ACTADVERT";

	private static final int START_LOGIN = 100;

	public STATUS responseStatus;

	/**
	 * Milliseconds used twice: before the cached image appears and again before START_LOGIN is
	 * handled, so with a cached image routing comes at least about 3000 ms after start.
	 */
	private long START_PAGE_TIME_OUT = 1500;

	private ImageView image_adverite;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case START_LOGIN:
					// A failed start-ad fetch has already opened the login screen.
					if (isFinishing()) {
						break;
					}
					// True sends the stored account and password to login; false opens the main
					// tabs with no login call.
					if (Cookies.loginControl()) {
						doLoginTask();
					} else {
						startActivity(new Intent().setClass(ActAdvert.this, ActMainTabs.class));
						finish();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert);
		image_adverite = (ImageView) findViewById(R.id.image_adverite);

		String sp = ConstantsUtil.getIdentityFilePath("startAd");// 启动页图片本地路径
		File file = new File(sp);
		// downloadStartPage saves to this same path, so the file exists only if an earlier
		// download wrote it.
		if (file.exists()) {
			show2ndPage();
		} else {
			getNewAdavert();
			doCleanCache();
		}
	}

	protected void doCleanCache() {
		// The deletion result is only logged; doPostJob schedules the routing message whatever the
		// result or error, so routing never depends on the cleanup succeeding.
		new PostGetTask<Boolean>(this) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return DataCleanManager.cleanDatabaseByName(ActAdvert.this, "benefit.db");
			}

			@Override
			protected void doPostJob(Exception error, Boolean result) {
				if(Boolean.TRUE.equals(result)) {
					Log.v("yishequ", "数据库删除完毕！！！！");
				}
				delayAndFinishPage();
			}
		}.execute();
	}

	private void delayAndFinishPage() {
		handler.sendEmptyMessageDelayed(START_LOGIN, START_PAGE_TIME_OUT);
	}

	/**
	 * 执行登录操作
	 */
	private void doLoginTask() {
		new PostGetTask<Boolean>(this, R.string.logining, R.string.faile, false, false, false) {

			@Override
			protected Boolean doBackgroudJob() throws Exception {
				// 调用接口登录
				return UserProfileProcessor.getInstance().login(getBaseContext(), Cookies.getLoginAccount(),
						Cookies.getPassword(), responseStatus);
			}

			@Override
			protected void doPostJob(Exception error, Boolean result) {
				// Both a null error and a TRUE result are needed; anything else, including a FALSE
				// or null result, opens the login screen, and the activity finishes in either
				// case.
				if (error == null && Boolean.TRUE.equals(result)) {
					startActivity(new Intent().setClass(ActAdvert.this, ActMainTabs.class));
				} else {
					startActivity(new Intent().setClass(ActAdvert.this, ActLogin_new_belly.class));
				}
				finish();
			}
		}.execute();
	}

	private void show2ndPage() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String sp = ConstantsUtil.getIdentityFilePath("startAd");
				File file = new File(sp);
				if (file.exists()) {
					// 添加背景图片
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						image_adverite.setBackground(Drawable.createFromPath(sp));
					} else {
						image_adverite.setBackgroundDrawable(Drawable.createFromPath(sp));
					}
				}
				getNewAdavert();
				doCleanCache();
			}
		}, START_PAGE_TIME_OUT);
	}

	private void getNewAdavert() {
		new PostGetTask<Advert>(this) {

			@Override
			protected Advert doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getStartPage(getBaseContext());
			}

			@Override
			protected void doPostJob(Exception error, Advert result) {

				// Examples as stored URL and returned picture: "" and "a.jpg" stores and
				// downloads; "a.jpg" and "a.jpg" does nothing, as does "" and ""; "a.jpg" and ""
				// stores "" and deletes the local image; "a.jpg" and "b.jpg" stores and downloads.
				if (error == null && result != null) {
					if (Cookies.getUrlContent().equals("") && !result.getPicture().equals("")) {
						Cookies.setUrlContent(result.getPicture());
						// 加载广告页
						downloadStartPage(result);
					} else if (result.getPicture().equals(Cookies.getUrlContent())
							|| result.getPicture().equals(Cookies.getUrlContent())) {
					} else {
						Cookies.setUrlContent(result.getPicture());
						if (result.getPicture().equals("")) {
							// 删除原有启动页图片
							String sp = ConstantsUtil.getIdentityFilePath("startAd");// 本地保存图片地址
							FileUtils.deleteFile(sp);
						} else {
							downloadStartPage(result);
						}
					}
				} else {
					// The cleanup task still posts START_LOGIN later; the handler drops it because
					// the activity is finishing.
					startActivity(new Intent().setClass(ActAdvert.this, ActLogin_new_belly.class));
					finish();
				}
			}
		}.execute();
	}

	/**
	 * Runs on its own thread, outside the PostGetTask flow, so routing does not wait for it; the
	 * saved image is only read on a later launch.
	 */
	private void downloadStartPage(final Advert url) {
		new Thread() {
			@Override
			public void run() {
				HttpClient client;
				HttpGet getRequest;
				try {
					if (url == null){
						return;
					}
					client = new DefaultHttpClient();
					getRequest = new HttpGet(ConstantsUtil.getFileServerUrl(url.getPicture()));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					HttpResponse response = client.execute(getRequest);
					final int statusCode = response.getStatusLine().getStatusCode();
					// Any status other than 200 returns before saving, leaving the existing file
					// untouched.
					if (statusCode != HttpStatus.SC_OK) {
						return;
					}
					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream inputStream = null;
						try {
							String tempfn = ConstantsUtil.getIdentityFilePath("startAd");
							inputStream = entity.getContent();
							FileUtils.save(new FlushedInputStream(inputStream), tempfn);
						} finally {
							if (inputStream != null) {
								inputStream.close();
							}
							entity.consumeContent();
						}
					}
				} catch (IOException e) {
					// Each failure aborts the request and is only logged; nothing is shown to the
					// user.
					getRequest.abort();
					Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
					e.printStackTrace();
				} catch (IllegalStateException e) {
					getRequest.abort();
					Log.w(LOG_TAG, "Incorrect URL: " + url);
					e.printStackTrace();
				} catch (Exception e) {
					getRequest.abort();
					Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The Class FlushedInputStream.
	 */
	static class FlushedInputStream extends FilterInputStream {

		/**
		 * Instantiates a new flushed input stream.
		 * 
		 * @param inputStream
		 *            the input stream
		 */
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * @see java.io.FilterInputStream#skip(long)
		 */
		@Override
		public long skip(long n) throws IOException {
			// Loops until n bytes are skipped, reading one byte when the wrapped skip makes no
			// progress to tell a stall from end of stream. Example, n = 10: skip gives 4, then 0
			// so a read adds 1, then skip gives 5, returning 10. At end of stream the count so far
			// is returned; n of zero or less returns 0.
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Builds a black, center-cropped ImageView that fills its FrameLayout parent, as the
	 * ViewSwitcher.ViewFactory callback.
	 */
	@Override
	public View makeView() {

		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause hooks for JPush and Umeng statistics, kept paired with onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
}
