/*
 * Static steps shared by the My-page tests. loggedIn sets the login state on CustomApp directly,
 * and my() then builds the My page and waits for its profile reply; that order matters, because
 * my() checks that the reply filled the user model for that uid. open and next turn the intent a
 * click started into a built activity. book places orders through PointInterface exactly as the
 * confirm page would, and the text helpers read what views show.
 */
package com.meltalio.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.OrderModel;
import com.meltalio.model.UserInfoModel;
import com.solnevan.operation.Analytic_Query;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the My-page tests (orders, records, top-up, players, more). Seed users of these tests only:
 * 606 (13806060606 / 123456: orders 606001-606004, balance and points records, cards 880000000606/607) and
 * 607 (13806060607 / 123456: no records at all).
 */
public class MySteps {
	public static final String USER = "606";
	public static final String EMPTY_USER = "607";

	/** The state a login leaves, without the requests. */
	public static void loggedIn(String uid) {
		// Calls Host.prepare before setting the login fields, so the fields are set on the state
		// it leaves.
		Host.prepare();
		CustomApp.isLogin = true;
		CustomApp.app.uid = uid;
		// The token and userModel are replaced, so nothing from an earlier login remains; my()
		// later checks that the profile reply has filled the model.
		CustomApp.app.token = "";
		CustomApp.app.userModel = new UserInfoModel();
	}

	/** The My tab's page, built with the intent MeltaLioActivity.loadActivity builds; its profile reply is in. */
	public static MyActivity my() {
		// setup() takes the page through create, start and resume, which sends its profile
		// request.
		MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
		// Lets the profile reply run; the assertion then proves it reached userModel for the
		// logged-in uid.
		Host.settle();
		assertEquals(CustomApp.app.uid, CustomApp.app.userModel.getUid());
		return my;
	}

	/** Clicks the view, takes the activity it started and builds it with that very intent. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		return next(from, cls);
	}

	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started page
		// can be taken only once, and it gives null when nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		// Comparing the component's class name makes a wrong target fail here instead of building
		// the wrong page.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}


	/**
	 * Books an unpaid order of course 1001 for tomorrow 09:00, with the ino 67 request ConfirmOrderActivity
	 * builds; returns its oid.
	 */
	public static String book(Activity page, double price) throws Exception {
		// Tomorrow at 09:00; only hour and minute are set, so seconds and milliseconds stay those
		// of the current time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		// The order details go out as a JSON string nested inside the request object.
		JSONObject oinfo = new JSONObject().put("pcontent", "18洞果岭+球童+球车").put("palynumber", 1)
				.put("palyname", "陈明").put("palyertel", "13806060606").put("contacts", "陈明").put("gtcount", 0)
				.put("gsupplier", "明湖球会预订部").put("gsuppliertel", "0755-26000002").put("costprice", "490")
				.put("accompany", new JSONArray());
		JSONObject json = new JSONObject().put("ino", 67).put("uid", CustomApp.app.uid).put("gid", "1001")
				.put("oprice", price).put("ptime", c.getTimeInMillis()).put("oinfo", oinfo.toString())
				.put("ptid", "1001-1").put("oway", 1).put("oclass", "1");
		// A one-element array lets the lambda store the oid it is given.
		final String[] oid = { null };
		// The request is a JSON array holding the one object; the callback takes the oid from the
		// reply's getObj.
		new PointInterface(ba -> oid[0] = (String) ((Analytic_Query) ba).getObj(), page)
				.getDataWithoutDialog(new JSONArray().put(json).toString());
		// book returns only after the reply has set the oid.
		assertTrue(Host.idleUntil(() -> oid[0] != null));
		return oid[0];
	}

	/** The list row of the order oid. */
	public static int row(ListView lv, String oid) {
		// A linear scan over the adapter's OrderModel items; an order that isn't listed fails the
		// test with an AssertionError.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (oid.equals(((OrderModel) lv.getAdapter().getItem(i)).getOid())) {
				return i;
			}
		}
		throw new AssertionError("order " + oid + " not listed");
	}

	public static String text(View root, int id) {
		// For a row view taken from an adapter; the id must name a TextView, or the cast throws.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity page, int id) {
		// The same read for a page's own views.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The texts shown under root, depth first. */
	public static List<String> texts(View root) {
		// A parent's text comes before its children's. EditText and Button are TextViews, so their
		// texts are collected as well.
		List<String> found = new ArrayList<String>();
		if (root instanceof TextView) {
			found.add(((TextView) root).getText().toString());
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return found;
	}

	public static String toast() {
		// The latest toast's text, or null if none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
