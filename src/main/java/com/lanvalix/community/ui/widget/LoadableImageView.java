/*
 * Loads a network image into the view off the main thread. load records the url, queues the fetch
 * on a shared pool and posts the result back to the main thread. There the result is shown only if
 * the view still wants that url.
 */
package com.lanvalix.community.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvalix.community.http.download.ImageDownloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可加载网络图片的ImageView。
 * load(url): 在后台通过ImageDownloader取图: 下载缓存目录(DownloadMgr.urlToLocalPath)中已有时直接解码, 否则下载;
 * 结果在主线程显示, 期间若控件已改为加载别的url(列表复用), 旧结果丢弃。
 */
public class LoadableImageView extends ImageView {

	/**
	 * One pool of three threads is shared by every instance, so at most three images are fetched
	 * at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 当前要显示的url */
	private String url;

	public LoadableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(final String url) {
		// 列表复用时先清掉上一张网络图片
		if (this.url != null && !this.url.equals(url)) {
			setImageDrawable(null);
		}
		// An empty url is stored too, so any pending result for the old url fails the check and is
		// dropped.
		this.url = url;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// 先查内存和DownloadMgr.urlToLocalPath的缓存文件, 没有时才下载到该文件
					bitmap = ImageDownloader.getInstance().download(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed fetch leaves the view as it was.
						if (result != null && url.equals(LoadableImageView.this.url)) {
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
