/*
 * Tests the booking flow: details page, then BeginReserveActivity or BeginTrainReserveActivity,
 * then ConfirmOrderActivity, then payment or order details. Each page is built by Robolectric from
 * the intent the previous one started. The player and partner pickers are run as activities of
 * their own, and their results are handed back with receiveResult, as a real return would do. The
 * saved "players" preference lasts across pages and across loop rounds, so tests that need a known
 * list write it before the booking page is built. Expected amounts are recomputed from the seeded
 * weekday and weekend prices through BookSteps.base, so they hold on any run day.
 */
package com.meltalio.reserve;

import static com.meltalio.reserve.BookSteps.base;
import static com.meltalio.reserve.BookSteps.day;
import static com.meltalio.reserve.BookSteps.find;
import static com.meltalio.reserve.BookSteps.open;
import static com.meltalio.reserve.BookSteps.started;
import static com.meltalio.reserve.BookSteps.text;
import static com.meltalio.reserve.BookSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.partner.AreaSteps;
import com.meltalio.model.Partner;
import com.meltalio.model.ReserveInfo;
import com.meltalio.my.OrderDetailsActivity;
import com.meltalio.my.PlayersActivity;
import com.meltalio.partner.PartnerActivity;
import com.meltalio.reserve.BookSteps.Details;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a tee time or practice bays from a price row, and confirming the order. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Test
	public void bookATeeTimeWithPlayersKeptAndACoachOrCaddieThePricesFollow() throws Exception {
		BookSteps.login("1");
		// course, weekday and weekend price, offer, player, partner list button and boxes
		Object[][] courses = { { "明湖高尔夫球会", 580, 880, 50, "张三", R.id.btn_add_coach, R.id.lay_loadcheckbox_coach },
				{ "云山高尔夫俱乐部", 480, 760, 0, "李四", R.id.btn_add_beauty, R.id.lay_loadcheckbox_beauty } };
		// kept collects the player names added so far, comma-joined; while it is empty,
		// "".split(",") yields one empty string, which the check below skips.
		String kept = "";
		for (Object[] c : courses) {
			Details d = open(false, 9, (String) c[0]);
			d.teeTime("09:00", 0);
			// The booking page is built from the intent that the row's reserve tap started, so
			// that tap must have started something.
			Activity book = Robolectric.buildActivity(BeginReserveActivity.class, d.reserve(0)).setup().get();
			assertEquals("打球时间：" + GolfCourseDetailsActivity.playTime, text(book, R.id.tv_playTime));
			// unit is what one player pays online, the day's base price less the offer. For
			// example, the first course on a weekday gives 580 - 50 = 530, shown as "530.0"
			// because unit is a float.
			float unit = base(day(), (Integer) c[1], (Integer) c[2]) - (Integer) c[3];
			// Only the second course adds 200 to the full price; the details list shows that same
			// +200 in CourseDetailsTest.
			float total = base(day(), (Integer) c[1], (Integer) c[2]) + (c[0].equals("云山高尔夫俱乐部") ? 200 : 0);
			assertEquals("在线支付\n" + unit + "元", text(book, R.id.O_price));
			for (String name : kept.split(",")) { // players added before are kept for the next booking
				assertTrue(name.isEmpty() || withText(book.findViewById(R.id.lay_loadcheckbox), name) != null);
			}

			// The add button opens PlayersActivity for a result; the name is typed and added, and
			// btn_right ends the picker.
			book.findViewById(R.id.btn_add).performClick();
			IntentForResult toPlayers = shadowOf(book).getNextStartedActivityForResult();
			Activity players = Robolectric.buildActivity(PlayersActivity.class, toPlayers.intent).setup().get();
			((EditText) players.findViewById(R.id.et_player_name)).setText((String) c[4]);
			players.findViewById(R.id.btn_add_player).performClick();
			players.findViewById(R.id.btn_right).performClick();
			kept += (kept.isEmpty() ? "" : ",") + c[4];
			// The preference must hold every name entered in all rounds so far, which is what
			// makes the next round's booking page show them.
			assertEquals("{\"players\":\"" + kept + "\"}", CustomApp.pre.getString("players"));
			// Feeds the picker's result back so the booking page rebuilds its player boxes before
			// one is checked.
			shadowOf(book).receiveResult(toPlayers.intent, shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());
			((CheckBox) withText(book.findViewById(R.id.lay_loadcheckbox), (String) c[4])).setChecked(true);
			// Checking the first player leaves the online price unchanged, because it already
			// covers one player.
			assertEquals("在线支付\n" + unit + "元", text(book, R.id.O_price));

			// Null takes the first partner on the list; its aprice is then added once to the
			// online amount.
			Partner partner = choose(book, (Integer) c[5], null);
			((CheckBox) withText(book.findViewById((Integer) c[6]), partner.getaNickname())).setChecked(true);
			float cost = Float.parseFloat(partner.getAprice());
			// One player plus one partner doubles the unit and adds the partner's price, for
			// example 530 * 2 + cost. The total doubles the full price instead: 580 * 2 = 1160.0
			// on a weekday at the first course.
			assertEquals("在线支付\n" + (unit * 2 + cost) + "元", text(book, R.id.O_price));
			assertEquals("总价\n" + total * 2 + "元", text(book, R.id.O_total_price));

			((EditText) book.findViewById(R.id.et_userPhone)).setText("13800000000");
			// With a phone and a checked player the tap must start the confirm page; palynumber
			// counts both the player and the partner.
			book.findViewById(R.id.btn_next).performClick();
			Intent confirm = started(ConfirmOrderActivity.class);
			assertEquals(2, confirm.getIntExtra("palynumber", 0));
			assertEquals(c[4], confirm.getStringExtra("palyname"));
			assertEquals(cost, confirm.getFloatExtra("partnercost", -1), 0);
		}
	}

	@Test
	public void aTeeTimeIsRefusedWithoutAPhoneOrAPlayer() throws Exception {
		BookSteps.login("1");
		Details d = open(false, 9, "明湖高尔夫球会");
		d.teeTime("09:00", 0);
		Activity book = Robolectric.buildActivity(BeginReserveActivity.class, d.reserve(0)).setup().get();
		// The first tap has no phone and gets the phone toast; the second has a phone but no
		// checked player and gets the player toast; neither tap starts a page.
		book.findViewById(R.id.btn_next).performClick();
		assertEquals(book.getString(R.string.msg_begin_reserve_tel), ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.et_userPhone)).setText("13800000000");
		book.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择/添加打球人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void playersDeletedInThePickerLeaveTheCountAndANameInsideAnotherIsItsOwn() throws Exception {
		BookSteps.login("1");
		Details d = open(false, 9, "明湖高尔夫球会");
		d.teeTime("09:00", 0);
		// Written before the booking page is built so its boxes come from this list; the second
		// name is contained in the first, so the boxes must match whole names.
		CustomApp.pre.saveString("players", "{\"players\":\"王小明,小明,张三\"}");
		Activity book = Robolectric.buildActivity(BeginReserveActivity.class, d.reserve(0)).setup().get();
		ViewGroup boxes = (ViewGroup) book.findViewById(R.id.lay_loadcheckbox);
		for (String name : new String[] { "王小明", "小明", "张三" }) {
			((CheckBox) withText(boxes, name)).setChecked(true);
		}
		((CheckBox) withText(boxes, "小明")).setChecked(false);

		// 张三 is deleted in the player picker.
		book.findViewById(R.id.btn_add).performClick();
		IntentForResult toPlayers = shadowOf(book).getNextStartedActivityForResult();
		Activity players = Robolectric.buildActivity(PlayersActivity.class, toPlayers.intent).setup().get();
		ListView list = (ListView) players.findViewById(R.id.lv_players);
		// Long-clicking position 2 targets the third saved name; after the dialog's confirm,
		// idling the main looper runs the queued work so the list is updated before the picker
		// returns.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		players.findViewById(R.id.btn_right).performClick();
		shadowOf(book).receiveResult(toPlayers.intent, shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());
		// After the return, the deleted name's box is gone and the others keep their state,
		// including the contained name staying unchecked.
		assertTrue(((CheckBox) withText(boxes, "王小明")).isChecked());
		assertFalse(((CheckBox) withText(boxes, "小明")).isChecked());
		assertNull(withText(boxes, "张三"));
		// One checked player leaves the total at one base price, printed from a float, for example
		// "580.0".
		assertEquals("总价\n" + (float) base(day(), 580, 880) + "元", text(book, R.id.O_total_price));

		((EditText) book.findViewById(R.id.et_userPhone)).setText("13800000000");
		book.findViewById(R.id.btn_next).performClick();
		Intent confirm = started(ConfirmOrderActivity.class);
		assertEquals(1, confirm.getIntExtra("palynumber", 0));
		assertEquals("王小明", confirm.getStringExtra("palyname"));
	}

	@Test
	public void companionsNeedAPlayerBesideThemAndOneDroppedLeavesTheCountAndTheCost() throws Exception {
		BookSteps.login("1");
		Details d = open(false, 9, "明湖高尔夫球会");
		d.teeTime("09:00", 0);
		// A Sunday, when 张教练 works, and so does 小静, a caddie with no price of her own.
		Calendar sunday = Calendar.getInstance();
		// Walks forward from two days ahead to the first Sunday, at most six steps, and uses day()
		// itself when it already is a Sunday.
		sunday.setTimeInMillis(day());
		while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			sunday.add(Calendar.DATE, 1);
		}
		// The old adapter is kept so the wait below ends only when the date change has replaced
		// the list, not on the list already shown.
		final Object before = d.prices().getAdapter();
		d.page.findViewById(R.id.btn_setDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(sunday.get(Calendar.YEAR), sunday.get(Calendar.MONTH), sunday.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> d.prices().getAdapter() != before && d.price(0) != null));
		// One saved player, whose box stays unchecked until after the first refusal.
		CustomApp.pre.saveString("players", "{\"players\":\"王小明\"}");
		Activity book = Robolectric.buildActivity(BeginReserveActivity.class, d.reserve(0)).setup().get();
		choose(book, R.id.btn_add_coach, "张教练");
		((CheckBox) withText(book.findViewById(R.id.lay_loadcheckbox_coach), "张教练")).setChecked(true);
		choose(book, R.id.btn_add_beauty, "小静");
		((CheckBox) withText(book.findViewById(R.id.lay_loadcheckbox_beauty), "小静")).setChecked(true);
		((EditText) book.findViewById(R.id.et_userPhone)).setText("13800000000");
		// Empties the queue so the assertNull below sees only what the next tap starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		book.findViewById(R.id.btn_next).performClick();
		// Partners checked without a player are refused with the same toast as having no player at
		// all.
		assertEquals("请选择/添加打球人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With a player: he and the coach play, the caddie does not.
		((CheckBox) withText(book.findViewById(R.id.lay_loadcheckbox), "王小明")).setChecked(true);
		book.findViewById(R.id.btn_next).performClick();
		Intent confirm = started(ConfirmOrderActivity.class);
		// palynumber 2 counts the player and the coach, while accompany lists both partners;
		// partnercost is their summed price, 300.
		assertEquals(2, confirm.getIntExtra("palynumber", 0));
		assertEquals(2, ((List<?>) confirm.getSerializableExtra("accompany")).size());
		assertEquals(300, confirm.getFloatExtra("partnercost", -1), 0);

		// 张教练, chosen again in the partner screen, is dropped.
		choose(book, R.id.btn_add_coach, "张教练");
		assertNull(withText(book.findViewById(R.id.lay_loadcheckbox_coach), "张教练"));
		book.findViewById(R.id.btn_next).performClick();
		confirm = started(ConfirmOrderActivity.class);
		assertEquals(1, confirm.getIntExtra("palynumber", 0));
		assertEquals(0, confirm.getFloatExtra("partnercost", -1), 0);
	}

	@Test
	public void bookPracticeBaysByHoursOrBoxesWithTotals() throws Exception {
		BookSteps.login("1");
		// range, price row, its weekday and weekend price, offer, unit, least amount and step
		Object[][] ranges = { { "南山高尔夫练习场", 1, 80, 100, 5, "小时", 0.5f, 0.5f }, { "福田高尔夫练习中心", 0, 35, 50, 0, "盒", 1f, 1f } };
		for (Object[] r : ranges) {
			Details d = open(true, 9, (String) r[0]);
			d.teeTime("09:00", (Integer) r[1]);
			final Activity bays = Robolectric.buildActivity(BeginTrainReserveActivity.class, d.reserve((Integer) r[1])).setup().get();
			// unit is the price per hour or per box, the day's base less the offer; least is the
			// starting amount and step the plus/minus increment. For example, the first range on a
			// weekday gives 80 - 5 = 75 per hour.
			float unit = base(day(), (Integer) r[2], (Integer) r[3]) - (Integer) r[4], least = (Float) r[6], step = (Float) r[7];
			final ViewGroup rows = (ViewGroup) bays.findViewById(R.id.lay_loadbutton_time);
			((Spinner) bays.findViewById(R.id.tv_play_num)).setSelection(1); // two bays
			// Spinner position 1 asks for two bays, and one amount row is added per bay.
			assertTrue(Host.idleUntil(() -> rows.getChildCount() == 2));
			assertEquals(r[5], text(rows.getChildAt(1), R.id.tv_play_unit));
			// Minus at the least amount leaves it where it is.
			rows.getChildAt(0).findViewById(R.id.btn_play_minus).performClick(); // stays at the least
			rows.getChildAt(1).findViewById(R.id.btn_play_plus).performClick();
			assertEquals("" + least, text(rows.getChildAt(0), R.id.tv_play_value));
			assertEquals("" + (least + step), text(rows.getChildAt(1), R.id.tv_play_value));
			// For example, on a weekday at the first range: 0.5 * 75 + 1.0 * 75 = 112.5.
			assertEquals("在线支付\n" + (least * unit + (least + step) * unit) + "元", text(bays, R.id.O_price));
			((CheckBox) bays.findViewById(R.id.ck_all)).setChecked(true); // all bays as the first
			// ck_all copies the first bay's amount to every bay, so the price becomes 0.5 * 2 * 75
			// = 75.0.
			assertEquals("在线支付\n" + least * 2 * unit + "元", text(bays, R.id.O_price));
			// With ck_all on, plus on the second bay also raises the first, so both show least +
			// step: 1.0 * 2 * 75 = 150.0.
			rows.getChildAt(1).findViewById(R.id.btn_play_plus).performClick();
			assertEquals("" + (least + step), text(rows.getChildAt(0), R.id.tv_play_value));
			assertEquals("在线支付\n" + (least + step) * 2 * unit + "元", text(bays, R.id.O_price));

			bays.findViewById(R.id.btn_next).performClick();
			Intent confirm = started(ConfirmOrderActivity.class);
			assertEquals("TrainReserve", confirm.getStringExtra("type"));
			assertEquals(2, confirm.getIntExtra("palynumber", 0));
			// totalNum sums the amounts over the bays, for example 2.0 hours at the first range.
			assertEquals((least + step) * 2, confirm.getFloatExtra("totalNum", 0), 0);
			float each = least + step;
			// pcontent holds the unit, each bay's amount and their sum in brackets. For the boxes
			// range each bay holds 2.0, so the sum reads 4.0.
			assertEquals(r[5] + " 打位1:" + each + r[5] + "、打位2:" + each + r[5] + "（计：" + each * 2 + r[5] + "）",
					confirm.getStringExtra("pcontent"));
		}
	}

	@Test
	public void confirmingCreatesTheOrderAndOpensThePaymentOrTheFreeOrder() throws Exception {
		BookSteps.login("1");
		// the confirm page, what it asks online, then the page it opens, the order's state there and its supplier
		Object[][] orders = { { teeTime("明湖高尔夫球会"), (float) base(day(), 580, 880) - 50, OnlinePayActivity.class, "等待付款", "明湖球会预订部" },
				{ bays("福田高尔夫练习中心", 0), (float) base(day(), 35, 50), OnlinePayActivity.class, "等待付款", "福田练习中心" },
				{ bays("南山高尔夫练习场", 2), 0f, OrderDetailsActivity.class, "处理中", "南山练习场" } }; // the free trial box
		// All three intents were built before the loop, each by running a full booking, so every
		// round starts from a finished booking. The amounts are per unit: the tee time less its
		// offer, and the boxes range without one.
		for (Object[] o : orders) {
			Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, (Intent) o[0]).setup().get();
			// The order text must show the online amount, for example "530.0" at the first course
			// on a weekday, and must end with the supplier.
			assertTrue(text(confirm, R.id.tv_order_content).contains("在线支付：" + o[1]));
			assertTrue(text(confirm, R.id.tv_order_content).endsWith("供应商家：" + o[4]));
			confirm.findViewById(R.id.btn_submit_order).performClick();
			// peek waits without taking the intent; started then takes it and checks its class.
			assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
			Intent next = started((Class<?>) o[2]);
			// Paid orders open OnlinePayActivity with oprice as the float's text. The zero-priced
			// row skips payment and only toasts submit_success.
			if (o[2] == OnlinePayActivity.class) {
				assertEquals("" + o[1], next.getStringExtra("oprice"));
				assertTrue(next.getBooleanExtra("isSubmit", false));
			} else {
				assertEquals(confirm.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
			}
			// The order details page is opened from the oid alone and polled until the state the
			// server reports is shown.
			final Activity order = Robolectric.buildActivity(OrderDetailsActivity.class,
					new Intent().putExtra("oid", next.getStringExtra("oid"))).setup().get();
			final String state = "订单状态: " + o[3];
			assertTrue(Host.idleUntil(() -> state.equals(text(order, R.id.tv_order_state))));
			assertTrue(text(order, R.id.tv_order_content).contains("供应商家: " + o[4] + "\n"));
			// The order's course name must equal the name in the ReserveInfo that the confirm
			// intent carried.
			assertEquals(((ReserveInfo) ((Intent) o[0]).getSerializableExtra("reserveInfo")).getGolfCourseName(),
					text(order, R.id.tv_courseName));
		}
	}

	@Test
	public void anExpiredSessionIsToldAndSentToLogIn() throws Exception {
		BookSteps.login("1");
		Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, teeTime("云山高尔夫俱乐部")).setup().get();
		// The token is replaced only after the confirm page is built, so the booking flow before
		// it ran with the empty token and only the submit meets "expired".
		CustomApp.app.token = "expired";
		confirm.findViewById(R.id.btn_submit_order).performClick();
		assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		started(LoginActivity.class);
		assertEquals(confirm.getString(R.string.relogin), ShadowToast.getTextOfLatestToast());
		// The refused session is also recorded in the preferences under isTimeout.
		assertTrue(CustomApp.pre.getBoolean("isTimeout"));
	}

	/**
	 * Opens the partner screen from the booking page's button, taps 约Ta on the row of the partner
	 * named (the first row when null) and hands the choice back; returns that partner.
	 */
	private static Partner choose(Activity book, int button, String name) {
		// When given, name must be on the shown list; otherwise the loop below runs past the
		// adapter's last row.
		book.findViewById(button).performClick();
		IntentForResult toPartners = shadowOf(book).getNextStartedActivityForResult();
		final Activity partners = Robolectric.buildActivity(PartnerActivity.class, toPartners.intent).setup().get();
		final ListView list = AreaSteps.shownList(partners);
		// The partner list loads after the activity starts, so choosing waits for at least one
		// row.
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		int row = 0;
		while (name != null && !name.equals(((Partner) list.getAdapter().getItem(row)).getaNickname())) {
			row++;
		}
		// A fresh row view is built so btn_choose fires the listener the adapter attaches;
		// btn_right then ends the picker with the choice.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_choose).performClick();
		partners.findViewById(R.id.btn_right).performClick();
		shadowOf(book).receiveResult(toPartners.intent, shadowOf(partners).getResultCode(), shadowOf(partners).getResultIntent());
		// The partner is read from the same adapter row after the result is handed back, so it is
		// the one the booking page now shows.
		return (Partner) list.getAdapter().getItem(row);
	}

	/** The confirm page's intent for one player at 09:00 at the course. */
	private static Intent teeTime(String course) throws Exception {
		Details d = open(false, 9, course);
		d.teeTime("09:00", 0);
		// Written before the booking page is built so that exactly this one player's box appears.
		CustomApp.pre.saveString("players", "{\"players\":\"王小明\"}");
		Activity book = Robolectric.buildActivity(BeginReserveActivity.class, d.reserve(0)).setup().get();
		((CheckBox) withText(book.findViewById(R.id.lay_loadcheckbox), "王小明")).setChecked(true);
		((EditText) book.findViewById(R.id.et_userPhone)).setText("13800000000");
		book.findViewById(R.id.btn_next).performClick();
		return started(ConfirmOrderActivity.class);
	}

	/** The confirm page's intent for one bay of the price row at 09:00 at the range. */
	private static Intent bays(String range, int row) throws Exception {
		Details d = open(true, 9, range);
		d.teeTime("09:00", row);
		// Nothing is changed on the bays page, so the confirm intent carries one bay at the row's
		// starting amount.
		Activity bays = Robolectric.buildActivity(BeginTrainReserveActivity.class, d.reserve(row)).setup().get();
		((EditText) bays.findViewById(R.id.et_userPhone)).setText("13800000000");
		bays.findViewById(R.id.btn_next).performClick();
		return started(ConfirmOrderActivity.class);
	}
}
