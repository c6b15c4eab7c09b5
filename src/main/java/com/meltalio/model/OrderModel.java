/*
 * Holds one booking order: the order itself, the course and its supplier, and the booking details.
 * String fields default to "", palynumber to 0 and ostate to 1, so an instance built without
 * setters already reports state 1. The price and both times are plain text, and no setter checks
 * its argument.
 */
package com.meltalio.model;

import java.io.Serializable;

public class OrderModel implements Serializable {

	private String oid = "";			// 订单号
	private String oprice = "";				// 订单价格
	private String gid = "";	// 球场ID
	private String gname = "";	// 球场名称
	private String ptime  = "";		// 预约时间
	private String otime  = "";			// 订单提交时间
	/**
	 * The only field with a non-empty default; its other codes are not defined in this class, so
	 * any int passed to setOstate is stored as given.
	 */
	private int ostate = 1;     // 订单状态
	private String pcontent = ""; // 预约内容
	/**
	 * Zero until set; a booking with no players is not rejected here.
	 */
	private int palynumber = 0;// 预约人数
	private String palyname = ""; // 预约名称
	private String palyertel = ""; // 预约电话
	private String gsupplier = ""; // 球场供应商名称
	private String gsuppliertel = ""; // 球场供应商联系电话
	/**
	 * Stored as text like the score fields of the other models, so ranking orders by score needs
	 * parsing first.
	 */
	private String score = ""; // 球场评分
	

	
	
	

	


	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getOtime() {
		return otime;
	}

	public void setOtime(String otime) {
		this.otime = otime;
	}

	public int getOstate() {
		return ostate;
	}

	public void setOstate(int ostate) {
		this.ostate = ostate;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public int getPalynumber() {
		return palynumber;
	}

	public void setPalynumber(int palynumber) {
		this.palynumber = palynumber;
	}

	public String getPalyname() {
		return palyname;
	}

	public void setPalyname(String palyname) {
		this.palyname = palyname;
	}

	public String getPalyertel() {
		return palyertel;
	}

	public void setPalyertel(String palyertel) {
		this.palyertel = palyertel;
	}

	public String getGsupplier() {
		return gsupplier;
	}

	public void setGsupplier(String gsupplier) {
		this.gsupplier = gsupplier;
	}

	public String getGsuppliertel() {
		return gsuppliertel;
	}

	public void setGsuppliertel(String gsuppliertel) {
		this.gsuppliertel = gsuppliertel;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	

	

}
