/*
 * Backs a ListView with a caller-owned list of TestModel rows, each shown as its name in the
 * platform's one-line text layout.
 */
package com.telsavia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavia.app.model.TestModel;

import java.util.List;

/**
 * One text row for each TestModel.
 */
public class TestAdapter extends BaseAdapter {
	private Context mContext;
	private List<TestModel> mList;

	public TestAdapter(Context context, List<TestModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list on every call, so changes to that list appear once the view
		// redraws.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; the cast below holds because the root of simple_list_item_1 is
		// a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getName());
		return convertView;
	}
}
