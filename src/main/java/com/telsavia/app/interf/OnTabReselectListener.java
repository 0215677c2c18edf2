package com.telsavia.app.interf;

/**
 * Listener called with no arguments when a tab is reselected.
 */
public interface OnTabReselectListener {
	public void onTabReselect();
}
