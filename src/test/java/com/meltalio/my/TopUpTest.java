/*
 * Exercises top-up from the My screen: @Before logs the user in, then payments by Alipay and
 * UnionPay and by point card are checked against CustomApp.app.uvantages read as a number, and
 * against the balance the My page shows. The paid switches on AlipayTool and Star_Upomp_Pay are
 * set inside try and cleared in finally, so a failing assertion cannot leave them on for later
 * tests. cardPage and submit are the shared steps of the point-card tests, each call starting from
 * a fresh My page.
 */
package com.meltalio.my;

import static com.meltalio.my.MySteps.open;
import static com.meltalio.Host.settle;
import static com.meltalio.my.MySteps.text;
import static com.meltalio.my.MySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.unionpay.Star_Upomp_Pay;
import com.solnevan.alipay.AlipayTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Top-up by Alipay or UnionPay, and by point card. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

	@Before
	public void setUp() {
		MySteps.loggedIn(MySteps.USER);
	}

	/**
	 * Parses the balance string the app keeps; a non-numeric value throws NumberFormatException.
	 */
	static double balance() {
		return Double.parseDouble(CustomApp.app.uvantages);
	}

	/** The balance the My page shows, after its own request to the stand-in. */
	static String shownBalance() {
		// Each call opens a new My page through MySteps.my(), so the label reflects that page's
		// own request rather than a page opened earlier.
		return text(MySteps.my(), R.id.tv_balance);
	}

	@Test
	public void paidTopUpsByAlipayAndUnionPayGrowTheBalance() {
		TopUpActivity page = open(MySteps.my(), R.id.lay_top_up, TopUpActivity.class);
		double before = balance();
		AlipayTool.setPaidForTest(true);
		Star_Upomp_Pay.setPaidForTest(true);
		try {
			page.findViewById(R.id.lay_1000).performClick();
			page.findViewById(R.id.btn_alipay).performClick();
			// Choosing lay_1000 and paying by Alipay must add exactly 1000. Comparing doubles with
			// == holds for whole amounts like these.
			assertTrue(Host.idleUntil(() -> balance() == before + 1000));
			assertTrue(ShadowToast.showedToast("支付宝充值成功"));
			settle();
			page.findViewById(R.id.lay_other).performClick();
			((EditText) page.findViewById(R.id.et_money)).setText("250");
			page.findViewById(R.id.btn_unionpay).performClick();
			// before + 1250 is the 1000 from Alipay plus the 250 typed under lay_other.
			assertTrue(Host.idleUntil(() -> balance() == before + 1250));
			settle();
			assertEquals("银联充值成功", toast());
			assertFalse(ShadowToast.showedToast("充值失败"));
		} finally {
			AlipayTool.setPaidForTest(false);
			Star_Upomp_Pay.setPaidForTest(false);
		}
		// Everything but digits and dots is stripped before parsing, so a text such as " ￥2250.0"
		// becomes 2250.0; the 0.001 tolerance absorbs any decimals in the formatting.
		assertEquals(before + 1250, Double.parseDouble(shownBalance().replaceAll("[^0-9.]", "")), 0.001);
	}

	/** No amount chosen; payments the stand-ins leave unpaid do not change the balance. */
	@Test
	public void topUpMistakes() {
		TopUpActivity page = open(MySteps.my(), R.id.lay_top_up, TopUpActivity.class);
		String before = shownBalance();
		page.findViewById(R.id.btn_alipay).performClick();
		assertEquals("请选择金额", toast());
		page.findViewById(R.id.lay_2000).performClick();
		// Tapping lay_2000 twice leaves no amount chosen, as the same prompt below shows: the
		// second tap undoes the first.
		page.findViewById(R.id.lay_2000).performClick();
		page.findViewById(R.id.btn_unionpay).performClick();
		assertEquals("请选择金额", toast());
		page.findViewById(R.id.lay_5000).performClick();
		page.findViewById(R.id.btn_alipay).performClick();
		// With the paid switches off, a payment of 5000 ends in its failure toast. idleUntil waits
		// for that toast because the result comes back later.
		assertTrue(Host.idleUntil(() -> "支付宝充值失败".equals(toast())));
		page.findViewById(R.id.btn_unionpay).performClick();
		assertTrue(Host.idleUntil(() -> "银联充值未成功".equals(toast())));
		settle();
		// Compared as shown text, so an unchanged balance must also be formatted the same way.
		assertEquals(before, shownBalance());
	}

	static PointingCardActivity cardPage() {
		// Opens the top-up page, then the point-card page through btn_point, giving a fresh pair
		// on every call.
		return open(open(MySteps.my(), R.id.lay_top_up, TopUpActivity.class), R.id.btn_point,
				PointingCardActivity.class);
	}

	static void submit(PointingCardActivity card, String no, String pwd) {
		((EditText) card.findViewById(R.id.et_pointing_card_account)).setText(no);
		((EditText) card.findViewById(R.id.et_pointing_card_pwd)).setText(pwd);
		card.findViewById(R.id.btn_top_up_submit).performClick();
	}

	@Test
	public void pointCardsGrowTheBalance() {
		// Each row holds a card number, its password and the amount the balance is expected to
		// grow by.
		String[][] cards = { { "880000000606", "606606", "300" }, { "880000000607", "607607", "200" } };
		for (String[] c : cards) {
			PointingCardActivity card = cardPage();
			double before = balance();
			submit(card, c[0], c[1]);
			// The card page finishes only once the reply confirms the top-up. The toast and the
			// new balance are checked after that.
			assertTrue(Host.idleUntil(card::isFinishing));
			assertEquals(card.getString(R.string.top_up_success), toast());
			assertEquals(before + Double.parseDouble(c[2]), balance(), 0.001);
		}
	}

	/** Empty fields and a short card number are refused on the page; a used card by the stand-in. */
	@Test
	public void pointCardMistakes() {
		PointingCardActivity card = cardPage();
		// A number made only of a space gets top_up_err1. The eleven-digit number on the next try
		// gets top_up_err0, while the accepted cards have twelve digits.
		submit(card, " ", "123456");
		assertEquals(card.getString(R.string.top_up_err1), toast());
		submit(card, "88000000060", "606606");
		assertEquals(card.getString(R.string.top_up_err0), toast());
		submit(card, "880000000003", "111111");
		assertTrue(Host.idleUntil(() -> "该卡已被使用".equals(toast())));
		// A card refused in the reply keeps the page open.
		assertFalse(card.isFinishing());
	}
}
