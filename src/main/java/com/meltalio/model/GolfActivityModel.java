/*
 * Holds one golf activity offer as mutable strings, read and written only through its getters and
 * setters. Every field starts as "" except acstate, so a newly built instance returns no null
 * unless a setter is given one. Prices, times and flags are all kept as text. Nothing here parses
 * them, checks a range or links one field to another, so callers must convert and validate them.
 */
package com.meltalio.model;

import java.io.Serializable;

public class GolfActivityModel implements Serializable {

	private String aid = "";					// 高尔夫球场活动ID
	private String aname = "";				// 高尔夫球场活动名称
	private String apic = "";				// 高尔夫球场活动图片地址
	private String apicmd5 = "";				// 图片最后更新时间
	private String adetails = "";			// 高尔夫球场介绍
	private String acreatetime = "";			// 高尔夫球场提交时间
	/**
	 * Prices here are strings; Double.parseDouble on the default "" throws NumberFormatException,
	 * so check for an unset price before doing arithmetic.
	 */
	private String aprice = "";				// 高尔夫球场价格
	private String apexplain = "";			// 高尔夫球场价格说明
	private String acheapprice = "";			// 高尔夫球场最低价格
	/**
	 * Defaults to "1", so a new activity counts as available until it is set to "0"; the setter
	 * accepts any string, including values outside these two.
	 */
	private String acstate = "1";				// 高尔夫球场可用状态(0:不可用,1:可用)
	private String acity = "";				// 高尔夫球场城市
	/**
	 * Unlike the int flag of the same name in GolfModel, these two flags are strings here, so
	 * compare them with equals rather than ==.
	 */
	private String isgooffsite = "";			// 含机场接送费
	private String isassignbank = "";			// 有甩包托运费
	private String costprice = "";			// 高尔夫球场原价
	/**
	 * The setter does not check the code, so a value other than 0, 1 or 2 is stored as given.
	 */
	private String aform = "";			// 价格形式（0,无附加。2,无附加+项目内容；1,含保险部分费用+项目内容）
	private String aintroduction = "";			// 活动描述
	/**
	 * Both times are kept as unparsed text; nothing here checks that the start comes before the
	 * end.
	 */
	private String betime = "";			// 活动开始时间
	private String btime = "";			// 活动结束时间
	private String payprice = "";			// 支付价格
	private String totalprice = "";			// 总价
	private String paymemo = "";			// 支付说明
	

	public String getPayprice() {
		return payprice;
	}

	public void setPayprice(String payprice) {
		this.payprice = payprice;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getPaymemo() {
		return paymemo;
	}

	public void setPaymemo(String paymemo) {
		this.paymemo = paymemo;
	}

	public String getAform() {
		return aform;
	}

	public void setAform(String aform) {
		this.aform = aform;
	}

	public String getAintroduction() {
		return aintroduction;
	}

	public void setAintroduction(String aintroduction) {
		this.aintroduction = aintroduction;
	}

	public String getBetime() {
		return betime;
	}

	public void setBetime(String betime) {
		this.betime = betime;
	}

	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getApic() {
		return apic;
	}

	public void setApic(String apic) {
		this.apic = apic;
	}

	public String getApicmd5() {
		return apicmd5;
	}

	public void setApicmd5(String apicmd5) {
		this.apicmd5 = apicmd5;
	}

	public String getAdetails() {
		return adetails;
	}

	public void setAdetails(String adetails) {
		this.adetails = adetails;
	}

	public String getAcreatetime() {
		return acreatetime;
	}

	public void setAcreatetime(String acreatetime) {
		this.acreatetime = acreatetime;
	}

	public String getAprice() {
		return aprice;
	}

	public void setAprice(String aprice) {
		this.aprice = aprice;
	}

	public String getApexplain() {
		return apexplain;
	}

	public void setApexplain(String apexplain) {
		this.apexplain = apexplain;
	}

	public String getAcheapprice() {
		return acheapprice;
	}

	public void setAcheapprice(String acheapprice) {
		this.acheapprice = acheapprice;
	}

	public String getAcstate() {
		return acstate;
	}

	public void setAcstate(String acstate) {
		this.acstate = acstate;
	}

	public String getAcity() {
		return acity;
	}

	public void setAcity(String acity) {
		this.acity = acity;
	}

	public String getIsgooffsite() {
		return isgooffsite;
	}

	public void setIsgooffsite(String isgooffsite) {
		this.isgooffsite = isgooffsite;
	}

	public String getIsassignbank() {
		return isassignbank;
	}

	public void setIsassignbank(String isassignbank) {
		this.isassignbank = isassignbank;
	}

	public String getCostprice() {
		return costprice;
	}

	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}

	

	

	
}
