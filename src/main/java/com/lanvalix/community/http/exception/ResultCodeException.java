/*
 * Turns a numeric result code into an exception whose message is a localized string picked by that
 * code. The raw code is kept for getHttpErrorCode and toString.
 */
package com.lanvalix.community.http.exception;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;

public class ResultCodeException extends Exception {

	private int    resultErrorCode =  Integer.MIN_VALUE ;
	private String errorMsg   = "";
	
	public ResultCodeException(int resultErrCode) {
		switch (resultErrCode) {
		case -2:
			errorMsg = BCApplication.getInstance().getString(R.string.erro_already_exit) ;
			break ;
		case -3:
			// 	验证错误
			errorMsg = BCApplication.getInstance().getString(R.string.erro_response_verify_error) ;
			break;
		case -4:
			//  请求超时
			errorMsg = BCApplication.getInstance().getString(R.string.erro_time_out) ;
			break ;
		case -6:
			errorMsg = BCApplication.getInstance().getString(R.string.login_fail_author_error) ;
			break ;
		case -10:
			// 	登录失败 用户不存在
			errorMsg = BCApplication.getInstance().getString(R.string.login_fail_not_exist) ;
			break ;
		case -12:
			errorMsg = BCApplication.getInstance().getString(R.string.erro_response_too_much) ;
			break ;
		case 0:
			errorMsg = BCApplication.getInstance().getString(R.string.server_error_return) ;
			break ;
		// Codes 401 to 499 and codes of 500 or more get a format string filled with the code
		// itself, for example 404 or 503. Any code not matched, such as -1, 200 or 400, leaves
		// errorMsg empty.
		default:
			if (resultErrCode > 400 && resultErrCode < 500) {
				errorMsg = BCApplication.getInstance().getString(R.string.erro_request_http_result, resultErrCode) ;
			} else if ( resultErrCode >= 500) {
				errorMsg = BCApplication.getInstance().getString(R.string.erro_request_repicet, resultErrCode) ;
			}
			break ;
		}

		this.resultErrorCode = resultErrCode ;
	}
	
	public int getHttpErrorCode() {
		return this.resultErrorCode ;
	}
	
	
	@Override
	public String toString() {
		return "resultErrorCode = " + this.resultErrorCode ;
	}

	@Override
	public String getMessage() {
		return errorMsg ;
	}
	
}
