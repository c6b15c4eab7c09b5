/*
 * Reads only cached fixes, GPS first and then network, and never asks for a new one, so the result
 * may be old or null.
 */
package com.meltalio.commonUI;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取得当前位置：GPS或网络定位最近一次的结果
 */
public class GetLocation {
	private LocationManager locationManager;

	public GetLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 没有定位结果时返回null
	 */
	public Location getLocation() {
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				// A network fix is used only when GPS has none cached.
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// 未开启定位或没有定位权限
			e.printStackTrace();
		}
		return location;
	}
}
