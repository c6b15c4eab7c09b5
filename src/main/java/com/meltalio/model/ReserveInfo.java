/*
 * Carries the course name, gid, supplier name and phone, and start time of a reservation, passed
 * around as one Serializable object.
 */
package com.meltalio.model;

import java.io.Serializable;

public class ReserveInfo implements Serializable{
	private String golfCourseName;			// 球场名字
	private String gid; // GID
	/**
	 * The "" initializers never show: the only constructor always assigns both supplier fields, so
	 * a null argument leaves them null.
	 */
	private String gsupplier	= "";	    // 球场供应商名称
	private String gsuppliertel = "";	    // 球场供应商电话
	private String ptime;					// 开球时间


	/**
	 * There is no no-argument constructor, so every instance must be given all five values, in
	 * this order, up front.
	 */
	public ReserveInfo(String golfCourseName, String gid, String gsupplier, String gsuppliertel,
			String ptime) {
		super();
		this.golfCourseName = golfCourseName;
		this.gid = gid;
		this.gsupplier = gsupplier;
		this.gsuppliertel = gsuppliertel;
		this.ptime = ptime;
	}
	public String getGolfCourseName() {
		return golfCourseName;
	}
	public void setGolfCourseName(String golfCourseName) {
		this.golfCourseName = golfCourseName;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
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
	public String getPtime() {
		return ptime;
	}
	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
}
