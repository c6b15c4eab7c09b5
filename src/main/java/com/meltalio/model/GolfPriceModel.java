/*
 * Holds one price entry for a golf course, with its period, cheap-price data and payment amounts.
 * Only gprice, pcontent and ptid start as "". The fields priceid, bptime, eptime, cheapPrice,
 * costprice, payprice, totalprice and pmemo have no initializer and return null until set, so
 * callers must handle both empty and null.
 */
package com.meltalio.model;

import java.io.Serializable;

public class GolfPriceModel implements Serializable {

	private String priceid;				// 高尔夫球场价格ID
	private String gprice = "";			// 高尔夫球场价格
	private String pcontent = "";			// 价格内容
	private int ptype = 0;				// 价格类型(1:周末,节假日)
	/**
	 * Mind the polarity: 0 means available and 1 unavailable, the reverse of acstate in
	 * GolfActivityModel, where "1" means available.
	 */
	private int pFlag = 0;				// 是否可用(1:不可用,0:可用)
	private String bptime;				// 开始时间
	private String eptime;				// 结束时间
	/**
	 * Defaults to 0 and is not checked against cheapPrice, so a price can be flagged cheap while
	 * cheapPrice is still null.
	 */
	private int ischeap;				// 是否便宜
	private String cheapPrice;			// 便宜价格
	private String costprice;           // 原价
	private String payprice;			// 支付价格
	private String totalprice;			// 总价
	private String pmemo;				// 价格说明
	private String ptid = "";          // 报价ID
	
	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	
	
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

	public String getPmemo() {
		return pmemo;
	}

	public void setPmemo(String pmemo) {
		this.pmemo = pmemo;
	}

	public String getCostprice() {
		return costprice;
	}

	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}

	public String getPriceid() {
		return priceid;
	}

	public void setPriceid(String priceid) {
		this.priceid = priceid;
	}

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	/**
	 * The accessors keep the lower-case p of the field name, so callers use getpFlag and setpFlag.
	 */
	public int getpFlag() {
		return pFlag;
	}

	public void setpFlag(int pFlag) {
		this.pFlag = pFlag;
	}

	public String getBptime() {
		return bptime;
	}

	public void setBptime(String bptime) {
		this.bptime = bptime;
	}

	public String getEptime() {
		return eptime;
	}

	public void setEptime(String eptime) {
		this.eptime = eptime;
	}

	public int getIscheap() {
		return ischeap;
	}

	public void setIscheap(int ischeap) {
		this.ischeap = ischeap;
	}

	public String getCheapPrice() {
		return cheapPrice;
	}

	public void setCheapPrice(String cheapPrice) {
		this.cheapPrice = cheapPrice;
	}

	

	

	


	
}
