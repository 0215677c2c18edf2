package com.telsavia.app.util.net;

import android.os.Environment;

public class ConstantUtils {

	/** Where downloaded images are cached. */
	public static final String IMGCACHEPATH = Environment.getExternalStorageDirectory().getPath()
			+ "/telsavia/imgcache";
}
