package com.brirodex.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView for PullToRefreshLayout: pull down at its top, pull up at its bottom. */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		return getCount() == 0 || !canScrollVertically(1);
	}
}
