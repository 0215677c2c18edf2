/*
 * One bean type carries both category fields (id, name, description, avatar, day and total counts,
 * last update) and post fields (id, title, content, comment and dianzan counts, time, avatar),
 * along with post_category and a collect flag. TypeFragment builds lists of it with
 * JSON.parseArray, which fills instances through these setters. A JSON key therefore reaches a
 * field only when it matches a property name such as category_id. Numbers and times stay strings,
 * and any key that is absent leaves its field null.
 */
package com.telsavia.app.model;

import java.io.Serializable;

public class TypeInfo implements Serializable {

	/**
	 * A fixed version number keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String post_category;
	private String category_id;
	private String category_name;
	private String category_desc;
	private String category_avatar;
	private String category_day_count;
	private String category_count;
	private String category_last_update;
	private String post_id;
	private String post_title;
	private String post_content;
	private String post_comment_count;
	private String post_dianzan_count;
	private String post_time;
	private String post_avatar;
	/**
	 * Defaults to false whenever it is never set; its getter is isCollect, following the boolean
	 * bean naming, so bean tools see it as the property "collect".
	 */
	private boolean collect;

	public String getCategory_avatar() {
		return category_avatar;
	}

	public void setCategory_avatar(String category_avatar) {
		this.category_avatar = category_avatar;
	}

	public String getCategory_last_update() {
		return category_last_update;
	}

	public void setCategory_last_update(String category_last_update) {
		this.category_last_update = category_last_update;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getPost_category() {
		return post_category;
	}

	public void setPost_category(String post_category) {
		this.post_category = post_category;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCategory_desc() {
		return category_desc;
	}

	public void setCategory_desc(String category_desc) {
		this.category_desc = category_desc;
	}

	public String getCategory_day_count() {
		return category_day_count;
	}

	public void setCategory_day_count(String category_day_count) {
		this.category_day_count = category_day_count;
	}

	public String getCategory_count() {
		return category_count;
	}

	public void setCategory_count(String category_count) {
		this.category_count = category_count;
	}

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

	public String getPost_avatar() {
		return post_avatar;
	}

	public void setPost_avatar(String post_avatar) {
		this.post_avatar = post_avatar;
	}

}
