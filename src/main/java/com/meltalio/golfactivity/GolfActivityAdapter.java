/*
 * Adds nothing to ContentViewPagerAdapter; the page count and order are those of the list passed
 * in.
 */
package com.meltalio.golfactivity;

import android.widget.LinearLayout;

import com.meltalio.reserve.ContentViewPagerAdapter;

import java.util.List;

/**
 * Pages of the golf activity screen: one page per container layout, which the screen fills with its list.
 */
public class GolfActivityAdapter extends ContentViewPagerAdapter {

	public GolfActivityAdapter(List<LinearLayout> layouts) {
		super(layouts);
	}
}
