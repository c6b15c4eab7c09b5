/*
 * Shared helpers that drive the app as a user would under Robolectric and read back what it shows.
 * home() builds MeltaLioActivity from the launch intent and returns the current page of its local
 * activity manager, so login() must run first for the static login state to be seen; the static
 * main it sets is used later by startedForResult(). Pages that a tap starts are taken from the
 * application's started-activity queue and built with open(), and lists are found by walking the
 * view tree. newUser() and ask() call the back end over HTTP directly without going through the
 * app. drag() sends touch sequences and ends with Host.settle().
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.MeltaLioActivity;
import com.meltalio.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BackEndServer;

/**
 * Steps the booking-tab tests share: the app started at its first tab, waiting until the replies
 * are shown, opening the page a tap started, reading a course list, and a fresh user with favourites.
 */
class Steps {

	/**
	 * This holds the activity built by the last home() call. It is null until then, and
	 * startedForResult() reads from it.
	 */
	static MeltaLioActivity main;

	/** Logs in as uid the way the tests may ("-1" logs out). Call it before home(). */
	static void login(String uid) {
		// Any uid other than "-1" counts as logged in, and the token is emptied either way.
		CustomApp.isLogin = !"-1".equals(uid);
		CustomApp.app.uid = uid;
		CustomApp.app.token = "";
	}

	/** Starts the app as its launcher does and returns the booking tab once its first replies are shown. */
	static ReserveViewNewActivity home() {
		Host.prepare();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meltalio");
		// setup() runs the activity through creation to resume, so the tab host already has its
		// first page when getCurrentActivity is read.
		main = Robolectric.buildActivity(MeltaLioActivity.class, launch).setup().get();
		ReserveViewNewActivity home = (ReserveViewNewActivity) main.getLocalActivityManager()
				.getCurrentActivity();
		// Settling here lets the tab's first requests complete and be shown before the tab is
		// returned.
		Host.settle();
		return home;
	}


	/** The intent of the page the last tap started. */
	static Intent started() {
		// getNextStartedActivity removes the intent from the queue, so each start is returned
		// once. A second call without a new tap fails the assert.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no page was started", intent);
		return intent;
	}

	/** The intent and request code of the page the last tap started for a result. */
	static ShadowActivity.IntentForResult startedForResult() {
		// started() consumes the plain queue entry and asserts that a start happened. The request
		// code then comes from the shadow of main, not from the page that was tapped.
		started();
		return shadow(main).getNextStartedActivityForResult();
	}

	/**
	 * Opens the city picker from a city row of the tab (lay_city or lay_city_new), types search into
	 * its box when given, taps the rows shown with the names given (a province, then one of its cities)
	 * and hands the result back as the system does: each picker's to the picker that started it, the
	 * first one's to the tab (a page of an ActivityGroup gets it from the group as onActivityResult).
	 */
	static void pickCity(ReserveViewNewActivity home, int cityRow, String search, String... rows) {
		home.findViewById(cityRow).performClick();
		ShadowActivity.IntentForResult request = startedForResult();
		List<SelectCityActivity> pickers = new ArrayList<SelectCityActivity>();
		List<Intent> starts = new ArrayList<Intent>();
		SelectCityActivity picker = open(SelectCityActivity.class, request.intent);
		if (search != null) {
			((EditText) picker.findViewById(R.id.et_search)).setText(search);
		}
		for (String row : rows) {
			tapRow(picker, row);
			// A picker that is still open after the tap has started another picker, as a province
			// row does for its cities. It is kept along with the intent that started the next
			// picker, so results can be passed back later.
			if (!picker.isFinishing()) {
				pickers.add(picker);
				starts.add(startedForResult().intent);
				picker = open(SelectCityActivity.class, starts.get(starts.size() - 1));
			}
		}
		// Results flow back in reverse order. With one province and one city, pickers holds the
		// first picker and starts holds the intent for the second; the second picker's result is
		// delivered to the first, and picker ends up as the first.
		for (int i = pickers.size() - 1; i >= 0; i--) {
			shadow(pickers.get(i)).receiveResult(starts.get(i), shadow(picker).getResultCode(),
					shadow(picker).getResultIntent());
			picker = pickers.get(i);
		}
		// The first picker must have finished once it received its child's result, because its
		// result is what the tab receives.
		assertTrue(picker.isFinishing());
		// The request code is the one the tab started the picker with, so the tab can tell which
		// city row the result belongs to.
		home.onActivityResult(request.requestCode, shadow(picker).getResultCode(), shadow(picker).getResultIntent());
	}

