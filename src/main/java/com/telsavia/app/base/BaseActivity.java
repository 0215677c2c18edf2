/*
 * After the platform's onCreate, runs addActivity, initView and initData in that order; subclasses
 * supply these steps and, as click listeners, onClick.
 */
package com.telsavia.app.base;

import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.InstrumentedActivity;

public abstract class BaseActivity extends InstrumentedActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity();
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void addActivity();
}
