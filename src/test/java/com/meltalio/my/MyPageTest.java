/*
 * Robolectric tests of the My page, its points exchange and the information edit page, all driven
 * through the AccountSteps helpers. Each test starts from main(), fakes a login with loggedIn, and
 * reaches the page through openMy. openMy is also what fires the profile request, so values set on
 * the server side only show on a later openMy. Assertions read both the views and the fields of
 * CustomApp.app. exchange and pickCity drive dialogs and chained result-returning pages by hand,
 * and openInfo always passes through a fresh My page.
 */
package com.meltalio.my;

import static com.meltalio.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.model.District;
import com.meltalio.reserve.SelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The My page with balance and points, points exchange, editing my information. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void myPageShowsBalanceAndPoints() {
		Activity main = main();
		// Each row is uid, phone, expected balance and expected points; two users show that the
		// values follow the logged-in user rather than staying at the first user's.
		String[][] users = { { "3", "13700000003", "150", "80" }, { "4", "13700000004", "88", "45" } };
		for (String[] u : users) {
			loggedIn(u[0], u[1]);
			// This first visit only sends the profile request, so its reply is checked on
			// CustomApp.app and not on this page's views.
			openMy(main);
			// The page's profile request refreshes the values the next visit shows.
			assertEquals(u[2], CustomApp.app.uvantages);
			assertEquals(u[3], CustomApp.app.uintegral);
			// A second visit renders what the first reply stored; for user 3 that is "余额：150元" and
			// "积分：80".
			MyActivity my = openMy(main);
			assertEquals(u[1] + "，欢迎您！", text(my, R.id.tv_myaccount));
			assertEquals("余额：" + u[2] + "元", text(my, R.id.tv_balance));
			assertEquals("积分：" + u[3], text(my, R.id.tv_points));
		}
	}

	@Test
	public void myPageSessionExpired() {
		Activity main = main();
		loggedIn("3", "13700000003");
		// A token the server rejects makes the profile request fail with the session-expired
		// reply.
		CustomApp.app.token = "expired";
		openMy(main);
		assertEquals("登录已过期，请重新登录", toast());
		// The timeout flag lives in the CustomApp.pre preferences, so it outlasts the page that
		// set it.
		assertTrue(CustomApp.pre.getBoolean("isTimeout"));
		// Still marked logged in, the login page stays open to log in again.
		assertFalse(next(LoginActivity.class).isFinishing());
	}

	/**
	 * Clicks the exchange row and confirms with the positive button; the reply comes later, so
	 * callers wait on the views with Host.idleUntil.
	 */
	private static void exchange(MyActivity my) {
		my.findViewById(R.id.lay_points_exchange).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void pointsExchange() {
		Activity main = main();
		loggedIn("5", "13700000005");
		MyActivity my = openMy(main);
		exchange(my);
		// 1250 points make 12 yuan at 100 a yuan: 50 points stay, the balance of 10 becomes 22.
		assertTrue(Host.idleUntil(() -> "积分：50".equals(text(my, R.id.tv_points))));
		assertEquals("余额：22元", text(my, R.id.tv_balance));
	}

	@Test
	public void pointsExchangeRefused() {
		Activity main = main();
		loggedIn("4", "13700000004");
		MyActivity my = openMy(main);
		// The points text before the attempt, compared afterwards to show the refusal changed
		// nothing.
		String shown = text(my, R.id.tv_points);
		exchange(my);
		assertTrue(Host.idleUntil(() -> "积分满100才能兑换".equals(toast())));
		assertEquals(shown, text(my, R.id.tv_points));
		// User 4 holds 45 points, which is under the 100 the toast asks for, so the stored value
		// stays too.
		assertEquals("45", CustomApp.app.uintegral);
	}

	/** Picks the named rows down the city list, each level its own page, and hands the result back up. */
	private static void pickCity(Activity caller, IntentForResult started, String... names) {
		// Builds the pick page from the very intent the caller started, so its extras and request
		// match. The scan has no end check, so names[0] must be one of the listed District names.
		SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class, started.intent).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.lv_city);
		int row = 0;
		while (!((District) list.getAdapter().getItem(row)).getName().equals(names[0])) {
			row++;
		}
		// The row index serves as both position and id of the click.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// More names mean the click opened a deeper level, which is handled by recursion with the
		// pick page as caller; for {"广东省", "广州"} the province page opens the city page, 广州 is
		// picked there, and its result is handed back to the province page before that page
		// reports to info.
		if (names.length > 1) {
			pickCity(pick, shadowOf(pick).getNextStartedActivityForResult(),
					java.util.Arrays.copyOfRange(names, 1, names.length));
		}
		// A level must have finished by now, either straight after its pick or after taking its
		// child's result.
		assertTrue(pick.isFinishing());
		// Robolectric delivers no results on its own, so the child's code and intent are fed to
		// the caller's onActivityResult here.
		shadowOf(caller).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	/**
	 * Opening through a new My page each time sends the profile request that fills the information
	 * page.
	 */
	private static MyInformationActivity openInfo(Activity main) {
		openMy(main).findViewById(R.id.lay_my_info).performClick();
		return next(MyInformationActivity.class);
	}

	@Test
	public void myInformationEdit() {
		Activity main = main();
		// uid, phone, nickname, gender button, birthday y/m/d, city rows
		Object[][] items = { { "5", "13700000005", "五哥", R.id.ck_female, 1976, 1, 29, new String[] { "广东省", "广州" } },
				{ "6", "13700000006", "六姐", R.id.ck_male, 1989, 11, 1, new String[] { "上海" } } };
		for (Object[] it : items) {
			String[] city = (String[]) it[7];
			// Only the last level's name is expected in the city field.
			String cityName = city[city.length - 1];
			loggedIn((String) it[0], (String) it[1]);
			MyInformationActivity info = openInfo(main);
			EditText nickname = (EditText) info.findViewById(R.id.text_nickname);
			assertEquals(it[1], text(info, R.id.text_username));
			assertEquals(CustomApp.app.userModel.getUnickname(), nickname.getText().toString());
			// Read-only until the edit button: no city list, no date picker.
			assertFalse(nickname.isEnabled());
			// In read-only mode a click on the city field must start nothing for result.
			info.findViewById(R.id.text_city).performClick();
			assertNull(shadowOf(info).getNextStartedActivityForResult());
			info.findViewById(R.id.text_birth).performClick();
			// In read-only mode no date picker may be the latest dialog.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);

			// The first press of the right button switches to edit mode; a second press saves.
			info.findViewById(R.id.btn_right).performClick();
			assertTrue(nickname.isEnabled());
			nickname.setText((String) it[2]);
			((EditText) info.findViewById(R.id.text_realname)).setText("实名" + it[0]);
			// Clicks the gender button named by the row.
			info.findViewById((Integer) it[3]).performClick();
			info.findViewById(R.id.text_birth).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
			date.updateDate((Integer) it[4], (Integer) it[5], (Integer) it[6]);
			date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The field shows the one-based month without padding: 1976, 1, 29 gives "1976-2-29"
			// and 1989, 11, 1 gives "1989-12-1".
			String birthday = it[4] + "-" + ((Integer) it[5] + 1) + "-" + it[6];
			// An effectively final copy for the lambda, since info is reassigned below.
			MyInformationActivity page = info;
			assertTrue(Host.idleUntil(() -> birthday.equals(text(page, R.id.text_birth))));
			info.findViewById(R.id.text_city).performClick();
			IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
			// The page must ask for the city with request code 8.
			assertEquals(8, started.requestCode);
			pickCity(info, started, city);
			assertEquals(cityName, text(info, R.id.text_city));
			info.findViewById(R.id.btn_right).performClick();
			// The save is done once the fields are locked again.
			assertTrue(Host.idleUntil(() -> !nickname.isEnabled()));
			assertEquals("修改成功", toast());

			// The stand-in holds it: the My page's next profile request fills the page opened again.
			info = openInfo(main);
			assertEquals(it[2], text(info, R.id.text_nickname));
			assertEquals("实名" + it[0], text(info, R.id.text_realname));
			assertEquals(birthday, text(info, R.id.text_birth));
			assertEquals(cityName, text(info, R.id.text_city));
			// The shown gender text follows which button the row clicked.
			String gender = (Integer) it[3] == R.id.ck_female ? "女" : "男";
			assertEquals(gender, text(info, R.id.text_gandershow));

			// Saved again without touching the gender, it keeps the one it had.
			info.findViewById(R.id.btn_right).performClick();
			// Enter edit mode and save straight away, then settle so the save reply is in before
			// the page is opened again.
			info.findViewById(R.id.btn_right).performClick();
			Host.settle();
			assertEquals(gender, text(openInfo(main), R.id.text_gandershow));
		}
	}
}
