/*
 * Groups a picture reference, its picmd5 value and a text content; all three start as "", so the
 * getters return no null until a setter passes one.
 */
package com.meltalio.model;

import java.io.Serializable;

public class LanedModel implements Serializable {

	private String pic = "";
	private String picmd5 = "";
	private String content = "";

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	

}
