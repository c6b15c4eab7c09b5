/*
 * Holds one record of eight values. It is built either empty and filled by setters, or in one call
 * with all eight values in declaration order. Every field except edtype is a String with no
 * initializer and reads null until set; edtype reads 0.
 */
package com.meltalio.model;

public class PointsModel  {

	
	private String edid;
	private String uid;
	private String oid;
	/**
	 * Held as strings, so any arithmetic on these values needs parsing by the caller.
	 */
	private String edmoney;		
	private String edintegral;
	private int edtype;
	private String balanceIntegral;
	private String edCtime;

	public PointsModel() {}
	
	/**
	 * Only edtype is an int here, so mixing up the order of the seven String arguments compiles
	 * without error and stores values under the wrong names.
	 */
	public PointsModel(String edid, String uid, String oid, String edmoney,
			String edintegral, int edtype, String balanceIntegral,
			String edCtime) {
		super();
		this.edid = edid;
		this.uid = uid;
		this.oid = oid;
		this.edmoney = edmoney;
		this.edintegral = edintegral;
		this.edtype = edtype;
		this.balanceIntegral = balanceIntegral;
		this.edCtime = edCtime;
	}

	public String getEdid() {
		return edid;
	}

	public void setEdid(String edid) {
		this.edid = edid;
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

	public String getEdmoney() {
		return edmoney;
	}

	public void setEdmoney(String edmoney) {
		this.edmoney = edmoney;
	}

	public String getEdintegral() {
		return edintegral;
	}

	public void setEdintegral(String edintegral) {
		this.edintegral = edintegral;
	}

	public int getEdtype() {
		return edtype;
	}

	public void setEdtype(int edtype) {
		this.edtype = edtype;
	}

	public String getBalanceIntegral() {
		return balanceIntegral;
	}

	public void setBalanceIntegral(String balanceIntegral) {
		this.balanceIntegral = balanceIntegral;
	}

	public String getEdCtime() {
		return edCtime;
	}

	public void setEdCtime(String edCtime) {
		this.edCtime = edCtime;
	}

	


	
	
	
	


}
