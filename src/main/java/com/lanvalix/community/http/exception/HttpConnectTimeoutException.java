/*
 * A ConnectTimeoutException carrying the localized error_connect_time_out string, read from the
 * application instance at construction.
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpConnectTimeoutException extends ConnectTimeoutException {

	private static final long serialVersionUID = 1L;

	public HttpConnectTimeoutException() {
		super(BCApplication.getInstance().getString(R.string.error_connect_time_out)) ;
	}
}
