/*
 * Serializable bean holding three strings: a tag avatar, a tid and a tag name. It has only the
 * implicit no-argument constructor, so its values are set through the setters and read through the
 * getters.
 */
package com.telsavia.app.model;

import java.io.Serializable;

public class JianDian implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tag_avatar;
	private String tid;
	private String tag_name;

	public String getTag_avatar() {
		return tag_avatar;
	}

	public void setTag_avatar(String tag_avatar) {
		this.tag_avatar = tag_avatar;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	
	
}
