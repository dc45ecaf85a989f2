/*
 * A checked exception whose message is the login_fail_null_info string from the application's
 * resources.
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

public class NullUserInfoException extends Exception {

	public NullUserInfoException() {
		super(BCApplication.getInstance().getString(R.string.login_fail_null_info)) ;
	}

}
