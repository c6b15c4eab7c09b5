/*
 * Stand-in for AlipayTool, the app's wrapper of the Alipay mobile SDK. There is no SDK here: a
 * payment is answered at once to the handler (what == 1, obj = the result string). The answer is
 * UNPAID (resultStatus 6001, cancelled) unless a test has called setPaidForTest(true).
 */
package com.solnevan.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AlipayTool {
	/** The message what of a payment's result. */
	public static final int RQF_PAY = 1;
	private static boolean paid = false;
	private Handler handler;

	/** For tests only: whether the stand-in answers paid (resultStatus 9000) from now on. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** The stand-in shows no Alipay screen, so it does not use the activity. */
	public AlipayTool(Handler handler, Activity activity) {
		this.handler = handler;
	}

	/**
	 * Pays price (yuan) for the order outTradeNo and posts the result string to the handler.
	 */
	public void alipay(String outTradeNo, String subject, String body, String price) {
		String order = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\""
				+ body + "\"&total_fee=\"" + price + "\"";
		String result;
		if (paid) {
			result = "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户取消};result={}";
		}
		handler.sendMessage(Message.obtain(handler, RQF_PAY, result));
	}

	/**
	 * Whether the result string tells of a paid order (resultStatus 9000 and success "true").
	 */
	public boolean checkResult(String result) {
		return result != null && result.contains("resultStatus={9000}")
				&& result.contains("&success=\"true\"");
	}
}
