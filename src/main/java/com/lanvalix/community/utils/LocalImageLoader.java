/*
 * Loads images that have already been downloaded to local storage on a small background thread
 * pool, then shows them on the matching view through a Handler. loadImage records the latest url
 * for each view in a shared weak-keyed map, shows the view's default image, and submits a
 * PhotosLoader task. That task maps the url to a local file, lets the view decode it, and posts a
 * BitmapDisplayer back to the Handler. Both the worker and the displayer compare the view's
 * current map entry with the task's url, so a view rebound to another url drops stale results. The
 * Handler is created in queuePhoto on the calling thread, so loadImage needs a thread with a
 * Looper, normally the main thread.
 */
package com.lanvalix.community.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.http.download.MyDownloadMgr;
import com.lanvalix.community.ui.widget.LocalLoadableImageView;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/*
 * 在后台线程中加载已下载到本地的图片，并在主线程中显示到对应的控件上
 */
public class LocalImageLoader {

	private static final String LOG_TAG = "ImageDownloader";
	private ExecutorService executorService;
	private ThreadFactory displayImageThreadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setPriority(Thread.NORM_PRIORITY);
			return t;
		}
	};
	
	/**
	 * Counts the entries in the cpu sysfs directory whose name is "cpu" plus exactly one digit, so
	 * cpu0 to cpu3 gives 4. If listing or counting throws, the catch returns 1.
	 */
	private int getNumCores() {
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }

	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        e.printStackTrace();
	        //Default to return 1 core
	        return 1;
	    }
	}
	
	/**
	 * 单例模式
	 */
	private static LocalImageLoader instance = null;

	/**
	 * Holds the latest url requested for each view. Keys are weak, so views that have been
	 * collected drop out. Access is synchronized because worker threads read it while the caller's
	 * thread writes it.
	 */
	private static Map<LocalLoadableImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<LocalLoadableImageView, String>());

	/**
	 * Uses two worker threads when more than one core is found, otherwise one.
	 */
	private LocalImageLoader() {
		if(getNumCores() > 1){
			executorService = Executors.newFixedThreadPool(2, displayImageThreadFactory);
		}else{
			executorService = Executors.newFixedThreadPool(1,displayImageThreadFactory);
		}
	}

	/**
	 * Creates the single shared loader lazily on the first call.
	 */
	public static LocalImageLoader getInstance() {
		if (instance == null) {
			synchronized (LocalImageLoader.class) {
				instance = new LocalImageLoader();
			}
		}
		return instance;
	}

	public void loadImage(String url, LocalLoadableImageView imageView) {
		// The map is updated before the task is queued, so the task's reuse check already sees
		// this url.
		imageViews.put(imageView, url);
		queuePhoto(url,imageView);
		// The default image stays visible until a bitmap is posted, and it is kept if none is
		// found.
		imageView.setImageResource(imageView.getDefaultImage());
	}


	/**
	 * 把task加入到线程池。
	 *
	 * @param url
	 * @param imageView
	 */
	private void queuePhoto(String url, LocalLoadableImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		// new Handler() binds to the calling thread's Looper, and BitmapDisplayer later runs on
		// that thread.
		executorService.submit(new PhotosLoader(p,new Handler()));
	}

	/**
	 * Task for the queue
	 */
	private class PhotoToLoad {
		public final String url;
		/**
		 * A weak reference, so a queued task does not keep the view alive.
		 */
		public final WeakReference<LocalLoadableImageView> imageViewRef;

		public PhotoToLoad(String u, LocalLoadableImageView i) {
			url = u;
			imageViewRef = new WeakReference<LocalLoadableImageView>(i);
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		private final Handler handler;

		PhotosLoader(PhotoToLoad photoToLoad,final Handler handler) {
			this.photoToLoad = photoToLoad;
			this.handler = handler;
		}

		@Override
		public void run() {

			// Skips decoding when the view has already been rebound or collected.
			if (imageViewReused(photoToLoad)) {
				return;
			}
			Bitmap bmp = null;
			try {
				if(photoToLoad.imageViewRef.get() == null){
					return;
				}
				// An empty url throws inside loadBitmap; it is caught here, leaving bmp null.
				bmp = loadBitmap(photoToLoad.url, photoToLoad.imageViewRef.get());
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Checked again because the view may have been given another url while decoding ran.
			if (imageViewReused(photoToLoad)) {
				return;
				
			}
			BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
			this.handler.post(bd);
		}
	}


	/**
	 * 检查 与imageview对应的task是否被重用！即是否被多次调用onimageview！在gradview或者listview中会出现此问题
	 *
	 * @param photoToLoad 一个正在被加入到当前线程池的task
	 * @return true if imageview被多次使用，否则为false
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		// Returns true, meaning skip, when the view is gone, has no entry, or its entry differs
		// from the task's url. Example: a view asked for A and then B; the task for A finds B and
		// returns true.
		String tag = null;
		boolean result = true;
		if (photoToLoad.imageViewRef.get() != null) {
			tag = imageViews.get(photoToLoad.imageViewRef.get());
			if (tag!= null && tag.equals(photoToLoad.url)){
				result = false;
			}
		}
		return result;

	}

	/**
	 * 根据url找到本地已下载的文件，若存在则由图片控件解码加载
	 * 
	 * @param url
	 * @param loadableImageView
	 * @return 本地文件不存在时返回null
	 * @throws Exception url为空时
	 */
	private Bitmap loadBitmap(final String url, LocalLoadableImageView loadableImageView) throws Exception 
	{
		if(TextUtils.isEmpty(url)){
			throw new Exception("illegle url"+url);
		}
			
		// The url is mapped to a local path by the download manager. A missing file returns null
		// and leaves the default image.
		String file = MyDownloadMgr.urlToLocalPath(BCApplication.getInstance_2().getBaseContext(), url);
		File pfile = new File(file);
		if(pfile.exists()){
			return loadableImageView.decodeUri(Uri.fromFile(pfile).toString());
		}
		
		return null;
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		@Override
		public void run() {
			
				// Checked once more on the Handler's thread, since loadImage may have run again
				// after the post.
				if (imageViewReused(photoToLoad))
					return;
				// A null bitmap leaves the default image in place.
				if (bitmap != null){
					photoToLoad.imageViewRef.get().setImageBitmap(bitmap, photoToLoad.url);
				}

			
		}
	}

}
