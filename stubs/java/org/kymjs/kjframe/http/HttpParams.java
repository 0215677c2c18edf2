/* Stand-in for KJFrame's HttpParams: the form fields and request headers of a KJHttp request (the library can't be had here). */
package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void putHeaders(String key, String value) {
		headers.put(key, value);
	}

	public void putHeaders(String key, int value) {
		headers.put(key, String.valueOf(value));
	}

	/* Form fields, in the order they were put. */
	public Map<String, String> getParams() {
		return params;
	}

	/* Request headers, in the order they were put. */
	public Map<String, String> getHeaders() {
		return headers;
	}
}
