/*
 * Offers two picture sources as text rows built in code. It dismisses itself, then reports the
 * tapped row's type to the callback.
 */
package com.telsavia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavia.app.interf.ISelectImgCallBack;

/**
 * Asks where a picture comes from: the camera calls back 1, the album 2.
 */
public class SelectImgDialog extends Dialog implements View.OnClickListener {

	private final ISelectImgCallBack mCallBack;

	public SelectImgDialog(Context context, ISelectImgCallBack callBack) {
		super(context);
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(option("拍照", 1));
		content.addView(option("从相册选择", 2));
		setContentView(content);
	}

	private TextView option(String text, int type) {
		TextView option = new TextView(getContext());
		option.setText(text);
		option.setTextSize(18);
		option.setPadding(40, 30, 40, 30);
		// The tag carries the type, 1 for the camera row and 2 for the album row; onClick reads it
		// back as an Integer.
		option.setTag(type);
		option.setOnClickListener(this);
		return option;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means the dialog is already gone, whatever the callback
		// opens next.
		dismiss();
		mCallBack.onClickSelectImg((Integer) v.getTag());
	}
}
