/*
 * Wraps a pager and, on each down and move, judges from the finger travel summed since the last
 * down whether the gesture is mostly horizontal, telling its parent not to intercept when it is.
 * It always returns false, so it never takes the events itself and they keep reaching its
 * children.
 */
package com.meltalio.reserve;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyViewPagerLayout extends RelativeLayout {

	public MyViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	ViewPager child_viewpager;
	// True while a horizontal drag keeps the parent from intercepting touches.
	boolean mIsBeingDragged = false;
	// Last motion position.
	float mLastMotionX;
	float mLastMotionY;
	float yDistance, xDistance, startX;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Raw screen coordinates, so the distances do not depend on where this layout sits.
		float X = ev.getRawX();
		float Y = ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Sums restart on each down; falling into the move case with zero travel gives a tie,
			// which counts as horizontal, so the parent is blocked from the first touch.
			yDistance = xDistance = 0;
			mLastMotionX = X;
			mLastMotionY = Y;
			
		}
		// falls through to ACTION_MOVE

		case MotionEvent.ACTION_MOVE: {
			final float xDiff = Math.abs(X - mLastMotionX);
			final float yDiff = Math.abs(Y - mLastMotionY);
			xDistance += xDiff;
			yDistance += yDiff;

			// Mostly horizontal movement: keep the touch events for the pager.
			if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
				mIsBeingDragged = true;
				mLastMotionX = X;
				mLastMotionY = Y;
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				mIsBeingDragged = false;
				// The last position is not updated here, so the next move is measured again from
				// the last horizontal point.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// Release the drag.
			if(mIsBeingDragged){

			    getParent().requestDisallowInterceptTouchEvent(false);}
			break;
		}

		}
		return false;
	}


	public void setChild_viewpager(ViewPager child_viewpager) {
		this.child_viewpager = child_viewpager;
	}
	
	
}
