/*
 * Extends java.net.SocketTimeoutException, so any catch of that type also catches this one. Its
 * message is error_transfer_data_time_out.
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

public class SocketTimeoutException extends java.net.SocketTimeoutException {

	private static final long serialVersionUID = 2L;

	public SocketTimeoutException() {
		super(BCApplication.getInstance().getString(R.string.error_transfer_data_time_out)) ;
	}
}
