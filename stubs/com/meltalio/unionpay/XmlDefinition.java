/*
 * Stand-in for the UnionPay mobile-payment (UPOMP) plug-in glue XmlDefinition: builds the XML
 * messages handed to the plug-in from Upomp_Pay_Info.
 */
package com.meltalio.unionpay;

public class XmlDefinition {
	/** The message that launches the payment of an order. */
	public static final int LANCH_PAY = 3;

	/**
	 * Returns the message of the given type signed with sign; only LANCH_PAY is known, any other
	 * type gives "".
	 */
	public static String ReturnXml(String sign, int type) {
		if (type != LANCH_PAY) {
			return "";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId>"
				+ "<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId>"
				+ "<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime>"
				+ "<sign>" + sign + "</sign>"
				+ "</upomp>";
	}
}
