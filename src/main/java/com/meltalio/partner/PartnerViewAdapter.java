package com.meltalio.partner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages of the partner list: one page per container layout, which the screen fills with its
 * pull-to-refresh list. The layouts are the caller's own list.
 */
public class PartnerViewAdapter extends PagerAdapter {
	private List<LinearLayout> layouts;

	public PartnerViewAdapter(List<LinearLayout> layouts) {
		this.layouts = layouts;
	}

	@Override
	public int getCount() {
		return layouts != null ? layouts.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		((ViewPager) view).addView(layouts.get(position), 0);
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
