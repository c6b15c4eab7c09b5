/*
 * Stand-in for com.LibPullRefresh.lib.PullToRefreshListView of the pull-to-refresh library (a fork
 * of Chris Banes' 1.x, not in any registry): a ListView under a refresh header. The header sits
 * outside the ListView, so the rows' positions are the adapter's indexes.
 */
package com.LibPullRefresh.lib;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.LibPullRefresh.lib.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, LoadingLayout headerLayout) {
		super(context, headerLayout);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}
}
