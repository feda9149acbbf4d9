package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (billing SDK, not available here). It takes no payment and
 * answers every order as not paid: the result string has Alipay's "user cancelled" status 6001.
 */
public class PayTask {
	/** Status of an order the user did not pay. */
	public static final String UNPAID_STATUS = "6001";

	public PayTask(Activity activity) {
	}

	/** Returns "resultStatus={6001};memo={...};result={}" for any order. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + UNPAID_STATUS + "};memo={not paid};result={}";
	}
}
