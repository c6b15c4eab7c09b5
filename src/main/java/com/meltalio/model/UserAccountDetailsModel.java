/*
 * Holds one account transaction line with its amount, type, time and resulting balance; every
 * field is a String that starts as "" and is returned exactly as set.
 */
package com.meltalio.model;

import java.io.Serializable;

public class UserAccountDetailsModel implements Serializable {

	
	private String vdid = "";				//  帐户详情ID
	private String uid = "";				//  用户ID
	private String oid = "";				//  帐户ID
	private String vantages = "";			//  金额
	/**
	 * The type codes are strings, so compare with "1".equals(vtype) rather than numerically; the
	 * setter accepts any value.
	 */
	private String vtype = "";				//  类型(1:散步消费,2.:充值,3.:提现)
	private String vdealtime = "";			//  交易时间
	/**
	 * Balance and amount are both text; no code here derives the balance from the amount.
	 */
	private String vbalance = "";			//  余额

	

	public String getVdid() {
		return vdid;
	}

	public void setVdid(String vdid) {
		this.vdid = vdid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getVantages() {
		return vantages;
	}

	public void setVantages(String vantages) {
		this.vantages = vantages;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getVdealtime() {
		return vdealtime;
	}

	public void setVdealtime(String vdealtime) {
		this.vdealtime = vdealtime;
	}

	public String getVbalance() {
		return vbalance;
	}

	public void setVbalance(String vbalance) {
		this.vbalance = vbalance;
	}

	


}
