/*
 * Stand-in for com.LibPullRefresh.lib.PullToRefreshBase of the pull-to-refresh library (a fork of
 * Chris Banes' 1.x, not in any registry): a vertical LinearLayout holding the refresh header and
 * the refreshable view below it. Dragging down while the view is at its top shows the header; let
 * go far enough and it shows "refreshing" and calls onRefresh().
 */
package com.LibPullRefresh.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.LibPullRefresh.lib.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int RESET = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LoadingLayout headerLayout;
	private T refreshableView;
	private OnRefreshListener onRefreshListener;
	private int state = RESET;
	private float downY;
	private int touchSlop;
	private int releaseDistance;

	public PullToRefreshBase(Context context, LoadingLayout headerLayout) {
		super(context);
		setOrientation(VERTICAL);
		this.headerLayout = headerLayout;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		headerLayout.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the view shows its top, so that a drag down is a pull. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Shows the header as refreshing (hidden if showHeader is false) without calling onRefresh():
	 * the app calls it itself when it starts loading.
	 */
	public final void setRefreshing(boolean showHeader) {
		state = REFRESHING;
		headerLayout.refreshing();
		headerLayout.setVisibility(showHeader ? View.VISIBLE : View.GONE);
	}

	/** Hides the header again once the data has come. */
	public final void onRefreshComplete() {
		state = RESET;
		headerLayout.reset();
		headerLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return event.getY() - downY > touchSlop && isReadyForPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			float distance = event.getY() - downY;
			if (distance <= 0) {
				state = RESET;
				headerLayout.setVisibility(View.GONE);
			} else if (distance < releaseDistance) {
				state = PULL_TO_REFRESH;
				headerLayout.pullToRefresh();
				headerLayout.setVisibility(View.VISIBLE);
			} else {
				state = RELEASE_TO_REFRESH;
				headerLayout.releaseToRefresh();
				headerLayout.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing(true);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
