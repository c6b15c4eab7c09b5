package com.meltalio.model;

import java.io.Serializable;

/**
 * Reply of the version check. MoreActivity checks ver with isNewer, stores url as the download
 * address and shows vcontent.
 */
public class VersionModel implements Serializable{
	private String ver;
	private int ismupdate;
	private String url;
	private String vcontent;
	
	
	public VersionModel() {
		super();
		this.ver="";
		this.ismupdate=0;
		this.url="";
		this.vcontent="";
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public int getIsmupdate() {
		return ismupdate;
	}
	public void setIsmupdate(int ismupdate) {
		this.ismupdate = ismupdate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVcontent() {
		return vcontent;
	}
	public void setVcontent(String vcontent) {
		this.vcontent = vcontent;
	}

}
