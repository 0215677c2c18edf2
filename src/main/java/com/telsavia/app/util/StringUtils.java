package com.telsavia.app.util;

public class StringUtils {

	/**
	 * True for null and for text of blanks only.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
