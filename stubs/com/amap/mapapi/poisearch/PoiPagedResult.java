/*
 * Stand-in for com.amap.mapapi.poisearch.PoiPagedResult of the AMap v1 SDK: the places of a
 * PoiSearch; the stand-in fetches one page.
 */
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
	private List<PoiItem> items;

	PoiPagedResult(List<PoiItem> items) {
		this.items = items;
	}

	/**
	 * Page numbers start at 1; the pages after the first are empty.
	 */
	public List<PoiItem> getPage(int pageNumber) throws AMapException {
		if (pageNumber < 1) {
			throw new AMapException("page " + pageNumber);
		}
		return pageNumber == 1 ? items : new ArrayList<PoiItem>();
	}
}
