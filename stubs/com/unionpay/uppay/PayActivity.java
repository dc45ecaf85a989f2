// Stand-in for the UnionPay payment screen: it pays nothing and returns at once with
// "pay_result" = "fail", unless a test's own call to setNextPayResult chose another answer
// for the next payment.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String nextPayResult = null;

	/** For tests: the answer ("success", "fail", "cancel") of the next payment only. */
	public static synchronized void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	private static synchronized String takePayResult() {
		String result = nextPayResult == null ? "fail" : nextPayResult;
		nextPayResult = null;
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", takePayResult());
		setResult(RESULT_OK, data);
		finish();
	}
}
