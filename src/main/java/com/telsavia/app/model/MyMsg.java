package com.telsavia.app.model;

import java.io.Serializable;

/**
 * A system message of the messages tab.
 */
public class MyMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msg_id;
	private String msg_content;
	private String msg_time;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	/** The row text of the messages tab: the message, then its time. */
	@Override
	public String toString() {
		return msg_content + "\n" + msg_time;
	}
}
