/*
 * Stand-in for com.amap.mapapi.core.AMapException of the AMap v1 SDK: a failed geocoder or search
 * request.
 */
package com.amap.mapapi.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}
}
