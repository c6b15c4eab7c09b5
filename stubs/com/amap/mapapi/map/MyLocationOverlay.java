/*
 * Stand-in for com.amap.mapapi.map.MyLocationOverlay of the AMap v1 SDK: the device's position,
 * taken from the GPS and network providers through LocationManagerProxy and drawn as a blue dot.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private static final int DOT_COLOR = 0xFF2E7BE6;
	private LocationManagerProxy locationManager;
	private MapView mapView;
	private GeoPoint myLocation;
	private List<Runnable> firstFix = new ArrayList<Runnable>();

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = LocationManagerProxy.getInstance(context);
	}

	/**
	 * Listens to the enabled "gps" and "lbs" providers, starting from their last known position;
	 * returns whether there is one to listen to.
	 */
	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : locationManager.getProviders(true)) {
			if ("gps".equals(provider) || "lbs".equals(provider)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && myLocation == null) {
					onLocationChanged(last);
				}
				locationManager.requestLocationUpdates(provider, 2000, 10, this);
				any = true;
			}
		}
		return any;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/**
	 * The stand-in has no compass.
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/**
	 * Runs the runnable on a new thread as soon as there is a position (at once if there is one).
	 */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			new Thread(runnable).start();
			return true;
		}
		firstFix.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			mapView.drawDot(canvas, myLocation, DOT_COLOR);
		}
	}

	public synchronized void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		mapView.postInvalidate();
		for (Runnable runnable : firstFix) {
			new Thread(runnable).start();
		}
		firstFix.clear();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
