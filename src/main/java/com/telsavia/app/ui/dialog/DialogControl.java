/*
 * Contract for showing a wait ProgressDialog with no text, a string resource id or literal text,
 * and for hiding it again.
 */
package com.telsavia.app.ui.dialog;

import android.app.ProgressDialog;

public interface DialogControl {

	public ProgressDialog showWaitDialog();

	public ProgressDialog showWaitDialog(int resid);

	public ProgressDialog showWaitDialog(String text);

	public void hideWaitDialog();
}
