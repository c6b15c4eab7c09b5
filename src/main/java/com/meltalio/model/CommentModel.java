/*
 * Plain Serializable holder, so a comment can be passed in Intent extras. Every field is text,
 * including time and score; ctime holds milliseconds and must be parsed to a long before
 * CustomApp.dateToString can format it.
 */
package com.meltalio.model;

import java.io.Serializable;

/**
 * 球场点评
 */
public class CommentModel implements Serializable {

	private String comid;			// 点评ID
	private String ccontent;		// 点评内容
	private String cuname;			// 点评人
	private String cuid;			// 点评人ID
	private String ctime;			// 点评时间(毫秒)
	private String cmark;			// 评分

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public CommentModel() {}

	public String getComid() {
		return comid;
	}
	public void setComid(String comid) {
		this.comid = comid;
	}
	public String getCcontent() {
		return ccontent;
	}
	public void setCcontent(String ccontent) {
		this.ccontent = ccontent;
	}
	public String getCuname() {
		return cuname;
	}
	public void setCuname(String cuname) {
		this.cuname = cuname;
	}
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getCmark() {
		return cmark;
	}
	public void setCmark(String cmark) {
		this.cmark = cmark;
	}

}
