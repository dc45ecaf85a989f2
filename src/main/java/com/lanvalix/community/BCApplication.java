/*
 * Runs once at process start as the Application: it stores itself for static access, then
 * configures the image loader and the push service.
 */
package com.lanvalix.community;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用程序入口
 * <p>Sets the static instance first, so every helper that reads preferences, resources or
 * services through getInstance()/getInstance_2() works from then on. Then it starts the image
 * loader (with the shared display options the shop screens pass to it) and push.
 */
public class BCApplication extends Application {

	/**
	 * Null until onCreate runs. Both getters return it unchanged, so calling them earlier yields
	 * null.
	 */
	private static BCApplication instance;

	/** Display options for ImageLoader.displayImage: cached in memory and on disk. */
	public static DisplayImageOptions options;

	public static BCApplication getInstance() {
		return instance;
	}

	public static BCApplication getInstance_2() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();

		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving bitmap memory
		// at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		// The configuration takes these same static options as its default, so displayImage calls
		// made without options still get memory and disk caching.
		ImageLoader.getInstance().init(config);

		JPushInterface.init(this);
	}
}
