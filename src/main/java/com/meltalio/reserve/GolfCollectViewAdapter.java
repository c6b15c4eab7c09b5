/*
 * Adds nothing to ContentViewPagerAdapter; pages follow the list passed in, in its order.
 */
package com.meltalio.reserve;

import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages of the favourites screen: one page per container layout, which the screen fills with its list.
 */
public class GolfCollectViewAdapter extends ContentViewPagerAdapter {

	public GolfCollectViewAdapter(List<LinearLayout> layouts) {
		super(layouts);
	}
}
