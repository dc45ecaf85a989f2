/*
 * Singleton with three services: it sends the local version number to the server's check-version
 * URL, copies a file from a URL into the APK download directory, and maps a URL to a cache file
 * path. The methods share no state.
 */
package com.lanvalix.community.http.download;

import android.content.Context;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.Crc64Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DownloadMgr {
	private static DownloadMgr instance = new DownloadMgr() ;
	
	private DownloadMgr() {}
	
	public static DownloadMgr getInstance() { return instance ; }
	
	/**
	 * Sends {"version": version, "loginFrom": 2} as JSON and returns the JSON reply from HttpMgr.
	 */
	public JSONObject checkLocalVersionValid(int version) throws Exception { 
		JSONObject object=new JSONObject();
		object.put("version", version);
		object.put("loginFrom", 2);
		    return HttpMgr.getInstance().postJson(ServerUrlConstants.getCheckVersionUrl(), object, false);
	}
	
	public File getNetAppApk(Context ctx, String downLoadUrl) throws Exception {
		HttpClient httpClient = new DefaultHttpClient() ;
		HttpGet httpGet = new HttpGet(downLoadUrl) ;
		HttpResponse  httpResp = httpClient.execute(httpGet) ;
		HttpEntity 	  httpEntity = httpResp.getEntity() ;
    	InputStream   in = httpEntity.getContent() ;
		// The name keeps its leading slash, so for ".../files/app.apk" it is "/app.apk" and is
		// appended directly to the directory path. A URL with no slash gives lastIndexOf -1, and
		// substring then throws.
		String 		  fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/"), downLoadUrl.length()) ;
    	File		  newApkFile = new File(ConstantsUtil.getDownloadApkFilePath(ctx) + fileName) ;
    	// An existing file with this name is overwritten, because FileOutputStream truncates it on
    	// opening.
    	if (!newApkFile.exists()) newApkFile.createNewFile() ;
    	FileOutputStream fo = new FileOutputStream(newApkFile) ;
    		byte [] buffer = new byte[1024] ;
	    	// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
	    	while(true) {
	    		int c = in.read(buffer) ;
	    		if ( c == -1) break ;
	    			fo.write(buffer, 0, c) ;
	    	}
    	fo.flush() ;
    	fo.close() ;
    	return newApkFile ;
	}

	/**
	 * 根据url生成本地缓存路径
	 */
	public static String urlToLocalPath(String url) {
		// Takes the context from the application instance, so callers pass none. The file name is
		// the CRC64 of the URL, so the same URL always maps to the same path.
		return ConstantsUtil.getDownloadCacheDirPath(BCApplication.getInstance().getBaseContext()) + File.separator + Crc64Util.Crc64(url) ;
	}
}
