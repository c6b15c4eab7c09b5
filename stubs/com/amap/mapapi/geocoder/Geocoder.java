/*
 * Stand-in for com.amap.mapapi.geocoder.Geocoder of the AMap v1 SDK: hands on to Android's
 * Geocoder.
 */
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.mapapi.core.AMapException;

import java.io.IOException;
import java.util.List;

public class Geocoder {
	private android.location.Geocoder geocoder;

	public Geocoder(Context context) {
		geocoder = new android.location.Geocoder(context);
	}

	public List<Address> getFromLocationName(String locationName, int maxResults)
			throws AMapException {
		try {
			return geocoder.getFromLocationName(locationName, maxResults);
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		}
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults)
			throws AMapException {
		try {
			return geocoder.getFromLocation(latitude, longitude, maxResults);
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		}
	}
}
