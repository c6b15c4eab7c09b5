/*
 * Holds one golf course listing as mutable fields reached through getters and setters. String
 * fields start as "" and int flags as 0, so a new instance reads as not recommended, without phone
 * or online booking, and not cheap today until setters say otherwise. Coordinates, price, score
 * and comment count are text, so any distance math or sorting first needs parsing by the caller.
 * No setter validates or normalises its argument.
 */
package com.meltalio.model;

import java.io.Serializable;

public class GolfModel implements Serializable {

	private String gid = "";					// 高尔夫球场ID
	private String gname = "";					// 高尔夫球场名称
	private String gdetails = "";				// 高尔夫球场介绍
	private String golfPic = "";					// 高尔夫球场图片地址
	private String golfPicMD5 = "";				// 高尔夫球场图片上次更新时间
	private String gtel = "";					// 高尔夫球场客服电话
	private String gplace = "";					// 高尔夫球场地址
	/**
	 * The lowest price is text like the other prices, so comparing two courses by price needs
	 * numeric parsing; plain string order would put "100" before "99".
	 */
	private String gprice = "";					// 高尔夫球场最低价格
	/**
	 * Longitude and latitude are separate strings; Double.parseDouble on the default "" throws
	 * NumberFormatException, so check for empty before computing a distance.
	 */
	private String glongitude = "";				// 高尔夫球场经度
	private String glatitude = "";				// 高尔夫球场纬度	
	private String cityid = "";					// 城市ID	
	private String gmark = "";					// 高尔夫球场综合评分
	/**
	 * Has no meaning fixed in this class; it is stored and returned exactly as set, and is empty
	 * by default.
	 */
	private String distance = "";
	/**
	 * These int flags use 0 for no and 1 for yes where commented, but the setters accept any int.
	 */
	private int isrecommend = 0;			// 是否推荐（0:不推荐，1:推荐）
	private int istelreserve = 0;			// 支持电话预订
	private int isonlinereserve = 0;		// 支持网上预订
	private String gsupplier = "";	    // 球场供应商名称
	private String gsuppliertel = "";	    // 球场供应商电话
	/**
	 * Kept as a string, whereas CommentedModel keeps its count as an int, so moving the value
	 * between them needs Integer.parseInt or String.valueOf.
	 */
	private String commentCount = ""; 		// 评论条数
	private String cityname = "";			// 城市名称
	private int ischeap = 0;					// 是否今日便宜(0:否,1:是)
	/**
	 * Here an int defaulting to 0, while GolfActivityModel stores a field of the same name as a
	 * string.
	 */
	private int isgooffsite = 0;        // 适用种类地包价
	private int tsort = 0;               // 适用种类
	/**
	 * Has no documented codes; like the other int flags it is 0 until setIsnowpay is called.
	 */
	private int isnowpay = 0;
	
	

	public int getIsnowpay() {
		return isnowpay;
	}

	public void setIsnowpay(int isnowpay) {
		this.isnowpay = isnowpay;
	}

	public int getTsort() {
		return tsort;
	}

	public void setTsort(int tsort) {
		this.tsort = tsort;
	}

	public int getIsgooffsite() {
		return isgooffsite;
	}

	public void setIsgooffsite(int isgooffsite) {
		this.isgooffsite = isgooffsite;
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

	public String getGdetails() {
		return gdetails;
	}

	public void setGdetails(String gdetails) {
		this.gdetails = gdetails;
	}

	public String getGolfPic() {
		return golfPic;
	}

	public void setGolfPic(String golfPic) {
		this.golfPic = golfPic;
	}

	public String getGolfPicMD5() {
		return golfPicMD5;
	}

	public void setGolfPicMD5(String golfPicMD5) {
		this.golfPicMD5 = golfPicMD5;
	}

	public String getGtel() {
		return gtel;
	}

	public void setGtel(String gtel) {
		this.gtel = gtel;
	}

	public String getGplace() {
		return gplace;
	}

	public void setGplace(String gplace) {
		this.gplace = gplace;
	}

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public String getGlongitude() {
		return glongitude;
	}

	public void setGlongitude(String glongitude) {
		this.glongitude = glongitude;
	}

	public String getGlatitude() {
		return glatitude;
	}

	public void setGlatitude(String glatitude) {
		this.glatitude = glatitude;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getGmark() {
		return gmark;
	}

	public void setGmark(String gmark) {
		this.gmark = gmark;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}

	public int getIstelreserve() {
		return istelreserve;
	}

	public void setIstelreserve(int istelreserve) {
		this.istelreserve = istelreserve;
	}

	public int getIsonlinereserve() {
		return isonlinereserve;
	}

	public void setIsonlinereserve(int isonlinereserve) {
		this.isonlinereserve = isonlinereserve;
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

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getIscheap() {
		return ischeap;
	}

	public void setIscheap(int ischeap) {
		this.ischeap = ischeap;
	}
	
	

	
}