	/** The shadow of a page (most pages are ActivityGroups, whose own shadow class the tests replace). */
	static ShadowActivity shadow(Activity page) {
		// Shadow.extract returns whatever shadow class is configured for the page's class,
		// including a replaced one.
		return Shadow.extract(page);
	}

	/** Taps the row of the city list that shows name. */
	static void tapRow(SelectCityActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.lv_city);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no convert view, so rows that are off
			// screen can match too. Only the first match is tapped.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.tv_cityname).equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// The test fails if no row in the whole adapter shows the name.
		throw new AssertionError("no row " + name);
	}

	/** The text a view of a page shows. */
	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The text a view of a row shows. */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Builds the page the intent names, as the system would start it. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The list activity a page embeds (NearbyCourseActivity, GolfCourseCollectActivity). */
	static GolfCourseListActivity listOf(ActivityGroup page) {
		// The page's current local activity is cast to a list, so any other page causes a
		// ClassCastException.
		return (GolfCourseListActivity) page.getLocalActivityManager().getCurrentActivity();
	}

	/** The course list of a list activity. */
	static ListView listView(Activity list) {
		// This returns the first ListView in a depth-first walk of the decor view. It is null
		// while the window has none, which rows() waits out.
		return (ListView) find((ViewGroup) list.getWindow().getDecorView(), ListView.class);
	}

	/** The names the rows of the list a page embeds show, once the list has come. */
	static List<String> rows(ActivityGroup page) {
		final GolfCourseListActivity list = listOf(page);
		// The wait lasts until the ListView exists and also has an adapter, meaning the first
		// reply has been applied.
		assertTrue(Host.idleUntil(() -> listView(list) != null && listView(list).getAdapter() != null));
		return names(listView(list));
	}

	/** The names the rows of a list show (tv_courseName). */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Every adapter row is read, not only the visible ones.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_courseName));
		}
		return names;
	}

	/**
	 * The search is depth-first in child order, so the first match wins. Only descendants are
	 * tested, never the group itself.
	 */
	private static View find(ViewGroup group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Registers a user no other test knows (a phone made from the clock), straight at the stand-in,
	 * and collects the given courses ("1001") and ranges ("r2001") for them. Returns the uid.
	 */
	static String newUser(String... collects) throws Exception {
		Host.prepare();
		// The phone is 136 followed by the last eight digits of nanoTime, zero-padded. For
		// example, nanoTime 1234567890123 gives 67890123, so the phone is 13667890123.
		String tel = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		// This request must come first, because lastSmsCode(tel) in the next request reads back a
		// code the server holds for tel. The uid is then taken from that reply's Uid.
		ask(new JSONObject().put("ino", 33).put("telno", tel).put("type", 1));
		String uid = ask(new JSONObject().put("ino", 3).put("uname", tel).put("upwd", "e10adc3949ba59abbe56e057f20f883e")
				.put("verifyno", BackEndServer.lastSmsCode(tel))).getString("Uid");
		for (String gid : collects) {
			// A leading r marks a range. The r is dropped and the range ino with ctype 1 is sent:
			// "r2001" goes as gid 2001 with ino 61, while "1001" goes unchanged with ino 11 and
			// ctype 0.
			boolean range = gid.startsWith("r");
			ask(new JSONObject().put("ino", range ? 61 : 11).put("uid", uid).put("token", "")
					.put("gid", range ? gid.substring(1) : gid).put("ctype", range ? 1 : 0));
		}
		return uid;
	}

	private static JSONObject ask(JSONObject request) throws Exception {
		// The host comes from CustomApp.host, given 127.0.0.1. Plain HTTP, port 8099 and the path
		// are fixed.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + CustomApp.host("127.0.0.1")
				+ ":8099/ZD_Interface.aspx").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The request is wrapped as {"data":[request]} and posted URL-encoded as the form
			// field json.
			String json = new JSONObject().put("data", new JSONArray().put(request)).toString();
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// With \A as the delimiter, next() returns the whole body. The first element of Data
			// answers the single request.
			JSONObject reply = new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("Data").getJSONObject(0);
			// A reply whose C is not 200 fails the test, with the reply text as the message.
			assertTrue(reply.toString(), reply.getInt("C") == 200);
			return reply;
		}
	}

	/** A finger put down at y = from, moved slowly through via to to, and lifted. */
	static void drag(View view, float from, float via, float to) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The finger moves to via, then halfway between via and to, then to, in 500 ms steps, and
		// lifts at +2500 ms. For example, drag(v, 5, 40, 400) passes through 40, 220 and 400. The
		// x position is always the view's horizontal centre.
		float[] ys = { from, via, (via + to) / 2, to };
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, x, to, 0));
		Host.settle();
	}
}
