/*
 * Stand-in for com.amap.mapapi.map.MapController of the AMap v1 SDK: sets the centre and zoom of
 * its MapView.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	/**
	 * Moves to the point at once; the stand-in does not animate.
	 */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void setZoom(int zoom) {
		mapView.moveTo(mapView.center, Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom)));
	}
}
