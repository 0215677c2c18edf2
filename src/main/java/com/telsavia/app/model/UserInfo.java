/*
 * Holds the logged-in user's profile with snake_case fields named like the server's JSON keys,
 * plus the session. AppContext stores the whole object as JSON in preferences. On update,
 * AppContext copies the stored session into the new object before saving it, so the login session
 * survives.
 */
package com.telsavia.app.model;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it, with the session of the login.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_id;
	private String email;
	private String nickname;
	private String avatar;
	private String phone;
	private String qq;
	private String weibo;
	private String birthday;
	private String intro;
	/**
	 * Level, score and message count are strings; parse them before comparing or counting.
	 */
	private String level;
	private String score;
	private String msg_num;
	/**
	 * AppContext.updateUserInfo copies this field from the stored user into each updated object,
	 * so a reply without it keeps the login session.
	 */
	private String session;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(String msg_num) {
		this.msg_num = msg_num;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
