/*
 * Stand-in for com.amap.mapapi.core.PoiItem of the AMap v1 SDK: one place found by PoiSearch.
 */
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {

	public PoiItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
