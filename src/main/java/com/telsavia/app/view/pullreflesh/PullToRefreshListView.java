/*
 * Supplies a ListView to PullToRefreshBase and tells the base when a pull down may refresh, that
 * is, when the list sits at its very top. It also listens to its own scrolling. With scroll
 * loading on, a scroll that comes to rest with the last row visible calls the base's startLoading.
 */
package com.telsavia.app.view.pullreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView that, with scroll loading on, asks for more when a scroll stops on its
 * last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Set here because the base constructor builds the list; replacing this listener elsewhere
		// would stop scroll loading.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// At the top means position 0 is first and the first child is not scrolled above the edge;
		// an empty list counts as at the top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 20 rows, coming to rest while row 19 is visible starts a load.
		// startLoading itself skips the call while a load is running or no more data remains.
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
