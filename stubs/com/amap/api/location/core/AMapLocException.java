// Stand-in for the AMap location SDK's error holder: error code 0 means a good fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
