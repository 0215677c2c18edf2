package com.telsavia.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * The image in the file, or null when there is none.
	 */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The cached image folder/name, or null when it isn't cached yet.
	 */
	public static Bitmap getBitmap(String folder, String name) throws IOException {
		File file = new File(folder, name);
		if (!file.isFile()) {
			return null;
		}
		return getBitmap(file.getCanonicalPath());
	}
}
