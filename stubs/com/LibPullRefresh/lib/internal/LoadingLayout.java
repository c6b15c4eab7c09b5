/*
 * Stand-in for com.LibPullRefresh.lib.internal.LoadingLayout of the pull-to-refresh library (a
 * fork of Chris Banes' 1.x, not in any registry): the refresh header. It inflates the layout it is
 * given and uses the first TextView, ImageView and ProgressBar found in it.
 */
package com.LibPullRefresh.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
	/** Pull down from the top of the list to refresh. */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private String pullLabel;
	private String releaseLabel;
	private String refreshingLabel;
	private int pullArrow;
	private int releaseArrow;

	/**
	 * @param mode 1 = pull down: the down arrow while pulling, the up arrow when releasing would
	 *             refresh; otherwise the other way round
	 */
	public LoadingLayout(Context context, int mode, String pullLabel, String releaseLabel,
			String refreshingLabel, int upArrowRes, int downArrowRes, int layoutRes) {
		super(context);
		LayoutInflater.from(context).inflate(layoutRes, this);
		headerText = find(this, TextView.class);
		headerImage = find(this, ImageView.class);
		headerProgress = find(this, ProgressBar.class);
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		this.refreshingLabel = refreshingLabel;
		pullArrow = mode == MODE_PULL_DOWN_TO_REFRESH ? downArrowRes : upArrowRes;
		releaseArrow = mode == MODE_PULL_DOWN_TO_REFRESH ? upArrowRes : downArrowRes;
		reset();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void reset() {
		show(pullLabel, pullArrow, false);
	}

	public void pullToRefresh() {
		show(pullLabel, pullArrow, false);
	}

	public void releaseToRefresh() {
		show(releaseLabel, releaseArrow, false);
	}

	public void refreshing() {
		show(refreshingLabel, 0, true);
	}

	private void show(String label, int arrow, boolean busy) {
		if (headerText != null) {
			headerText.setText(label);
		}
		if (headerImage != null) {
			if (arrow != 0) {
				headerImage.setImageResource(arrow);
			}
			headerImage.setVisibility(busy ? View.GONE : View.VISIBLE);
		}
		if (headerProgress != null) {
			headerProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
		}
	}

	public void setTextColor(int color) {
		if (headerText != null) {
			headerText.setTextColor(color);
		}
	}
}
