/*
 * Adds nothing to ContentViewPagerAdapter; the page count and order are those of the list passed
 * in.
 */
package com.meltalio.information;

import android.widget.LinearLayout;

import com.meltalio.reserve.ContentViewPagerAdapter;

import java.util.List;

/**
 * Pages of the news screen: one page per container layout, which the screen fills with its list.
 */
public class InformationViewAdapter extends ContentViewPagerAdapter {

	public InformationViewAdapter(List<LinearLayout> layouts) {
		super(layouts);
	}
}
