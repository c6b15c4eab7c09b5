/*
 * Tests of the order list and order details for seed user 606. setUp logs that user in; orders()
 * opens the list from a fresh My page, and details() taps a row and waits for the details reply.
 * Tests that need unpaid orders book them with MySteps.book before the list is opened, so the
 * list's request already includes them. Star_Upomp_Pay.setPaidForTest is switched on only inside
 * try and off again in finally, so the other tests run with its default.
 */
package com.meltalio.my;

import static com.meltalio.my.MySteps.open;
import static com.meltalio.my.MySteps.row;
import static com.meltalio.Host.settle;
import static com.meltalio.my.MySteps.text;
import static com.meltalio.my.MySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meltalio.AccountSteps;
import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.reserve.OnlinePayActivity;
import com.meltalio.unionpay.Star_Upomp_Pay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orders, order details, cancel, pay, message a friend. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		// Every test runs as user 606, whose orders 606001-606004 are already on record.
		MySteps.loggedIn(MySteps.USER);
	}

	/** The orders list from the My page, once its reply is shown. */
	static OrderListActivity orders() {
		OrderListActivity list = open(MySteps.my(), R.id.lay_order, OrderListActivity.class);
		settle();
		return list;
	}

	/** Taps the row of the order oid and returns its details page, once loaded. */
	static OrderDetailsActivity details(OrderListActivity list, String oid) {
		ListView lv = list.findViewById(R.id.lv_order);
		// row fails the test if the oid isn't listed.
		int at = row(lv, oid);
		lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
		OrderDetailsActivity d = MySteps.next(list, OrderDetailsActivity.class);
		settle();
		return d;
	}

	@Test
	public void listShowsOrdersAndTheirDetails() {
		OrderListActivity list = orders();
		ListView lv = list.findViewById(R.id.lv_order);
		// Each row is oid, course name and state; one order is completed and one cancelled, and
		// neither may offer a cancel button.
		String[][] rows = { { "606001", "明湖高尔夫球会", "交易成功" }, { "606004", "云山高尔夫俱乐部", "已取消" } };
		for (String[] row : rows) {
			View v = lv.getAdapter().getView(row(lv, row[0]), null, lv);
			assertEquals(row[1], text(v, R.id.tv_order_name));
			assertEquals(row[2], text(v, R.id.tv_order_state));
			OrderDetailsActivity d = details(list, row[0]);
			assertEquals(row[1], text(d, R.id.tv_courseName));
			assertEquals("订单状态: " + row[2], text(d, R.id.tv_order_state));
			assertTrue(text(d, R.id.tv_order_content).contains("订单编号: " + row[0]));
			assertEquals(View.GONE, d.findViewById(R.id.btn_cancel_order).getVisibility());
		}
	}

	@Test
	public void cancelOrders() throws Exception {
		MyActivity my = MySteps.my();
		// Both orders are booked before the list opens, so its request returns them as unpaid.
		String[] oids = { MySteps.book(my, 300), MySteps.book(my, 200) };
		OrderListActivity list = open(my, R.id.lay_order, OrderListActivity.class);
		settle();
		for (String oid : oids) {
			OrderDetailsActivity d = details(list, oid);
			assertEquals("订单状态: 等待付款", text(d, R.id.tv_order_state));
			d.findViewById(R.id.btn_cancel_order).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The cancel reply comes later, so the test waits until the button hides.
			assertTrue(Host.idleUntil(() -> d.findViewById(R.id.btn_cancel_order).getVisibility() == View.GONE));
			assertEquals(View.GONE, d.findViewById(R.id.btn_pay).getVisibility());
			assertEquals(View.VISIBLE, d.findViewById(R.id.tv_state).getVisibility());
			// The stand-in now holds the order cancelled.
			assertEquals("订单状态: 已取消", text(details(list, oid), R.id.tv_order_state));
		}
	}

	@Test
	public void payOrdersFromBalanceAndByUnionPay() throws Exception {
		MyActivity my = MySteps.my();
		String[] oids = { MySteps.book(my, 100), MySteps.book(my, 150) };
		// Lined up by index with oids: the first order is paid from the balance and the second by
		// UnionPay.
		int[] buttons = { R.id.btn_pay_balance, R.id.btn_pay_unionpay };
		OrderListActivity list = open(my, R.id.lay_order, OrderListActivity.class);
		settle();
		Star_Upomp_Pay.setPaidForTest(true);
		try {
			for (int i = 0; i < oids.length; i++) {
				OnlinePayActivity pay = open(details(list, oids[i]), R.id.btn_pay, OnlinePayActivity.class);
				assertEquals("订单名称：明湖高尔夫球会", text(pay, R.id.tv_pay_name));
				pay.findViewById(buttons[i]).performClick();
				// The pay page finishes only once the payment reply is in.
				assertTrue(Host.idleUntil(pay::isFinishing));
				assertEquals("支付成功", toast());
				// Back to the order list, which shows the order paid.
				OrderListActivity after = MySteps.next(pay, OrderListActivity.class);
				settle();
				assertEquals("订单状态: 付款成功", text(details(after, oids[i]), R.id.tv_order_state));
			}
		} finally {
			// Runs even if an assertion fails, so later tests don't inherit the setting.
			Star_Upomp_Pay.setPaidForTest(false);
		}
	}

	@Test
	public void messageAFriendAboutTheRound() {
		OrderListActivity list = orders();
		// Each row is an oid and the end of the SMS body its round should produce, with the tee
		// time and the course.
		String[][] rows = { { "606001", "08:00在明湖高尔夫球会打球。" }, { "606002", "07:30在云山高尔夫俱乐部打球。" } };
		for (String[] row : rows) {
			OrderDetailsActivity d = details(list, row[0]);
			d.findViewById(R.id.btn_message_other).performClick();
			Intent sms = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			// An empty smsto address leaves the recipient to be chosen in the SMS app.
			assertEquals("smsto:", sms.getDataString());
			assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(row[1]));
		}
	}

	/** When the order failed to load, "message a friend" does nothing: there is no round to tell of. */
	@Test
	public void messageWhenTheOrderFailedToLoad() {
		OrderListActivity list = orders();
		// The session has run out: the order does not load.
		CustomApp.app.token = "expired";
		OrderDetailsActivity d = details(list, "606001");
		assertEquals(d.getString(R.string.loadfaild), toast());
		d.findViewById(R.id.btn_message_other).performClick();
		// A null intent means the button started nothing.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/** A page of orders that failed to load is asked for again at the next stop on the last row. */
	@Test
	public void failedPageIsLoadedAgain() throws Exception {
		// A new user, whose orders are the eleven booked here: two pages.
		AccountSteps.register(AccountSteps.main(), "pages1");
		MyActivity my = MySteps.my();
		// The first order booked is kept, to check that it is in the list after the retry.
		String first = MySteps.book(my, 100);
		// Ten more orders at prices 101 to 110, eleven in all.
		for (int i = 1; i < 11; i++) {
			MySteps.book(my, 100 + i);
		}
		OrderListActivity list = orders();
		ListView lv = list.findViewById(R.id.lv_order);
		// The valid token is saved so it can be put back after the forced failure.
		String token = CustomApp.app.token;
		CustomApp.app.token = "expired";
		// The stop on the last row asks for the next page, which the expired token makes fail.
		RecordsTest.stopAtLastRow(lv);
		settle();
		assertEquals(list.getString(R.string.loadfaild), toast());
		CustomApp.app.token = token;
		RecordsTest.stopAtLastRow(lv);
		settle();
		// Eleven shows that the retried page arrived and that the first page's rows were not added
		// a second time.
		assertEquals(11, lv.getAdapter().getCount());
		row(lv, first);
	}

	/** Cancel asks first; a payment the balance cannot cover or UnionPay leaves unpaid is refused. */
	@Test
	public void orderMistakes() throws Exception {
		MyActivity my = MySteps.my();
		// A price big enough that the balance payment below must be refused.
		String oid = MySteps.book(my, 1000000);
		OrderListActivity list = open(my, R.id.lay_order, OrderListActivity.class);
		settle();
		OrderDetailsActivity d = details(list, oid);
		d.findViewById(R.id.btn_cancel_order).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消订单！", shadowOf(ask).getMessage().toString());
		// The negative button closes the dialog without cancelling, so the cancel button stays.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_cancel_order).getVisibility());

		OnlinePayActivity pay = open(d, R.id.btn_pay, OnlinePayActivity.class);
		pay.findViewById(R.id.btn_pay_balance).performClick();
		assertTrue(Host.idleUntil(() -> "余额不足，请先充值".equals(toast())));
		// setPaidForTest stays off here, so the UnionPay attempt must report failure.
		pay.findViewById(R.id.btn_pay_unionpay).performClick();
		assertTrue(Host.idleUntil(() -> "银联支付未成功".equals(toast())));
		settle();
		// After both refusals the order reads as waiting for payment.
		assertEquals("订单状态: 等待付款", text(details(list, oid), R.id.tv_order_state));
	}
}
