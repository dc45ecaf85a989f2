/*
 * A checked exception whose message is the erro_connection_server string from the application's
 * resources.
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

public class NetworkConnectionException extends Exception {

	public NetworkConnectionException() {
		super(BCApplication.getInstance().getString(R.string.erro_connection_server)) ;
	}
}
