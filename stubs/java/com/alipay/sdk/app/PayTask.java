/*
 * Stand-in for Alipay's payment SDK (a billing service that can't be had here): every payment
 * answers unpaid, as when the user leaves the payment (status 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}
