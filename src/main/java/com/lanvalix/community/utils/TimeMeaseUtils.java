/*
 * Logs the wall-clock milliseconds between startMeasure and endMeasure under a caller-given tag.
 * Calls must be paired in order on the same instance, since only one start time and tag are kept.
 */
package com.lanvalix.community.utils;

import android.util.Log;

public class TimeMeaseUtils {
	
	private final boolean DEBUG = true;
	
	private static final String TAG = "TimeMeasure";

	long time_start;
	
	long time_end;
	
	String tag;
	
	public void startMeasure(String tag){
		if(DEBUG)
		{	
			this.tag = tag;
			time_start = System.currentTimeMillis();
			Log.i(TAG, "tag:["+tag+"] start!");
		}
	}
	
	public void endMeasure(){
		if(DEBUG)
		{
			time_end = System.currentTimeMillis();
			// Example: start at 1000 and end at 1250 logs 250.
			Log.i(TAG, "tag:["+tag+"] custom time in Millsecond:"+(time_end-time_start));
		}
	}
}
