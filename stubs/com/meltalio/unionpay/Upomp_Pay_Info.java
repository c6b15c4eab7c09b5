/*
 * Stand-in for the UnionPay mobile-payment (UPOMP) plug-in glue Upomp_Pay_Info: the order data of
 * the payment being launched, and the log tag.
 */
package com.meltalio.unionpay;

public class Upomp_Pay_Info {
	public static String tag = "upomp_pay";
	public static String merchantId = "";
	public static String merchantOrderId = "";
	public static String merchantOrderTime = "";
	public static String merchantOrderAmt = "";
	public static String xmlSign = "";
}
