/*
 * Stand-in for the UnionPay mobile-payment (UPOMP) plug-in and its launcher Star_Upomp_Pay. There is
 * no plug-in here: the payment is answered at once, through the activity's onActivityResult, with
 * a byte[] extra "xml" holding the plug-in's answer. The answer is UNPAID (respCode 9999) unless a
 * test has called setPaidForTest(true).
 */
package com.meltalio.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Star_Upomp_Pay {
	/** The request code the answer carries (the callers do not check it). */
	public static final int REQUEST_CODE = 10;
	private static boolean paid = false;

	/** For tests only: whether the stand-in answers paid (respCode 0000) from now on. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Launches the payment of the order that xml (XmlDefinition.ReturnXml) describes; the answer
	 * reaches activity.onActivityResult on the main thread.
	 */
	public void start_upomp_pay(final Activity activity, String xml) {
		String respCode = paid ? "0000" : "9999";
		String respDesc = paid ? "交易成功" : "交易未完成";
		String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Rsp\" version=\"1.0.0\">"
				+ "<merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId>"
				+ "<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId>"
				+ "<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime>"
				+ "<respCode>" + respCode + "</respCode>"
				+ "<respDesc>" + respDesc + "</respDesc>"
				+ "</upomp>";
		final Intent data = new Intent();
		try {
			data.putExtra("xml", answer.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
