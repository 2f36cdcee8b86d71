// Stand-in for PullToRefresh's PullToRefreshBase: a list with a header row of its own that refreshes when pulled at its top or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends ListView> extends FrameLayout implements AbsListView.OnScrollListener {
	/**
	 * Only two modes exist here. The library's Mode also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY, among others.
	 */
	public enum Mode { PULL_FROM_START, BOTH }

	public interface OnRefreshListener<V extends ListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected final T mList;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final float mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mRefreshing, mFromStart, mLastItemVisible;
	private float mDownY, mDy;
	private int mPull; // 1 下拉, -1 上拉, 0 未拉动

	protected PullToRefreshBase(Context context, AttributeSet attrs, T list) {
		super(context, attrs);
		mList = list;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = 40 * context.getResources().getDisplayMetrics().density;
		mHeader = new TextView(context);
		mHeader.setText("正在刷新...");
		mHeader.setVisibility(GONE);
		FrameLayout head = new FrameLayout(context);
		head.addView(mHeader);
		list.addHeaderView(head, null, false);
		list.setOnScrollListener(this);
		addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** 最近一次刷新是否由下拉（列表顶部）触发 */
	public final boolean isHeadViewShowing() {
		return mFromStart;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private boolean isAtStart() {
		View first = mList.getChildAt(0);
		return first == null || mList.getFirstVisiblePosition() == 0 && first.getTop() >= mList.getPaddingTop();
	}

	private boolean isAtEnd() {
		View last = mList.getChildAt(mList.getChildCount() - 1);
		return last == null || mList.getLastVisiblePosition() == mList.getCount() - 1
				&& last.getBottom() <= mList.getHeight() - mList.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		return true;
	}

	private boolean track(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// 超过 touch slop 时（列表开始滚动之前）决定是否接管这次拖动
			mDy = e.getY() - mDownY;
			if (mPull == 0 && !mRefreshing) {
				if (mDy > mTouchSlop && isAtStart()) mPull = 1;
				else if (mDy < -mTouchSlop && mMode == Mode.BOTH && isAtEnd()) mPull = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 拉过 mThreshold 才刷新
			if (mPull != 0 && Math.abs(mDy) >= mThreshold) {
				refresh(mPull > 0);
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return mPull != 0;
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		mFromStart = fromStart;
		// A pull from the end shows no indicator here, while the library shows its footer loading
		// view. The header is a plain text row, not the library's layout that follows the finger.
		if (fromStart) mHeader.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		mLastItemVisible = total > 0 && first + visible >= total;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}
}
