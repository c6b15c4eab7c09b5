/*
 * Query result that adds a page count, a raw list and an untyped object to the base status fields,
 * all of them set by the parser that builds it.
 */
package com.solnevan.operation;

import java.util.ArrayList;

/**
 * 请求的数据的业务层解析返回对象
 * 
 */
public class Analytic_Query extends BasicAnalytic {
	private static final long serialVersionUID = 1L;

	private int pageCount = 0;

	private ArrayList list = null;

	public Object obj = null;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

}
