/*
 * Picks one of two message resources by status, each formatted with the code: 500 and above uses
 * erro_request_repicet, and anything lower uses erro_request_http_result (e.g. 503 versus 404).
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

/**
 * The server answered with an HTTP status other than 200; the message names the status.
 */
public class HttpStatusCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusCodeException(int statusCode) {
		super(statusCode >= 500
				? BCApplication.getInstance().getString(R.string.erro_request_repicet, statusCode)
				: BCApplication.getInstance().getString(R.string.erro_request_http_result, statusCode)) ;
	}
}
