/*
 * Stand-in for com.amap.mapapi.map.ItemizedOverlay of the AMap v1 SDK: a layer of markers, drawn as
 * dots; a tap near a marker goes to onTap(index).
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int DOT_COLOR = 0xFFE8483C;
	private static final int FOCUS_COLOR = 0xFF9E1B12;
	private List<Item> items = new ArrayList<Item>();
	private Item focus;

	/**
	 * The stand-in draws dots, not the marker image.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Sets the bounds so that the bottom centre of the image sits on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() and createItem(i) again; call it after every change of the items.
	 */
	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public void setFocus(Item item) {
		focus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * A tap within 20 dp of a marker goes to onTap(index) of the nearest one and is handled here.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		float reach = 20 * mapView.getResources().getDisplayMetrics().density;
		int hit = -1;
		double best = reach * reach;
		for (int i = 0; i < items.size(); i++) {
			Point at = mapView.toPixels(items.get(i).getPoint());
			double d = (double) (at.x - tap.x) * (at.x - tap.x) + (double) (at.y - tap.y) * (at.y - tap.y);
			if (d <= best) {
				best = d;
				hit = i;
			}
		}
		if (hit < 0) {
			return false;
		}
		onTap(hit);
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			mapView.drawDot(canvas, item.getPoint(), item == focus ? FOCUS_COLOR : DOT_COLOR);
		}
	}
}
