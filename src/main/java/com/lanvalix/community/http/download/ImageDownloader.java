/*
 * One shared instance, created eagerly when the class loads, serves all callers. Its LruCache is
 * sized at an eighth of the heap and counts bitmaps in kilobytes. Only a download that ended with
 * status 200 ever becomes a cache file, because fetch writes to a temp file and renames it as the
 * last step.
 */
package com.lanvalix.community.http.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.lanvalix.community.http.exception.HttpStatusCodeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载与缓存
 * <p>download(url) gives the picture from the memory cache, else from its cache file
 * (DownloadMgr.urlToLocalPath), else fetches it into that file first. clearCache() empties the
 * memory cache (BitmapUtil calls it when memory runs out); the files stay.
 */
public class ImageDownloader {

	private static ImageDownloader instance = new ImageDownloader() ;

	private final LruCache<String, Bitmap> memoryCache ;

	private ImageDownloader() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024) ;
		// Example: a 64 MB heap gives maxKb 65536 and a cache budget of 8192 KB. A 100x100
		// ARGB_8888 bitmap (40000 bytes) is charged 39 KB, and the minimum of 1 keeps tiny bitmaps
		// counted.
		memoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024) ;
			}
		};
	}

	public static ImageDownloader getInstance() { return instance ; }

	/**
	 * Blocking: call it off the UI thread. Returns null when the data is not a picture.
	 */
	public Bitmap download(String url) throws Exception {
		Bitmap bitmap = memoryCache.get(url) ;
		if (bitmap != null) {
			return bitmap ;
		}
		File file = new File(DownloadMgr.urlToLocalPath(url)) ;
		if (!file.exists()) {
			fetch(url, file) ;
		}
		// A file that holds no decodable picture yields null and is not cached in memory; the file
		// itself stays, so later calls decode it again.
		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath()) ;
		if (bitmap != null) {
			memoryCache.put(url, bitmap) ;
		}
		return bitmap ;
	}

	public void clearCache() {
		memoryCache.evictAll() ;
	}

	/**
	 * GETs url into a temp file next to target, then renames it, so a broken download never
	 * leaves a partial cache file.
	 */
	private void fetch(String url, File target) throws Exception {
		File dir = target.getParentFile() ;
		if (dir != null && !dir.exists()) {
			dir.mkdirs() ;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection() ;
		conn.setConnectTimeout(10000) ;
		conn.setReadTimeout(30000) ;
		// The temp file is created in dir, the target's directory, so the final rename stays
		// within that directory.
		File temp = File.createTempFile("download", ".tmp", dir) ;
		try {
			int code = conn.getResponseCode() ;
			if (code != 200) {
				throw new HttpStatusCodeException(code) ;
			}
			InputStream in = conn.getInputStream() ;
			OutputStream out = new FileOutputStream(temp) ;
			try {
				byte[] buffer = new byte[4096] ;
				int c ;
				while ((c = in.read(buffer)) != -1) {
					out.write(buffer, 0, c) ;
				}
			} finally {
				out.close() ;
				in.close() ;
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot cache " + url) ;
			}
		} finally {
			// After a successful rename the temp file no longer exists, so this delete only
			// removes what is left of a failed or rejected download.
			temp.delete() ;
			conn.disconnect() ;
		}
	}
}
