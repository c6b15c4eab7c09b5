/*
 * Stand-in for com.amap.mapapi.core.GeoPoint of the AMap v1 SDK (not in any registry): a point in
 * microdegrees.
 */
package com.amap.mapapi.core;

public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
