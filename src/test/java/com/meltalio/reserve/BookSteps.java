/*
 * Helpers for the booking tests. `login` sets the app's static session fields. `open` asks the
 * server for a search reply and parses it with the app's own task class to get a row model. It
 * then starts the matching details activity with that model and waits for the page's first
 * replies. `Details` wraps that page so a test can pick a tee time, read price rows and tap a
 * row's reserve button. `started` and `Details.reserve` both take the next intent off
 * Robolectric's queue of started activities, so a check made after a tap reads what that tap
 * started. `ask` sends a request to the server directly, not through the app, to build searches
 * and to check what the server holds.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.model.GolfModel;
import com.meltalio.model.GolfPriceModel;
import com.solnevan.AbstractAnalyticTask;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.TaskUtil;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps the booking tests share: a course or range opened from a search result, a tee time
 * picked, a price row's button tapped, the page a tap started, and the stand-in asked directly.
 */
class BookSteps {

	/** Logged in as uid the way the tests may. */
	static void login(String uid) {
		Host.prepare();
		CustomApp.isLogin = true;
		CustomApp.app.uid = uid;
		// The token is left empty here; a test that needs a refused session sets its own token
		// after the pages it needs are built.
		CustomApp.app.token = "";
	}

	/** A play day picked two days ahead (midnight, as the date picker gives it): all its tee times are to come. */
	static long day() {
		// Adds two days to the current local time, then zeroes the clock fields, giving local
		// midnight, the same value the details page gets as its "gdate" extra.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The seed's price of a place on that day: weekday or weekend. */
	static int base(long day, int weekday, int weekend) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		// DAY_OF_WEEK is read in the default time zone, so a Saturday or Sunday returns the
		// weekend price and any other day the weekday price.
		int dow = c.get(Calendar.DAY_OF_WEEK);
		return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? weekend : weekday;
	}

	/**
	 * Opens the details page of the search result row named name as GolfCourseListActivity does on a
	 * tap (extras "model" and "gdate"), for the search the booking tab's query buttons send (38 courses,
	 * 57 ranges, the city, the day two days ahead); the row's model is the stand-in's reply read by the
	 * app's own parser for that ino. Returns the page once its first replies are shown.
	 */
	static Details open(boolean range, int city, String name) throws Exception {
		int ino = range ? 57 : 38;
		// The request mirrors a first search page: page 1, 10 rows, zero coordinates and an empty
		// keyword, so only the ino, the city and the day decide which rows come back.
		JSONObject reply = ask(new JSONObject().put("ino", ino).put("ctiyid", city).put("gdate", day()).put("gkeyword", "")
				.put("uid", CustomApp.app.uid).put("ulongitude", "0").put("ulatitude", "0").put("pageno", 1).put("getcount", 10));
		// TaskUtil maps the ino to a task class name that is instantiated reflectively and fed the
		// reply text, so the rows are parsed the same way the app parses them.
		List<GolfModel> rows = ((Analytic_Query) ((AbstractAnalyticTask) Class.forName(TaskUtil.initTasks().get(ino))
				.newInstance()).analytic(reply.toString(), CustomApp.app.uid, ino)).getList();
		GolfModel row = null;
		// Every row is visited and a later match replaces an earlier one, so with duplicate names
		// the last row wins; no match leaves null and fails the assertion below.
		for (GolfModel m : rows) {
			row = name.equals(m.getGname()) ? m : row;
		}
		assertNotNull(name + " not found", row);
		Class<? extends Activity> cls = range ? GolfTrainCourseDetailsActivity.class : GolfCourseDetailsActivity.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("model", (Serializable) row)
				.putExtra("gdate", day());
		// setup runs the activity through its create and resume steps; the page fetches its data
		// afterwards, which is why the wait below is needed.
		final Activity page = Robolectric.buildActivity(cls, intent).setup().get();
		// The page counts as ready once the detail text is filled and both the price list and the
		// comment list have adapters.
		assertTrue(Host.idleUntil(() -> text(page, R.id.tv_detail).length() > 0
				&& ((ListView) page.findViewById(R.id.lv_reserve)).getAdapter() != null
				&& ((ListView) page.findViewById(R.id.lv_comment)).getAdapter() != null));
		return new Details(page);
	}

