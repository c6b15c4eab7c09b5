/*
 * Holds one advertisement record as plain mutable state: build it empty and fill it through the
 * setters, or pass all six values at once to the full constructor. No field has an initializer, so
 * every String field stays null until it is assigned.
 */
package com.meltalio.model;

public class AdvModel {


	private String advid;			// 广告ID
	private String atitle;			// 标题
	/**
	 * Stays 0 when the no-argument constructor is used, which is outside the listed codes 1 and 2.
	 */
	private int atype;				// 类型(1:首页,2:订场广告)
	private String acontent;		// 内容
	private String pic;				// 图片URL
	private String picmd5;			// 最后更新图片
	
	
	public AdvModel() {}
	
	public AdvModel(String advid, String atitle, int atype, String acontent,
			String pic, String picmd5) {
		super();
		this.advid = advid;
		this.atitle = atitle;
		this.atype = atype;
		this.acontent = acontent;
		this.pic = pic;
		this.picmd5 = picmd5;
	}

	public String getAdvid() {
		return advid;
	}
	public void setAdvid(String advid) {
		this.advid = advid;
	}
	public String getAtitle() {
		return atitle;
	}
	public void setAtitle(String atitle) {
		this.atitle = atitle;
	}
	public int getAtype() {
		return atype;
	}
	public void setAtype(int atype) {
		this.atype = atype;
	}
	public String getAcontent() {
		return acontent;
	}
	public void setAcontent(String acontent) {
		this.acontent = acontent;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPicmd5() {
		return picmd5;
	}
	public void setPicmd5(String picmd5) {
		this.picmd5 = picmd5;
	}
	
	

}
