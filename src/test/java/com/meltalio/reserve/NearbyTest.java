/*
 * Exercises the nearby-courses page, reached from the home page's nearby button or from the city
 * picker's first row. NearbyCourseActivity hosts a GolfCourseListActivity, which waits for a GPS
 * fix under a dialog and then shows either an AMapActivity map or the course list through its
 * LocalActivityManager. The tests feed fixes into the list page's LocationManager shadow with fix,
 * wait for the map with Host.idleUntil, and tap markers with tapMarker by turning coordinates into
 * pixels. They also cover a failed query that is retried when the map is reopened, no fix at all,
 * and leaving before a fix arrives.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.ShadowEmbeddedActivity;
import com.meltalio.commonUI.AMapActivity;
import com.meltalio.model.GolfModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby courses (6), map and list, from the tab and from the city list's first row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class NearbyTest {

	@Test
	public void nearbyFromTheTabWaitsForAFixThenShowsTheMapAndTheList() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_nearby).performClick();
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, Steps.started());
		assertEquals("附近球场", Steps.text(page, R.id.tv_title));
		// The latest dialog right after start-up is the one shown while the position is awaited.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());

		// A fix at 明湖: the map comes first, with a marker for each course within 50 km.
		fix(page, 113.9420, 22.5400);
		GolfCourseListActivity list = Steps.listOf(page);
		// The embedded activity switches to the map only once the fix has been used, and by then
		// the waiting dialog has closed.
		assertTrue(Host.idleUntil(() -> list.getLocalActivityManager().getCurrentActivity() instanceof AMapActivity));
		assertFalse(waiting.isShowing());
		AMapActivity map = (AMapActivity) list.getLocalActivityManager().getCurrentActivity();
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// More than one overlay means the course markers have been added on top of the map's first
		// overlay.
		assertTrue(Host.idleUntil(() -> mapView.getOverlays().size() > 1));
		// Markers are found by their courses' coordinates rather than by index, so their order in
		// the overlay does not matter.
		assertEquals("云山高尔夫俱乐部", tapMarker(mapView, 114.2470, 22.7200));
		assertEquals("明湖高尔夫球会", tapMarker(mapView, 113.9420, 22.5400));

		// The list button shows golfcourse_layout with all three courses in the asserted order.
		list.findViewById(R.id.btn_list).performClick();
		ListView rows = Steps.listView(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.golfcourse_layout).getVisibility());
		assertEquals(Arrays.asList("明湖高尔夫球会", "海景高尔夫球场", "云山高尔夫俱乐部"), Steps.names(rows));
		// The row view is built straight from the adapter, so its distance text is read without
		// scrolling.
		assertEquals("距您0.0千米", Steps.text(rows.getAdapter().getView(0, null, rows), R.id.tv_distance));
		// Row 2 is 云山, and its intent's GolfModel must carry gid 1002.
		rows.performItemClick(null, 2, 2);
		assertEquals("1002", ((GolfModel) Steps.started().getSerializableExtra("model")).getGid());
	}

	@Test
	public void theMapAsksAgainAfterAFailedQueryAndDrawsOneLayerOfCourses() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_nearby).performClick();
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, Steps.started());
		GolfCourseListActivity list = Steps.listOf(page);

		// No network while the list and then the map ask for the courses near a fix east of 海景.
		String host = System.getProperty("meltalio.host");
		Activity failed;
		try {
			System.setProperty("meltalio.host", "127.0.0.99");
			fix(page, 114.6000, 22.6500);
			assertTrue(Host.idleUntil(() -> list.getLocalActivityManager().getCurrentActivity() instanceof AMapActivity));
			// The map built during the failure is kept to show that the retry builds a new one.
			failed = list.getLocalActivityManager().getCurrentActivity();
			// Settling lets the failed request finish while the unreachable host is still set.
			Host.settle();
		} finally {
			System.setProperty("meltalio.host", host);
		}
		// The failure is reported with the loadfaild string as a toast.
		assertEquals(list.getString(R.string.loadfaild), ShadowToast.getTextOfLatestToast());

		// Back online, the map is opened again at the same place: it asks again and draws one layer
		// with the two courses within 50 km.
		list.findViewById(R.id.btn_list).performClick();
		list.findViewById(R.id.btn_map).performClick();
		Activity map = list.getLocalActivityManager().getCurrentActivity();
		assertTrue(map instanceof AMapActivity);
		assertNotSame(failed, map);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		assertTrue(Host.idleUntil(() -> mapView.getOverlays().size() > 1));
		Host.settle();
		// After a further settle there are still exactly two overlays, so only one layer of
		// courses was drawn, and it holds two markers for the two courses within 50 km.
		assertEquals(2, mapView.getOverlays().size());
		assertEquals(2, ((ItemizedOverlay<?>) mapView.getOverlays().get(1)).size());
		assertEquals("云山高尔夫俱乐部", tapMarker(mapView, 114.2470, 22.7200));
	}

	@Test
	public void nearbyFromTheCityListsFirstRow() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.lay_city).performClick();
		// The city picker is started for a result, so its intent comes from startedForResult.
		SelectCityActivity picker = Steps.open(SelectCityActivity.class, Steps.startedForResult().intent);
		Steps.tapRow(picker, "附近球场");
		// The first row finishes the picker and directly starts the nearby page with Flag 3
		// instead of returning a city.
		assertTrue(picker.isFinishing());
		Intent nearby = Steps.started();
		assertEquals(3, nearby.getIntExtra("Flag", 0));

		// A fix in Guangzhou: only its course is within 50 km.
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, nearby);
		// Only 白云岭 lies within 50 km of this fix, so the list has one row.
		fix(page, 113.2950, 23.2050);
		assertEquals(Arrays.asList("白云岭高尔夫球会"), Steps.rows(page));
	}

	@Test
	public void noFixGivesUpWithANotice() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_nearby).performClick();
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, Steps.started());
		Dialog waiting = ShadowDialog.getLatestDialog();
		// With no fix fed in, the page gives up by itself; idleUntil runs the looper until the
		// dialog closes.
		assertTrue(Host.idleUntil(() -> !waiting.isShowing()));
		assertEquals("暂未获取到当前位置，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A null list view means no courses were ever loaded.
		assertEquals(null, Steps.listView(Steps.listOf(page)));
	}

	@Test
	public void leavingWhileThePositionIsAwaitedStopsWaiting() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_nearby).performClick();
		// The page is built through a controller so that its lifecycle can be driven to destroy
		// while it is still waiting.
		ActivityController<NearbyCourseActivity> page = Robolectric.buildActivity(NearbyCourseActivity.class, Steps.started())
				.setup();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// Pausing, stopping and destroying the page must close the waiting dialog.
		page.pause().stop().destroy();
		assertFalse(waiting.isShowing());
	}

	/**
	 * The device's GPS gets a fix. Under Robolectric each context's LocationManager keeps its own
	 * listeners: the fix goes to the list page's, the one that waits for it.
	 */
	private static void fix(NearbyCourseActivity page, double longitude, double latitude) {
		// Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is
		// complete and current.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The location service is taken from the embedded list page rather than the outer page,
		// because only that context holds the waiting listener.
		shadowOf((LocationManager) Steps.listOf(page).getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Taps the map at the place and returns the name its popup shows. */
	private static String tapMarker(MapView map, double longitude, double latitude) {
		GeoPoint centre = map.getMapCenter();
		// x is the middle pixel plus the longitude offset from the centre in millionths of a
		// degree, as a fraction of the visible span, times the width; y does the same with
		// latitude but subtracts, since screen y grows downward. A point at the centre lands on
		// the middle pixel, and one half a span east lands on the right edge.
		float x = (float) (map.getWidth() / 2.0
				+ (longitude * 1E6 - centre.getLongitudeE6()) / map.getLongitudeSpan() * map.getWidth());
		float y = (float) (map.getHeight() / 2.0
				- (latitude * 1E6 - centre.getLatitudeE6()) / map.getLatitudeSpan() * map.getHeight());
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point form the tap that the map's overlay
		// reacts to.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
		// The popup is taken as the map's last child; it must be visible before its name is read.
		View popup = map.getChildAt(map.getChildCount() - 1);
		assertEquals(View.VISIBLE, popup.getVisibility());
		return ((TextView) popup.findViewById(R.id.PoiName)).getText().toString();
	}
}
