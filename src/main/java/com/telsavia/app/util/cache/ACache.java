package com.telsavia.app.util.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file cache of strings under the app's cache folder. Each entry keeps its expiry time on its
 * first line and is dropped once that time has passed.
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * Stores value under key for saveTime milliseconds.
	 */
	public void put(String key, String value, long saveTime) {
		String entry = (System.currentTimeMillis() + saveTime) + "\n" + value;
		try {
			Files.write(new File(cacheDir, key).toPath(), entry.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value stored under key, or null when there is none or it has expired.
	 */
	public String getAsString(String key) {
		File file = new File(cacheDir, key);
		if (!file.isFile()) {
			return null;
		}
		try {
			String entry = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			int newline = entry.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(entry.substring(0, newline))) {
				file.delete();
				return null;
			}
			return entry.substring(newline + 1);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
