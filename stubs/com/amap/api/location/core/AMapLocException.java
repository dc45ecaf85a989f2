// Stand-in for the AMap location SDK's error holder: error code 0 means a good fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	public int getErrorCode() {
		return 0;
	}
}
