/*
 * Contract for fragments: initView gets the inflated view and initData loads content.
 */
package com.telsavia.app.interf;

import android.view.View;

public interface BaseFragmentInterface {

	public void initView(View view);

	public void initData();
}
