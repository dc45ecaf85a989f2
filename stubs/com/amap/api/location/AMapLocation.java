// Stand-in for the AMap location SDK's fix: a Location with a city and an error code. The
// stand-in never produces one.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}

	/**
	 * Always null here, while the SDK's fix gives its city.
	 */
	public String getCity() {
		return null;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException();
	}
}
