/*
 * Holds one user's account and profile values as a plain Serializable bean. Every field is a
 * String except the int usex, and each has its own getter and setter that stores or returns the
 * value with no checks or conversion. No field depends on another, so callers fill and read them
 * in any order.
 */
package com.meltalio.model;

import java.io.Serializable;

/**
 * 该类作为一个用户信息的实体载体
 *
 */
public class UserInfoModel implements Serializable {
	private String uid;
	private String username;
	private String password;
	private String token;
	private String ubirthday;
	private String ucityid;
	private String uemail;
	private String utel;
	private String ugolfyear;
	private String unickname;
	private String upsaverage;
	private String urealname;
	/**
	 * The only numeric field. It starts at 0, and its setter accepts any int without enforcing a
	 * range.
	 */
	private int usex;
	private String uvantages;
	private String uintegral;
	
	/**
	 * Gives every String a non-null starting value, so getters return text instead of null until a
	 * setter is given null. Most fields start as "", but uvantages and uintegral start as "0", so
	 * a fresh instance already holds a numeric text in those two.
	 */
	public UserInfoModel(){
		uid = "";
		username = "";
		password = "";
		token="";
		ubirthday="";
		ucityid="";
		uemail="";
		utel="";
		ugolfyear="";
		unickname="";
		upsaverage="";
		urealname="";
		usex=0;
		uvantages="0";
		uintegral="0";
		
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Each setter stores its argument as given, including null, which replaces the non-null
	 * default set by the constructor.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public String getUtel() {
		return utel;
	}

	public void setUtel(String utel) {
		this.utel = utel;
	}
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUvantages() {
		return uvantages;
	}

	public void setUvantages(String uvantages) {
		this.uvantages = uvantages;
	}

	public String getUintegral() {
		return uintegral;
	}

	public void setUintegral(String uintegral) {
		this.uintegral = uintegral;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	

	public String getUbirthday() {
		return ubirthday;
	}

	public void setUbirthday(String ubirthday) {
		this.ubirthday = ubirthday;
	}

	public String getUcityid() {
		return ucityid;
	}

	public void setUcityid(String ucityid) {
		this.ucityid = ucityid;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}
	public String getUgolfyear() {
		return ugolfyear;
	}

	public void setUgolfyear(String ugolfyear) {
		this.ugolfyear = ugolfyear;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public String getUpsaverage() {
		return upsaverage;
	}

	public void setUpsaverage(String upsaverage) {
		this.upsaverage = upsaverage;
	}

	public String getUrealname() {
		return urealname;
	}

	public void setUrealname(String urealname) {
		this.urealname = urealname;
	}

	public int getUsex() {
		return usex;
	}

	public void setUsex(int usex) {
		this.usex = usex;
	}
	

}
