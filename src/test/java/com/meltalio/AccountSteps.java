/*
 * Drives the account pages as a user would: every path starts from the main screen's My tab. Each
 * page a click opens is taken from Robolectric's queue of started activities and built with its
 * own intent. loggedOut and loggedIn reset or set the static login state on CustomApp directly,
 * because those statics survive from one test to the next. Network replies are awaited with
 * Host.settle or Host.idleUntil, and SMS codes are read back from BackEndServer.
 */
package com.meltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meltalio.model.UserInfoModel;
import com.meltalio.my.MyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackEndServer;

/**
 * Shared steps of the account tests (login, register, passwords, the My tab): each goes the way the user goes,
 * from the main screen's My tab.
 */
public class AccountSteps {
	/**
	 * The last number handed out; it only ever grows within the JVM.
	 */
	private static long lastPhone;

	/** An 11-digit phone number that no one has used in this JVM. */
	public static synchronized String freshPhone() {
		// The clock modulo 10^9 gives up to nine digits, and max keeps the numbers strictly rising
		// within one millisecond: with lastPhone at 500 and a clock remainder of 400, the next
		// number is 501.
		lastPhone = Math.max(lastPhone + 1, System.currentTimeMillis() % 1000000000L);
		// Zero-padded to nine digits after "15", for eleven digits in all: 501 gives 15000000501.
		return "15" + String.format("%09d", lastPhone);
	}

	public static void loggedOut() {
		// Clears the static login fields left by an earlier test or login.
		CustomApp.isLogin = false;
		CustomApp.app.uid = "-1";
		CustomApp.app.token = "";
		CustomApp.app.userModel = new UserInfoModel();
	}

	/** The state a login leaves, without the requests: for the pages behind it. */
	public static void loggedIn(String uid, String phone) {
		CustomApp.isLogin = true;
		CustomApp.app.uid = uid;
		// The token stays empty because no login request ran.
		CustomApp.app.token = "";
		CustomApp.app.uvantages = "0";
		CustomApp.app.uintegral = "0";
		CustomApp.app.userModel = new UserInfoModel();
		// The username and uid also go into the saved preferences, as a login leaves them.
		CustomApp.pre.saveString("username", phone);
		CustomApp.pre.saveString("uid", uid);
	}

	/** The main screen, started logged out (statics outlive a test). */
	public static Activity main() {
		loggedOut();
		Activity main = Robolectric.buildActivity(MeltaLioActivity.class).setup().get();
		// Waits until the requests the main screen sent at start have been answered.
		Host.settle();
		return main;
	}


	/** Logged in, the My tab shows MyActivity, whose profile request has come back. */
	public static MyActivity openMy(Activity main) {
		main.findViewById(R.id.lay_my).performClick();
		Activity my = tab(main);
		// The My tab shows MyActivity only when the user is logged in; when logged out it starts
		// LoginActivity instead, as openLogin relies on.
		assertTrue(my instanceof MyActivity);
		Host.settle();
		return (MyActivity) my;
	}

	/** The page the last tab click loaded into the main screen. */
	public static Activity tab(Activity main) {
		// The main screen is an ActivityGroup whose tabs are local activities.
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Takes the activity started last, checks its class and builds it with that very intent. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Clearing the queue stops a later next call from taking an older started activity.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from that intent gives the page the extras the app put on it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logged out, the My tab opens the login page. */
	public static LoginActivity openLogin(Activity main) {
		// Logs out first, so the My tab starts the login page instead of showing MyActivity.
		loggedOut();
		main.findViewById(R.id.lay_my).performClick();
		return next(LoginActivity.class);
	}

	public static void submitLogin(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	public static void login(Activity main, String phone, String password) {
		LoginActivity login = openLogin(main);
		submitLogin(login, phone, password);
		// A successful login finishes the login page; if that has not happened after ten seconds,
		// idleUntil returns false and the assertion message names the phone.
		assertTrue("login " + phone, Host.idleUntil(login::isFinishing));
	}

	/** The register page reached from the login page's title button. */
	public static RegisterActivity openRegister(Activity main) {
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.btn_right).performClick();
		// Going to the register page finishes the login page.
		assertTrue(login.isFinishing());
		return next(RegisterActivity.class);
	}

	/** Asks for the SMS code and waits until the stand-in has sent one. */
	public static String requestCode(Activity page, String phone) {
		((EditText) page.findViewById(page instanceof RegisterActivity ? R.id.et_oldpwd : R.id.et_phone_number))
				.setText(phone);
		// On the register page the phone goes into et_oldpwd and elsewhere into et_phone_number;
		// the click then asks for the code.
		page.findViewById(R.id.btn_valid_code).performClick();
		// Waits for the request itself: an earlier request of the same test left its toast and its code.
		Host.settle();
		String code = BackEndServer.lastSmsCode(phone);
		assertNotNull("SMS code for " + phone, code);
		return code;
	}

	/** Fills the register page (or, opened from My, the change-password page) and submits it; null leaves a field. */
	public static void submit(RegisterActivity page, String first, String code, String password, String repeat,
			boolean clause) {
		// Null leaves a field as it is, so a register call can skip the old-password field and a
		// change call can skip the code.
		if (first != null) {
			((EditText) page.findViewById(R.id.et_oldpwd)).setText(first);
		}
		if (code != null) {
			((EditText) page.findViewById(R.id.et_valid_code)).setText(code);
		}
		((EditText) page.findViewById(R.id.et_newpwd)).setText(password);
		((EditText) page.findViewById(R.id.et_repeatpwd)).setText(repeat);
		((CheckBox) page.findViewById(R.id.clause_checkbox)).setChecked(clause);
		page.findViewById(R.id.btn_submit).performClick();
	}

	/** Registers a fresh user through the pages; the app is then logged in as that user. */
	public static String register(Activity main, String password) {
		String phone = freshPhone();
		RegisterActivity reg = openRegister(main);
		String code = requestCode(reg, phone);
		// The first field gets no value because on the register page it already holds the phone
		// that requestCode typed.
		submit(reg, null, code, password, password, true);
		assertTrue("register " + phone, Host.idleUntil(reg::isFinishing));
		return phone;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A six-digit code that is not the one sent. */
	public static String wrong(String code) {
		// Adding one modulo a million always differs from the code and stays six digits: 123456
		// gives 123457, and 999999 gives 000000.
		return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
	}
}
