package com.telsavia.app.model;

/**
 * One of the user's manuscripts: the same fields as a draft.
 */
public class Gaojian extends Draft {

	private static final long serialVersionUID = 1L;
}
