/* Stand-in for KJFrame's KJHttp: GET, form POST and file download over HttpURLConnection, answered on the main thread (the library can't be had here). */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KJHttp {

	/* One pool of background threads runs every request (KJBitmap uses it too). */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KJHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		post(url, params, false, callBack);
	}

	/* This stand-in keeps no cache: useCache is accepted and ignored. */
	public void post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
		request("POST", url, params, null, callBack);
	}

	/* Sends the params as a URL-encoded query string. */
	public void get(String url, HttpParams params, HttpCallBack callBack) {
		request("GET", url, params, null, callBack);
	}

	/*
	 * POST sends the params form-encoded in the body, GET in the query. With a savePath the body
	 * of the answer goes to that file.
	 */
	private static void request(final String method, final String url, final HttpParams params,
			final String savePath, final HttpCallBack callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String form = encode(params);
					boolean post = "POST".equals(method);
					String fullUrl = post || form.length() == 0 ? url
							: url + (url.contains("?") ? "&" : "?") + form;
					conn = open(fullUrl, params);
					conn.setRequestMethod(method);
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						byte[] body = form.getBytes(StandardCharsets.UTF_8);
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						try {
							out.write(body);
						} finally {
							out.close();
						}
					}
					answer(conn, savePath, callBack);
				} catch (IOException e) {
					fail(callBack, -1, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/* Saves the body of a GET to the file at path; onSuccess gets the path. */
	public void download(String path, String url, HttpCallBack callBack) {
		request("GET", url, null, path, callBack);
	}

	/* Nothing is cached, so there is nothing to remove. */
	public void removeCache(String url) {
	}

	/* Opens a connection carrying the headers of params. */
	static HttpURLConnection open(String url, HttpParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (params != null) {
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				// A header without a value is left out.
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		return conn;
	}

	/* Form-encodes the params as key=value pairs joined by '&' (a null value is sent empty). */
	private static String encode(HttpParams params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> param : params.getParams().entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = param.getValue() == null ? "" : param.getValue();
			sb.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/* Reads the answer, or saves it to savePath, and hands it to the callback. */
	private static void answer(HttpURLConnection conn, String savePath, HttpCallBack callBack)
			throws IOException {
		int status = conn.getResponseCode();
		if (status >= 200 && status < 300 && savePath != null) {
			save(conn.getInputStream(), new File(savePath));
			succeed(callBack, savePath);
		} else if (status >= 200 && status < 300) {
			succeed(callBack, readText(conn.getInputStream()));
		} else {
			fail(callBack, status, readText(conn.getErrorStream()));
		}
	}

	/* Writes the stream to the file, making its folder. */
	private static void save(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create folder " + parent);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static String readText(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void succeed(final HttpCallBack callBack, final String t) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(t);
			}
		});
	}

	private static void fail(final HttpCallBack callBack, final int errorNo, final String strMsg) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(errorNo, strMsg);
			}
		});
	}
}
