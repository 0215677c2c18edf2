/*
 * Shows a titled dialog whose only content is a close label built in code; tapping the label
 * dismisses the dialog.
 */
package com.telsavia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The share dialog; a tap on it closes it.
 */
public class QuickOptionDialog extends Dialog implements View.OnClickListener {

	public QuickOptionDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("分享");
		TextView close = new TextView(getContext());
		close.setText("关闭");
		close.setTextSize(18);
		// Padding is in pixels and enlarges the label's tap area.
		close.setPadding(40, 30, 40, 30);
		close.setOnClickListener(this);
		setContentView(close);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
