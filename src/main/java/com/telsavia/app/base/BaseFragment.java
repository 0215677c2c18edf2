package com.telsavia.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.app.interf.BaseFragmentInterface;
import com.telsavia.app.ui.dialog.DialogControl;

/**
 * A tab of the main screen. Its wait dialog is the hosting activity's, where that is a
 * DialogControl.
 */
public class BaseFragment extends Fragment implements BaseFragmentInterface,
		View.OnClickListener {

	/** The layout to inflate, or 0 for a fragment without a view. */
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getLayoutId() == 0) {
			return null;
		}
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	protected void showWaitDialog(String message) {
		if (getActivity() instanceof DialogControl) {
			((DialogControl) getActivity()).showWaitDialog(message);
		}
	}

	protected void hideWaitDialog() {
		if (getActivity() instanceof DialogControl) {
			((DialogControl) getActivity()).hideWaitDialog();
		}
	}
}
