/*
 * Adds nothing to ContentViewPagerAdapter; the page count and order are those of the list passed
 * in.
 */
package com.meltalio.partner;

import android.widget.LinearLayout;

import com.meltalio.reserve.ContentViewPagerAdapter;

import java.util.List;

/**
 * Pages of the partner list: one page per container layout, which the screen fills with its list.
 */
public class PartnerViewAdapter extends ContentViewPagerAdapter {

	public PartnerViewAdapter(List<LinearLayout> layouts) {
		super(layouts);
	}
}
