/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). pay() answers unpaid
 * (resultStatus 6001) unless a test's own call to setResultStatus says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		String memo = "9000".equals(resultStatus) ? "paid" : "not paid";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + orderInfo + "}";
	}
}