	/** The details page of a course or a range, with the static play time its class keeps. */
	static class Details {
		final Activity page;

		Details(Activity page) {
			this.page = page;
		}

		String playTime() {
			// playTime is a static field of each activity class, so it holds whatever the last
			// page of that class set, not a value owned by this instance.
			return page instanceof GolfCourseDetailsActivity ? GolfCourseDetailsActivity.playTime
					: GolfTrainCourseDetailsActivity.playTime;
		}

		ListView prices() {
			return (ListView) page.findViewById(R.id.lv_reserve);
		}

		GolfPriceModel price(int row) {
			ListAdapter a = prices().getAdapter();
			// Returns null while the adapter is missing or still has fewer rows, so it can be
			// polled inside idleUntil while the list loads.
			return a != null && a.getCount() > row ? (GolfPriceModel) a.getItem(row) : null;
		}

		/** Picks the tee time in the spinner and waits until that row's price can be booked. */
		void teeTime(String hhmm, final int row) {
			// Spinner entries are "HH:mm" while playTime carries seconds, so "09:00" is awaited as
			// a play time ending in " 09:00:00"; pFlag 0 marks a row that can be booked, and
			// CourseDetailsTest shows a row with pFlag 1 refused.
			final String time = hhmm + ":00";
			Spinner spinner = (Spinner) page.findViewById(R.id.tv_setTime);
			spinner.setSelection(Arrays.asList(page.getResources().getStringArray(R.array.playtime)).indexOf(hhmm));
			assertTrue(Host.idleUntil(() -> playTime().endsWith(" " + time) && price(row) != null
					&& price(row).getpFlag() == 0));
		}

		/** The row as the price list shows it. */
		View row(int row) {
			// A fresh view is built with no recycled view, so taps on it go through the listeners
			// the adapter attaches to each row.
			return prices().getAdapter().getView(row, null, prices());
		}

		/** Taps the row's reserve button; returns the page it started, or null. */
		Intent reserve(int row) {
			row(row).findViewById(R.id.btn_reserve).performClick();
			// Taking the next started intent also removes it from the queue; null means the tap
			// started nothing, as when a row or a place refuses booking.
			return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/** The page the last tap started, which must be of class cls. */
	static Intent started(Class<?> cls) {
		// Removes the next queued intent and compares its component's full class name with cls.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	static String text(View root, int id) {
		// Both overloads cast to TextView, so an id naming another kind of view throws
		// ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view under root, depth first, that matches. */
	static View find(View root, Predicate<View> match) {
		// Pre-order search: when root matches, the loop never runs and root is returned. Otherwise
		// the children are searched in order and the first match found below is returned. A view
		// that matches nothing and has no children gives null.
		for (int i = 0; !match.test(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return match.test(root) ? root : null;
	}

	/** The first view under root showing text, or null. */
	static View withText(View root, String text) {
		// The whole text must be equal, so a name that is contained in a longer name does not
		// match the longer one's view.
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** Sends one request straight to the stand-in (not through the app) and returns its reply element. */
	static JSONObject ask(JSONObject request) throws Exception {
		// The host comes from the meltalio.host system property; the port and path are fixed.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("meltalio.host")
				+ ":8099/ZD_Interface.aspx").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The request is wrapped as {"data":[request]} and sent URL-encoded in UTF-8 as the
			// form field json; setDoOutput makes the connection send a body.
			out.write(("json=" + URLEncoder.encode("{\"data\":[" + request + "]}", "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole body; only the first element of the
			// reply's Data array is returned, so an empty array throws JSONException.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("Data").getJSONObject(0);
		}
	}
}
