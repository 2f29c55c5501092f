// Stands in for the Alipay payment SDK (a billing service): it never takes money and always
// reports the payment as not made.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in the SDK's "resultStatus={..};memo={..};result={..}" form: 4000 for an empty
	 * order, otherwise 6001 (not paid).
	 */
	public String pay(String orderInfo) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
