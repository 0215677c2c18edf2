/*
 * Holds one article with snake_case fields named like the server's JSON keys, plus plain getters
 * and setters. Being Serializable, it can travel as an Intent or Bundle extra.
 */
package com.telsavia.app.model;

import java.io.Serializable;

/**
 * An article of the lists and the banner. Counts and times stay strings as the server sends them.
 */
public class Article implements Serializable {

	/**
	 * Held at 1 so that serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String post_id;
	private String post_title;
	private String post_content;
	private String post_category;
	/**
	 * The comment count is a string; parse it before doing arithmetic, and expect empty or missing
	 * values.
	 */
	private String post_comment_count;
	/**
	 * Also a string, with the same parsing caveat as the comment count.
	 */
	private String post_dianzan_count;
	private String post_time;
	private String post_avatar;
	private String banner_avatar;
	/**
	 * Primitive flags hold false in a fresh Article and whenever nothing sets them.
	 */
	private boolean is_dianzan;
	private boolean is_collect;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_category() {
		return post_category;
	}

	public void setPost_category(String post_category) {
		this.post_category = post_category;
	}

	public String getPost_comment_count() {
		return post_comment_count;
	}

	public void setPost_comment_count(String post_comment_count) {
		this.post_comment_count = post_comment_count;
	}

	public String getPost_dianzan_count() {
		return post_dianzan_count;
	}

	public void setPost_dianzan_count(String post_dianzan_count) {
		this.post_dianzan_count = post_dianzan_count;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getPost_avatar() {
		return post_avatar;
	}

	public void setPost_avatar(String post_avatar) {
		this.post_avatar = post_avatar;
	}

	public String getBanner_avatar() {
		return banner_avatar;
	}

	public void setBanner_avatar(String banner_avatar) {
		this.banner_avatar = banner_avatar;
	}

	/**
	 * Bean-style getter for is_dianzan; the doubled "is" comes from the field name.
	 */
	public boolean isIs_dianzan() {
		return is_dianzan;
	}

	public void setIs_dianzan(boolean is_dianzan) {
		this.is_dianzan = is_dianzan;
	}

	public boolean isIs_collect() {
		return is_collect;
	}

	public void setIs_collect(boolean is_collect) {
		this.is_collect = is_collect;
	}
}
