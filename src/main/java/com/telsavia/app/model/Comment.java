/*
 * Serializable holder for one comment: its id, author name and avatar, content, add time and
 * dianzan count, all kept as strings. Counts and times are neither parsed nor checked here. The
 * no-argument constructor plus the getters and setters suits bean-style filling, while the
 * six-argument constructor sets every field in one call.
 */
package com.telsavia.app.model;

import java.io.Serializable;

public class Comment implements Serializable {

	/**
	 * A fixed version number keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String comment_id;
	private String comment_user_name;
	private String comment_content;
	private String comment_addtime;
	private String comment_user_avatar;
	private String comment_dianzan_count;

	public Comment() {
		super();
	}

	/**
	 * All six parameters are Strings, so passing two of them in the wrong order still compiles and
	 * silently stores the values in the wrong fields.
	 */
	public Comment(String comment_id, String comment_user_name,
			String comment_content, String comment_addtime,
			String comment_user_avatar,String comment_dianzan_count) {
		super();
		this.comment_id = comment_id;
		this.comment_user_name = comment_user_name;
		this.comment_content = comment_content;
		this.comment_addtime = comment_addtime;
		this.comment_user_avatar = comment_user_avatar;
		this.comment_dianzan_count=comment_dianzan_count;
	}

	public String getComment_user_avatar() {
		return comment_user_avatar;
	}

	public void setComment_user_avatar(String comment_user_avatar) {
		this.comment_user_avatar = comment_user_avatar;
	}

	public String getComment_dianzan_count() {
		return comment_dianzan_count;
	}

	public void setComment_dianzan_count(String comment_dianzan_count) {
		this.comment_dianzan_count = comment_dianzan_count;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_user_name() {
		return comment_user_name;
	}

	public void setComment_user_name(String comment_user_name) {
		this.comment_user_name = comment_user_name;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_addtime() {
		return comment_addtime;
	}

	public void setComment_addtime(String comment_addtime) {
		this.comment_addtime = comment_addtime;
	}
}
