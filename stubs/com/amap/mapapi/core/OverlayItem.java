/*
 * Stand-in for com.amap.mapapi.core.OverlayItem of the AMap v1 SDK: one marker of an
 * ItemizedOverlay.
 */
package com.amap.mapapi.core;

public class OverlayItem {
	// The snippet the callers pass is not shown by the stand-in.
	private GeoPoint point;
	private String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
