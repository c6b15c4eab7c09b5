/*
 * Stand-in for com.amap.mapapi.map.MapActivity of the AMap v1 SDK: the activity a MapView lives
 * in. The stand-in map needs nothing from it.
 */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
