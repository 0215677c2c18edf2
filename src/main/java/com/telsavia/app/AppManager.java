/*
 * A process-wide registry of open activities, kept in one static stack shared by all callers.
 * addActivity pushes, finishActivity removes and finishes, and getActivity scans from the top, so
 * the most recently added activity of a class wins.
 */
package com.telsavia.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities, newest last.
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * The entry is removed before finish is called; an activity that was never added is still
	 * finished.
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * The newest open activity of the class, or null.
	 */
	public static Activity getActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}
}
