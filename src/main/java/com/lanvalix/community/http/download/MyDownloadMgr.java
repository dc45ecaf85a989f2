/*
 * Maps a URL to a file in the download cache directory, named by the URL's CRC64. The video form
 * also appends the URL's extension, so the same URL always gives the same path.
 */
package com.lanvalix.community.http.download;

import android.content.Context;

import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.Crc64Util;

import java.io.File;

public class MyDownloadMgr {
	private static MyDownloadMgr instance = new MyDownloadMgr() ;
	
	private MyDownloadMgr() {}
	
	public static MyDownloadMgr getInstance() { return instance ; }

	/**
	 * 根据url生成本地缓存路径
	 */
	public static String urlToLocalPath(Context ctx, String url) {
		return ConstantsUtil.getDownloadCacheDirPath(ctx) + File.separator + Crc64Util.Crc64(url) ;
	}

	public static String videoUrlToLocalPath(Context ctx, String url) {
		String ext = null ;
		int index = url.lastIndexOf(".") ;
		if ( index > 0 ) {
			ext = url.substring(index, url.length()) ;
		}

		String result = ConstantsUtil.getDownloadCacheDirPath(ctx) + File.separator + Crc64Util.Crc64(url) ;
		if ( ext != null ) result = result + ext ;

		return result ;
	}
}
