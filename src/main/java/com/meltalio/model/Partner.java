/*
 * Holds one player profile, including nickname, avatar, personal details, golf record, contact
 * data, position and pricing text. It can be built empty and filled through setters, or built in
 * one call from all twenty-four values. Only isgooffsite is an int; every other field is a String
 * with no initializer, so it returns null until assigned. Getters and setters pass values through
 * unchanged.
 */
package com.meltalio.model;

import java.io.Serializable;

public class Partner implements Serializable {

	private String aid;			// 打球人ID
	private String aNickname;			// 打球人昵称
	private String apic;				// 打球人头像
	/**
	 * Kept as a string, so test it with "1".equals(...) rather than as a number; unlike the other
	 * fields, its name starts with a capital letter.
	 */
	private String AType;			// 打球人类型(0.不是球童,1.是球童)
	private String apicmd5;			// 头像MD5
	/**
	 * Age, and below it golf years, height, best score and handicap, are all text, so numeric
	 * comparisons need parsing and must handle null.
	 */
	private String age;			// 年龄
	private String aIntroduction;			// 打球人自我介绍
	private String golfYear;						// 打球学习年限

	private String education;				// 学历
	private String height;			// 高度

	private String hobby;				// 爱好

	private String bestScore;						// 最好成绩

	private String handicap;						// 差点
	private String qualification;			// 资格
	private String truename;
	private String tel;
	/**
	 * The coordinates are separate strings; a caller computing a distance must parse both and
	 * handle null for a profile without a position.
	 */
	private String longitude;	//经度
	private String latitude;//纬度
	private String memo;
	private String aCount;//  被评论次数
	/**
	 * Defaults to 0 because it is a primitive int, which makes it the one field of this class that
	 * is never null.
	 */
	private int isgooffsite;        // 适用种类地包价
	private String aprice;           //价格说明
	
	private String city;			  //城市
	
	private String aptcontent;	// 活动主题
	

	
	public Partner() {}

	/**
	 * Arguments must follow the field order exactly: with twenty-three Strings and one int at
	 * position 21, swapping two String arguments still compiles and silently stores values in the
	 * wrong fields.
	 */
	public Partner(String aid, String aNickname, String apic, String aType,
			String apicmd5, String age, String aIntroduction, String golfYear,
			String education, String height, String hobby, String bestScore,
			String handicap, String qualification, String truename,
			String tel, String longitude, String latitude, String memo,
			String aCount, int isgooffsite, String aprice, String city,
			String aptcontent) {
		super();
		this.aid = aid;
		this.aNickname = aNickname;
		this.apic = apic;
		// Assigned without "this." because the parameter aType differs from the field AType by
		// case, so the two names do not clash.
		AType = aType;
		this.apicmd5 = apicmd5;
		this.age = age;
		this.aIntroduction = aIntroduction;
		this.golfYear = golfYear;
		this.education = education;
		this.height = height;
		this.hobby = hobby;
		this.bestScore = bestScore;
		this.handicap = handicap;
		this.qualification = qualification;
		this.truename = truename;
		this.tel = tel;
		this.longitude = longitude;
		this.latitude = latitude;
		this.memo = memo;
		this.aCount = aCount;
		this.isgooffsite = isgooffsite;
		this.aprice = aprice;
		this.city = city;
		this.aptcontent = aptcontent;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * Accessors for fields that begin with a lower-case a followed by a capital letter keep that
	 * lower-case a, as in getaNickname, getaIntroduction and getaCount.
	 */
	public String getaNickname() {
		return aNickname;
	}

	public void setaNickname(String aNickname) {
		this.aNickname = aNickname;
	}

	public String getApic() {
		return apic;
	}

	public void setApic(String apic) {
		this.apic = apic;
	}

	public String getAType() {
		return AType;
	}

	public void setAType(String aType) {
		AType = aType;
	}

	public String getApicmd5() {
		return apicmd5;
	}

	public void setApicmd5(String apicmd5) {
		this.apicmd5 = apicmd5;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getaIntroduction() {
		return aIntroduction;
	}

	public void setaIntroduction(String aIntroduction) {
		this.aIntroduction = aIntroduction;
	}

	public String getGolfYear() {
		return golfYear;
	}

	public void setGolfYear(String golfYear) {
		this.golfYear = golfYear;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getBestScore() {
		return bestScore;
	}

	public void setBestScore(String bestScore) {
		this.bestScore = bestScore;
	}

	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The count is text, so adding to it means parsing the value and writing a string back.
	 */
	public String getaCount() {
		return aCount;
	}

	public void setaCount(String aCount) {
		this.aCount = aCount;
	}

	public int getIsgooffsite() {
		return isgooffsite;
	}

	public void setIsgooffsite(int isgooffsite) {
		this.isgooffsite = isgooffsite;
	}

	public String getAprice() {
		return aprice;
	}

	public void setAprice(String aprice) {
		this.aprice = aprice;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String ctiy) {
		this.city = ctiy;
	}

	public String getAptcontent() {
		return aptcontent;
	}

	public void setAptcontent(String aptcontent) {
		this.aptcontent = aptcontent;
	}
	
	
	
	
	
	

	


}
