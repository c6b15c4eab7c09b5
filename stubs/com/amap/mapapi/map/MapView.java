/*
 * Stand-in for com.amap.mapapi.map.MapView of the AMap v1 SDK. The map is a renderer with no tiles:
 * it keeps its overlays, centre and zoom, draws a plain background with the overlays' markers as
 * dots, places child views (popups) at their GeoPoint and offers taps to the overlays.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 20;
	private static final int BACKGROUND = 0xFFEDEAE2;

	GeoPoint center = new GeoPoint(39909230, 116397428);
	int zoom = 12;
	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(Overlay overlay) {
			boolean added = super.add(overlay);
			postInvalidate();
			return added;
		}

		@Override
		public boolean remove(Object overlay) {
			boolean removed = super.remove(overlay);
			postInvalidate();
			return removed;
		}
	};
	private float downX, downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * The stand-in has no zoom buttons, shown or not.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	void moveTo(GeoPoint point, int zoom) {
		this.center = point;
		this.zoom = zoom;
		requestLayout();
		postInvalidate();
	}

	/** Pixels per degree at the current zoom: 256 pixels span the world at zoom 0. */
	private double scale() {
		return 256.0 * (1 << zoom) / 360.0;
	}

	Point toPixels(GeoPoint p) {
		double s = scale();
		return new Point(
				(int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * s),
				(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * s));
	}

	GeoPoint fromPixels(float x, float y) {
		double s = scale();
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / s * 1E6),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / s * 1E6));
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** The latitude span the view shows, in microdegrees. */
	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() / scale() * 1E6);
	}

	/** The longitude span the view shows, in microdegrees. */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() / scale() * 1E6);
	}

	/** Draws a marker as a round dot with a white ring, centred on the point. */
	void drawDot(Canvas canvas, GeoPoint p, int color) {
		float r = 6 * getResources().getDisplayMetrics().density;
		Point px = toPixels(p);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(px.x, px.y, r + r / 3, paint);
		paint.setColor(color);
		canvas.drawCircle(px.x, px.y, r, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * A tap (no move beyond the touch slop) is offered to the overlays, the top one first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = fromPixels(event.getX(), event.getY());
				List<Overlay> list = new ArrayList<Overlay>(overlays);
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).onTap(p, this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = lp.x;
			int y = lp.y;
			if (lp.point != null) {
				Point p = toPixels(lp.point);
				x += p.x;
				y += p.y;
			}
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				y -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	/**
	 * Places a child view at a GeoPoint (or, with a null point, at the view's top left), moved by
	 * x, y pixels and aligned by the Gravity bits of alignment (81 = bottom, centre horizontal).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
