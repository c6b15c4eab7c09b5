/*
 * Filled from the reply to task 40. OnlinePayActivity goes on only when the trimmed respCode is
 * "0000", then copies the merchant fields and the sign into Upomp_Pay_Info, where the sign is used
 * to build the XML that starts the UnionPay plug-in.
 */
package com.meltalio.model;

import java.io.Serializable;

/**
 * 银联支付下单返回的订单信息
 */
public class UnionPayRequestModel implements Serializable {

	private String respCode;			// 返回码("0000"为成功)
	private String merchantId;			// 商户号
	private String merchantOrderId;		// 商户订单号
	private String merchantOrderTime;	// 订单时间
	/**
	 * Amount and time are kept as text and passed to Upomp_Pay_Info unchanged.
	 */
	private String merchantOrderAmt;	// 订单金额
	private String sign;				// 签名

	public UnionPayRequestModel() {}

	public String getRespCode() {
		return respCode;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMerchantOrderId() {
		return merchantOrderId;
	}
	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}
	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}
	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}
	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}
	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

}
