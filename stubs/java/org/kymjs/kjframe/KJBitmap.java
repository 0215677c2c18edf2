/* Stand-in for KJFrame's KJBitmap: loads an image over HTTP and shows it in an ImageView (the library can't be had here). */
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;

public class KJBitmap {

	public void display(ImageView view, String url) {
		display(view, url, 0, 0);
	}

	/* When width and height are both above 0, the image is scaled to that size. */
	public void display(final ImageView view, final String url, final int width, final int height) {
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		KJHttp.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				if (width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				final Bitmap shown = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(shown);
					}
				});
			}
		});
	}

	/* Fetches and decodes the image; null when it can't be had. */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = KJHttp.open(url, null);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}
			byte[] data = KJHttp.readBytes(conn.getInputStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
