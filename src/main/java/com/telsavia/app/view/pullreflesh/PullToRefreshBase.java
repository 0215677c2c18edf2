package com.telsavia.app.view.pullreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view under a header that shows when the content was last updated. Pulling down
 * while the content is at its top asks the listener to refresh; subclasses ask it to load more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * What the owner of the view does on a pull down or at the end of the content.
	 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in pixels, a finger must pull down to refresh. */
	private static final int PULL_DISTANCE = 100;

	private final TextView mHeaderView;
	private final T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	private boolean mScrollLoadEnabled;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mHasMoreData = true;
	private float mDownY;
	private boolean mPullFromTop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(android.view.Gravity.CENTER);
		addView(mHeaderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its first item from the top. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderView.setText("最后更新：" + label);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
	}

	/** Asks the listener for more data, unless a load is under way or there is no more. */
	protected void startLoading() {
		if (!mLoading && mHasMoreData && mRefreshListener != null) {
			mLoading = true;
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPullFromTop = isReadyForPullDown();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float distance = event.getY() - mDownY;
			if (distance > PULL_DISTANCE && mPullFromTop && mPullRefreshEnabled && !mRefreshing
					&& mRefreshListener != null) {
				mRefreshing = true;
				mRefreshListener.onPullDownToRefresh(this);
			} else if (-distance > PULL_DISTANCE && mPullLoadEnabled) {
				startLoading();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
