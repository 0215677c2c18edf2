package com.telsavia.app.model;

import java.io.Serializable;

/**
 * A system message of the messages tab.
 */
public class MyMsg implements Serializable {

	private static final long serialVersionUID = 1L;
}
