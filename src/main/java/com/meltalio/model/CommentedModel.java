/*
 * Pairs a comment count with an overall score; the defaults of 0 and "" mean a fresh instance
 * returns no null before any setter runs.
 */
package com.meltalio.model;

import java.io.Serializable;

public class CommentedModel implements Serializable {
	
	private int dataCount = 0;					//  评论数	
	private String gmark = "";					//  综合评分

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public String getGmark() {
		return gmark;
	}

	public void setGmark(String gmark) {
		this.gmark = gmark;
	}

}
