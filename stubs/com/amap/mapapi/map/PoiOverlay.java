/*
 * Stand-in for com.amap.mapapi.map.PoiOverlay of the AMap v1 SDK: the places a PoiSearch found, as
 * a marker layer with a title popup.
 */
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private List<PoiItem> poiItems;
	private MapView mapView;
	private TextView popup;

	public PoiOverlay(Drawable drawable, List<PoiItem> poiItems) {
		super(boundCenterBottom(drawable));
		this.poiItems = poiItems;
		populate();
	}

	@Override
	protected PoiItem createItem(int i) {
		return poiItems.get(i);
	}

	@Override
	public int size() {
		return poiItems.size();
	}

	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		mapView.getOverlays().add(this);
	}

	public void removeFromMap() {
		if (mapView != null) {
			mapView.getOverlays().remove(this);
			if (popup != null) {
				mapView.removeView(popup);
				popup = null;
			}
		}
	}

	/**
	 * Shows the title of the place above its marker.
	 */
	public void showPopupWindow(int index) {
		PoiItem item = poiItems.get(index);
		setFocus(item);
		if (popup == null) {
			popup = new TextView(mapView.getContext());
			popup.setBackgroundColor(0xFFFFFFFF);
			popup.setTextColor(0xFF333333);
			popup.setPadding(12, 8, 12, 8);
		} else {
			mapView.removeView(popup);
		}
		popup.setText(item.getTitle());
		mapView.addView(popup, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -30, 81));
	}

	@Override
	protected boolean onTap(int index) {
		showPopupWindow(index);
		return true;
	}
}
