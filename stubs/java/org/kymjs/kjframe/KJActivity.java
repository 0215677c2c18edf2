/* Stand-in for KJFrame's KJActivity: an Activity that builds its screen in setRootView() (the library can't be had here). */
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;

public abstract class KJActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
	}

	/* Sets the content view; subclasses load their data from here if they need to. */
	public abstract void setRootView();

	public void initData() {
	}
}
