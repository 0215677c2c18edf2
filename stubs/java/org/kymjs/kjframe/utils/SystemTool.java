/* Stand-in for KJFrame's SystemTool: only the garbage collection hint the app uses (the library can't be had here). */
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class SystemTool {

	private SystemTool() {
	}

	/* Asks the VM to collect garbage. */
	public static void gc(Context context) {
		System.gc();
	}
}
