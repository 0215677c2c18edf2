/*
 * Android activity whose initView override sets the screen's content view to the
 * activity_otherperson layout resource; its other overrides do nothing.
 */
package com.telsavia.app.activity;

import android.view.View;

import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;

public class OtherPersonActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_otherperson);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void addActivity() {

	}
}
