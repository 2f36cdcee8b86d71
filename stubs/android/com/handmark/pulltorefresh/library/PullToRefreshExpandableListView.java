// Stand-in for PullToRefresh's PullToRefreshExpandableListView: a PullToRefreshBase around an ExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {
	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		// XML attributes reach only the outer frame here. The library passes them to the inner
		// list too.
		super(context, attrs, new ExpandableListView(context));
	}

	public void setAdapter2(ExpandableListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	/** 不显示组指示图标 */
	public void setGroupIndicator() {
		mList.setGroupIndicator(null);
	}

	public void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener l) {
		mList.setOnGroupExpandListener(l);
	}

	public ExpandableListAdapter getExpandableListAdapter() {
		return mList.getExpandableListAdapter();
	}

	public void collapseGroup(int groupPosition) {
		mList.collapseGroup(groupPosition);
	}
}
