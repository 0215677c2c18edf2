/*
 * A plain ListView subclass that can be declared in layout XML through its two-argument
 * constructor.
 */
package com.telsavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The messages tab's list.
 */
public class QQListView extends ListView {

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
