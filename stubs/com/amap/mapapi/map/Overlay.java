/*
 * Stand-in for com.amap.mapapi.map.Overlay of the AMap v1 SDK: a layer that MapView draws and
 * offers taps to.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the tap is handled here; MapView then offers it to no other overlay.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
