/*
 * A ViewPager whose two touch handlers catch any exception thrown by the stock ViewPager code.
 * They print the stack trace and return true, so the event counts as intercepted or consumed
 * instead of crashing the app.
 */
package com.meltalio.partner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class MyPicViewPager extends ViewPager {

	public MyPicViewPager(Context context) {
		super(context);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean _flag = true;
		try {
			_flag = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _flag;

	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean _flag = true;
		try {
			_flag = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _flag;

	}

}
