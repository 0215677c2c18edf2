/* Stand-in for KJFrame's HttpCallBack: the answer of a KJHttp request, given on the main thread (the library can't be had here). */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	/* The body of a 2xx answer (for a download, the path of the written file). */
	public void onSuccess(String t) {
	}

	/* The HTTP status and body of another answer, or -1 and the message of an I/O error. */
	public void onFailure(int errorNo, String strMsg) {
	}
}
