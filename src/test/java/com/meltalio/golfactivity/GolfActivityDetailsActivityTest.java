/*
 * Tests an event's details page and booking from it. openEvent walks from the events tab to a
 * chosen row and waits for the details to load. logIn sets the app's login statics directly. The
 * tests then follow booking to payment, booking a free event straight into its order, and the
 * three refusals: logged out, full, and an event no longer on the server.
 */
package com.meltalio.golfactivity;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.my.OrderDetailsActivity;
import com.meltalio.reserve.ConfirmActivityOrderActivity;
import com.meltalio.reserve.OnlinePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** An event's details and booking it. */
@RunWith(RobolectricTestRunner.class)
public class GolfActivityDetailsActivityTest {

	/** Opens the events tab, taps tab lay (0 for the first) and the row at position; returns the details page once loaded. */
	private static Activity openEvent(int lay, int pageIndex, int position, final String name) throws Exception {
		// lay is a category label's view id, or 0 to stay on the first category. pageIndex chooses
		// the pager page whose list is read, and name is the title to wait for.
		Activity page = openTab(R.id.lay_activity);
		ViewPager pager = (ViewPager) page.findViewById(R.id.content_viewpager);
		// The loading dialog keeps the tabs from a tap until the first page has come.
		waitSomeRows(list(pager, 0));
		// A lay of 0 skips the tap, so pageIndex should then be 0.
		if (lay != 0) {
			page.findViewById(lay).performClick();
		}
		ListView events = list(pager, pageIndex);
		waitSomeRows(events);
		tapRow(events, position);
		// startNext starts the details activity that the row tap asked for.
		final Activity details = startNext();
		// The details load asynchronously. Waiting for the title means the other fields are filled
		// before the caller reads them.
		assertTrue(Host.idleUntil(() -> text(details, R.id.tv_activity_title).equals(name)));
		return details;
	}

	/** Logged in as user 401, whom only these tests book for. */
	private static void logIn() {
		// The login statics are set directly and no login request is made; the token is left
		// empty.
		CustomApp.isLogin = true;
		CustomApp.app.uid = "401";
		CustomApp.app.token = "";
	}

	@Test
	public void bookingAnEventGoesOnToPayment() throws Exception {
		Host.prepare();
		logIn();
		Activity details = openEvent(0, 0, 0, "海南三亚高尔夫四日游");
		assertEquals("三亚两大球场畅打，含往返机票与酒店。", text(details, R.id.tv_description_value));
		assertEquals("旅游打球", text(details, R.id.tv_style_value));
		assertTrue(text(details, R.id.tv_time_value).contains(" 至 "));

		details.findViewById(R.id.btn_reserve).performClick();
		Activity confirm = startNext();
		assertTrue(confirm instanceof ConfirmActivityOrderActivity);
		assertEquals("海南三亚高尔夫四日游", text(confirm, R.id.tv_courseName));
		confirm.findViewById(R.id.btn_submit_order).performClick();

		// 6800 less 800 off: the order waits to be paid.
		final Intent[] next = new Intent[1];
		assertTrue(Host.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null));
		Activity pay = start(next[0]);
		assertTrue(pay instanceof OnlinePayActivity);
		assertTrue(next[0].getStringExtra("oid").length() > 0);
		// 6800 less 800 leaves 6000, shown with one decimal place.
		assertEquals("支付金额：6000.0元", text(pay, R.id.tv_pay_price));
	}

	@Test
	public void aFreeEventIsBookedStraightIntoItsOrder() throws Exception {
		Host.prepare();
		logIn();
		// 建设银行白金卡球会日: 300 less 300 off.
		Activity details = openEvent(R.id.lay_bank, 1, 1, "建设银行白金卡球会日");
		details.findViewById(R.id.btn_reserve).performClick();
		Activity confirm = startNext();
		confirm.findViewById(R.id.btn_submit_order).performClick();

		final Intent[] next = new Intent[1];
		assertTrue(Host.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null));
		assertEquals(confirm.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		final Activity order = start(next[0]);
		assertTrue(order instanceof OrderDetailsActivity);
		assertTrue(Host.idleUntil(() -> text(order, R.id.tv_courseName).equals("建设银行白金卡球会日")));
	}

	@Test
	public void refusedWhenLoggedOutFullOrGone() throws Exception {
		Host.prepare();
		// A uid of "-1" is the logged-out value that the logout test in MoreTest also checks.
		CustomApp.isLogin = false;
		CustomApp.app.uid = "-1";
		Activity open = openEvent(0, 0, 0, "海南三亚高尔夫四日游");
		open.findViewById(R.id.btn_reserve).performClick();
		// Logged out, the reserve tap goes straight to the login page.
		Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// 泰国清迈冬季畅打 is full.
		Activity full = openEvent(0, 0, 2, "泰国清迈冬季畅打");
		full.findViewById(R.id.btn_reserve).performClick();
		assertEquals("不可预订", ShadowToast.getTextOfLatestToast());
		// For a full event there is only the toast; no activity is started.
		assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// An event no longer on the server: the page says it could not load.
		Activity gone = start(new Intent(RuntimeEnvironment.getApplication(), GolfActivityDetailsActivity.class)
				.putExtra("aid", "3999"));
		assertTrue(Host.idleUntil(() -> gone.getString(R.string.loadfaild).equals(ShadowToast.getTextOfLatestToast())));
	}
}
