/*
 * Reports whether wifi or mobile data is connected or connecting, using one shared
 * ConnectivityManager, and opens the system wireless settings screen.
 */
package com.lanvalix.community.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	private static NetworkUtil mInstance;
	private ConnectivityManager manager;
	
	private NetworkUtil(Context ctx) {
		manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Only the first caller's context is used to obtain the manager; later ctx arguments are
	 * ignored.
	 */
	public static NetworkUtil getInstance(Context ctx) {
		if(mInstance == null) {
			mInstance = new NetworkUtil(ctx);
		}
		return mInstance;
	}
	
	public boolean isNetworkAvaible() {
		// 设备可能不支持某种网络类型，此时getNetworkInfo返回null
		NetworkInfo wifiInfo = manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A network that is still connecting also counts as available.
		boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		boolean is3GConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		
		return isWifiConnected || is3GConnected;
	}
	
	public static void startSetNetworkActivity(Activity activity){
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent);
	}

}
