/*
 * Holds one draft's content, time and picture as strings. Gaojian extends it, so field changes
 * here apply to both.
 */
package com.telsavia.app.model;

import java.io.Serializable;

/**
 * One of the user's drafts.
 */
public class Draft implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String time;
	private String pic;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
