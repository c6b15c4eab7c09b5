/*
 * Stand-in for com.amap.mapapi.poisearch.PoiSearch of the AMap v1 SDK: looks places up by name
 * through Android's Geocoder, within the bound when one is set, one page of pageSize places.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private Context context;
	private Query query;
	private SearchBound bound;
	private int pageSize = 10;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;
		try {
			if (bound == null) {
				addresses = geocoder.getFromLocationName(query.query, pageSize);
			} else {
				addresses = geocoder.getFromLocationName(query.query, pageSize, bound.lowerLeftLat,
						bound.lowerLeftLon, bound.upperRightLat, bound.upperRightLon);
			}
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		}
		List<PoiItem> items = new ArrayList<PoiItem>();
		if (addresses != null) {
			for (Address a : addresses) {
				String title = a.getFeatureName() != null ? a.getFeatureName() : query.query;
				items.add(new PoiItem(new GeoPoint((int) (a.getLatitude() * 1E6),
						(int) (a.getLongitude() * 1E6)), title, a.getAddressLine(0)));
			}
		}
		return new PoiPagedResult(items);
	}

	public static class Query {
		String query;

		/**
		 * The stand-in searches by the text alone; category and city code are not used.
		 */
		public Query(String query, String category, String cityCode) {
			this.query = query;
		}
	}

	public static class SearchBound {
		double lowerLeftLat, lowerLeftLon, upperRightLat, upperRightLon;

		/** The area the map shows. */
		public SearchBound(MapView mapView) {
			GeoPoint c = mapView.getMapCenter();
			double halfLat = mapView.getLatitudeSpan() / 2E6;
			double halfLon = mapView.getLongitudeSpan() / 2E6;
			// Android's Geocoder takes only real latitudes and longitudes.
			lowerLeftLat = Math.max(-90, c.getLatitudeE6() / 1E6 - halfLat);
			lowerLeftLon = Math.max(-180, c.getLongitudeE6() / 1E6 - halfLon);
			upperRightLat = Math.min(90, c.getLatitudeE6() / 1E6 + halfLat);
			upperRightLon = Math.min(180, c.getLongitudeE6() / 1E6 + halfLon);
		}
	}
}
