/*
 * Tests OnlinePayActivity's ways to pay: from the balance, a refused short balance, UnionPay
 * through the Star_Upomp_Pay test switch, and offline with the receiving account shown. payPage
 * creates an unpaid order on the server through BookSteps.ask and builds the intent that the
 * confirm page would send. state and balance read the order's Ostate and the user's Uvantages back
 * from the server, so each test checks what the server recorded and not only what the pages show.
 * paidAndShown links a payment tap to the order details page it opens and the state shown there.
 */
package com.meltalio.reserve;

import static com.meltalio.reserve.BookSteps.ask;
import static com.meltalio.reserve.BookSteps.day;
import static com.meltalio.reserve.BookSteps.started;
import static com.meltalio.reserve.BookSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.my.OrderDetailsActivity;
import com.meltalio.my.OrderListActivity;
import com.meltalio.unionpay.Star_Upomp_Pay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying an order on OnlinePayActivity, as the confirm page or the order details open it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** A course order ("1") at 1001 or a range order ("2") at 2002 for the user, unpaid, and the pay page the confirm page opens for it. */
	private static Intent payPage(String uid, String oclass, double price) throws Exception {
		// The user is logged in first, since the order request below carries that uid.
		BookSteps.login(uid);
		boolean course = oclass.equals("1");
		// The order is placed at day() plus 9 * 3600000 ms, nine hours; gid and ptid follow the
		// order class, and the first Model entry of the answer carries the new Oid.
		String oid = ask(new JSONObject().put("ino", 67).put("uid", uid).put("token", "").put("gid", course ? "1001" : "2002")
				.put("oprice", price).put("ptime", day() + 9 * 3600000L).put("ptid", course ? "1001-1" : "2002-1").put("oway", 1)
				.put("oclass", oclass).put("oinfo", "{\"pcontent\":\"测试\",\"palynumber\":1}"))
				.getJSONArray("Model").getJSONObject(0).getString("Oid");
		// The price is sent as text of its float value, so 70.5 becomes "70.5" and 530.0 becomes
		// "530.0"; isSubmit and otype mark the intent as one from the confirm page.
		return new Intent(RuntimeEnvironment.getApplication(), OnlinePayActivity.class).putExtra("oid", oid)
				.putExtra("oprice", (float) price + "").putExtra("name", course ? "明湖高尔夫球会" : "福田高尔夫练习中心")
				.putExtra("isSubmit", true).putExtra("otype", Integer.parseInt(oclass));
	}

	/**
	 * Reads the order's Ostate back from the server; 1 is the unpaid state the tests expect before
	 * any payment.
	 */
	private static int state(String uid, Intent pay) throws Exception {
		return ask(new JSONObject().put("ino", 20).put("uid", uid).put("oid", pay.getStringExtra("oid")))
				.getJSONArray("Model").getJSONObject(0).getInt("Ostate");
	}

	/**
	 * Reads the user's Uvantages, the balance that a balance payment debits.
	 */
	private static double balance(String uid) throws Exception {
		return ask(new JSONObject().put("ino", 15).put("uid", uid)).getDouble("Uvantages");
	}

	/** Taps the button and waits for the page it opens, whose order must show state. */
	private static void paidAndShown(Activity page, int button, String state) {
		page.findViewById(button).performClick();
		// The payment answer arrives asynchronously, so the wait lasts until some activity has
		// been started, and only then is the toast read.
		assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The started OrderDetailsActivity intent is built into a real page, and its state line is
		// waited for because it loads from the server.
		final Activity order = Robolectric.buildActivity(OrderDetailsActivity.class, started(OrderDetailsActivity.class)).setup().get();
		assertTrue(Host.idleUntil(() -> ("订单状态: " + state).equals(text(order, R.id.tv_order_state))));
	}

	@Test
	public void payACourseAndARangeOrderFromTheBalance() throws Exception {
		// One course order of 530.0 and one range order of 70.5, both for user 1.
		for (Object[] o : new Object[][] { { "1", 530.0 }, { "2", 70.5 } }) {
			Intent pay = payPage("1", (String) o[0], (Double) o[1]);
			double before = balance("1");
			Activity page = Robolectric.buildActivity(OnlinePayActivity.class, pay).setup().get();
			// The price line shows the float form, so it reads 530.0元 and then 70.5元.
			assertEquals("支付金额：" + (float) (double) (Double) o[1] + "元", text(page, R.id.tv_pay_price));
			paidAndShown(page, R.id.btn_pay_balance, "付款成功");
			// The balance falls by exactly the price, within 0.001.
			assertEquals(before - (Double) o[1], balance("1"), 0.001);
		}
	}

	@Test
	public void aShortBalanceIsRefusedAndTheOrderStaysUnpaid() throws Exception {
		Host.prepare();
		// The price is 100 above user 2's current balance, so the balance is always short.
		Intent pay = payPage("2", "1", balance("2") + 100);
		Activity page = Robolectric.buildActivity(OnlinePayActivity.class, pay).setup().get();
		page.findViewById(R.id.btn_pay_balance).performClick();
		assertTrue(Host.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
		// No page is started, and the order stays at state 1.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, state("2", pay));
	}

	@Test
	public void unionPayUnpaidLeavesTheOrderUnpaidAndPaidMarksItPaid() throws Exception {
		Intent pay = payPage("1", "2", 35);
		Activity page = Robolectric.buildActivity(OnlinePayActivity.class, pay).setup().get();
		page.findViewById(R.id.btn_pay_unionpay).performClick();
		// The first tap runs with the test switch off, so UnionPay reports failure and the order
		// stays unpaid.
		assertTrue(Host.idleUntil(() -> "银联支付未成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, state("1", pay));
		try {
			// The switch is reset in finally, so later tests see an unpaid UnionPay result even if
			// this one fails.
			Star_Upomp_Pay.setPaidForTest(true);
			paidAndShown(page, R.id.btn_pay_unionpay, "付款成功");
		} finally {
			Star_Upomp_Pay.setPaidForTest(false);
		}
	}

	@Test
	public void payOfflineShowsTheAccountAndTheOrderWaitsForIt() throws Exception {
		// From the confirm page (back opens the order) and from the order details (back opens the list).
		for (boolean submitted : new boolean[] { true, false }) {
			// Without isSubmit and otype, the intent is the one the order details page would send.
			Intent pay = payPage("1", submitted ? "1" : "2", 480);
			if (!submitted) {
				pay.removeExtra("isSubmit");
				pay.removeExtra("otype");
			}
			Activity page = Robolectric.buildActivity(OnlinePayActivity.class, pay).setup().get();
			page.findViewById(R.id.btn_pay_offline).performClick();
			assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
			Activity offline = Robolectric.buildActivity(OfflinePayActivity.class, started(OfflinePayActivity.class)).setup().get();
			assertEquals(offline.getString(R.string.offline_receiver), text(offline, R.id.tv_chamberlain));
			assertEquals(offline.getString(R.string.offline_account), text(offline, R.id.tv_account));
			// Choosing offline already moves the order to state 5 on the server, before any
			// payment is made.
			assertEquals(5, state("1", pay));

			offline.findViewById(R.id.btn_right).performClick();
			// The right button starts a call to the shown phone number.
			assertEquals("tel:4000000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
			offline.findViewById(R.id.btn_left).performClick();
			// Back opens the order details with the oid when the pay page came from the confirm
			// page, and the order list without an oid when it came from the order details.
			Intent back = started(submitted ? OrderDetailsActivity.class : OrderListActivity.class);
			assertEquals(submitted ? pay.getStringExtra("oid") : null, back.getStringExtra("oid"));
		}
	}
}
