/*
 * Builds alert dialogs and hands back the builder, so the caller can adjust it before showing it.
 */
package com.telsavia.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelp {

	/**
	 * A message with one 确定 button.
	 */
	public static AlertDialog.Builder getConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		// With a null listener, 确定 simply closes the dialog.
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", onOkClickListener);
	}
}
