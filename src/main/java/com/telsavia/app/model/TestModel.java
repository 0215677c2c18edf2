package com.telsavia.app.model;

import java.io.Serializable;

/**
 * One row of the HTTP client's test list.
 */
public class TestModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
