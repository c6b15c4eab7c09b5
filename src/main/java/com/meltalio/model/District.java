/*
 * Serializable holder for one row of the city.db District table; the children of a region are the
 * rows whose upid equals its did.
 */
package com.meltalio.model;

import java.io.Serializable;

/**
 * 城市/地区，对应city.db中District表的一行
 */
public class District implements Serializable {

	/**
	 * Not the value other rows point to, because upid refers to did.
	 */
	private int id;					// localId
	private int did;				// 地区ID
	/**
	 * Starts as "", so getName returns non-null unless setName is given null.
	 */
	private String name = "";		// 名称（选择城市列表首行的空地区为""）
	private int level;				// 级别
	private int usetype;			// 使用类型
	private int upid;				// 上级地区ID
	private int displayorder;		// 显示顺序

	public District() {}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getUsetype() {
		return usetype;
	}
	public void setUsetype(int usetype) {
		this.usetype = usetype;
	}
	public int getUpid() {
		return upid;
	}
	public void setUpid(int upid) {
		this.upid = upid;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

}
