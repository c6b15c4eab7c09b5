/*
 * Each page object is the layout itself, which is why isViewFromObject compares by identity;
 * saveState returns null, so no pager state is saved.
 */
package com.meltalio.reserve;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages of the home screen's content pager: one page per layout the caller built. The layouts are
 * the caller's own, so they keep their contents while their page is detached.
 */
public class ContentViewPagerAdapter extends PagerAdapter {
	private List<LinearLayout> layouts;

	public ContentViewPagerAdapter(List<LinearLayout> layouts) {
		this.layouts = layouts;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return layouts != null ? layouts.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		((ViewPager) view).addView(layouts.get(position), 0);
		// The layout must have no other parent at this point, because addView throws for a view
		// that is already attached.
		return layouts.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
