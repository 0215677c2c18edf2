/*
 * Shows a toast naming the fragment when initView runs, and otherwise leaves view and data setup
 * to BaseFragment.
 */
package com.telsavia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telsavia.app.base.BaseFragment;

/**
 * 发现fragment
 * */
public class ExploreFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView gets the container, which can be null, and runs before super.onCreateView
		// returns the fragment's view.
		initView(container);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		Toast.makeText(getActivity(), "ExploreFragment", 2000).show();
		
	}

	@Override
	public void initData() {
		super.initData();
	}
	

}
