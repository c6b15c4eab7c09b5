/*
 * Drives the My area's record pages under Robolectric: each test logs a user in through MySteps,
 * opens a page from the My screen, lets pending work run with Host.settle or Host.idleUntil, and
 * then reads the list rows. The play-record test goes from the order list to the score page and
 * back, and relies on a pause and resume of the list to load it again. The expense and points
 * tests switch tabs and compare the type column of every row. The points test depends on its call
 * order: a failing request for the second page comes first, then a repeated stop that succeeds.
 */
package com.meltalio.my;

import static com.meltalio.my.MySteps.open;
import static com.meltalio.my.MySteps.row;
import static com.meltalio.Host.settle;
import static com.meltalio.my.MySteps.text;
import static com.meltalio.my.MySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hs.networkkit.IMCore;
import com.hs.networkkit.MockRunnable;
import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.model.OrderModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Play records and the score of a round; expense records and points records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Renders a fresh row view for each adapter position, passing no recycled view, so the texts
	 * come from the adapter's data rather than from whatever is on screen. The result is in
	 * adapter order, so index i pairs with position i and with the position returned by row(lv,
	 * ...).
	 */
	static List<String> column(ListView lv, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.add(text(lv.getAdapter().getView(i, null, lv), id));
		}
		return texts;
	}

	@Test
	public void playRecordsTakeTheScoreOfARound() {
		MySteps.loggedIn(MySteps.USER);
		MyActivity my = MySteps.my();
		my.findViewById(R.id.lay_record).performClick();
		ActivityController<OrderListActivity> records = Robolectric.buildActivity(OrderListActivity.class,
				shadowOf(my).getNextStartedActivity()).setup();
		settle();
		ListView lv = records.get().findViewById(R.id.lv_order);
		// Order 606002 already holds a score; scoreMistakes relies on the same 95 being prefilled
		// in the score field.
		assertEquals("杆数：95", column(lv, R.id.tv_order_state).get(row(lv, "606002")));
		String[] oids = { "606001", "606003" };
		for (int i = 0; i < oids.length; i++) {
			int at = row(lv, oids[i]);
			lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
			PlayScoreActivity score = MySteps.next(records.get(), PlayScoreActivity.class);
			assertEquals("球场名称：" + ((OrderModel) lv.getAdapter().getItem(at)).getGname(),
					text(score, R.id.tv_golfcoursename));
			EditText et = score.findViewById(R.id.et_score);
			// Alternating the value makes every run a real change. For i = 0, a field already
			// holding "80" gets "90", and otherwise it gets "80". The check on the list therefore
			// cannot pass on a score left over from an earlier run.
			String value = ("8" + i).equals(et.getText().toString()) ? "9" + i : "8" + i;
			et.setText(value);
			score.findViewById(R.id.btn_submitscore).performClick();
			// The score page finishes only after the reply arrives; idleUntil keeps running
			// pending work until isFinishing turns true and returns false if it never does.
			assertTrue(Host.idleUntil(score::isFinishing));
			// Back on the list, which loads again and shows the new score.
			records.pause().resume();
			settle();
			assertEquals("杆数：" + value, column(lv, R.id.tv_order_state).get(row(lv, oids[i])));
		}
	}

	/** An empty score is not sent; one the stand-in refuses leaves the page open with the failure shown. */
	@Test
	public void scoreMistakes() {
		MySteps.loggedIn(MySteps.USER);
		OrderListActivity records = open(MySteps.my(), R.id.lay_record, OrderListActivity.class);
		settle();
		ListView lv = records.findViewById(R.id.lv_order);
		int at = row(lv, "606002");
		lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
		PlayScoreActivity score = MySteps.next(records, PlayScoreActivity.class);
		EditText et = score.findViewById(R.id.et_score);
		assertEquals("95", et.getText().toString());
		// Each wrong value must leave the page open. toast() reads the latest toast, so the
		// failure compared after the loop belongs to the "0" attempt.
		for (String wrong : new String[] { "", "0" }) {
			et.setText(wrong);
			score.findViewById(R.id.btn_submitscore).performClick();
			settle();
			assertFalse(score.isFinishing());
		}
		assertEquals(score.getString(R.string.loadfaild), toast());
	}

	@Test
	public void expenseRecordsOnTheirFourTabs() {
		MySteps.loggedIn(MySteps.USER);
		ExpenseActivity page = open(MySteps.my(), R.id.lay_expense_detail, ExpenseActivity.class);
		settle();
		// The balance label must equal a leading space and ￥ followed by the uvantages string
		// exactly as the app stores it, with no reformatting.
		assertEquals(" ￥" + CustomApp.app.uvantages, text(page, R.id.tv_balance));
		ListView lv = page.findViewById(R.id.lv_expense);
		int[] tabs = { R.id.lay_income, R.id.lay_pay, R.id.lay_return, R.id.lay_all };
		// A null entry marks the all-records tab, which must contain every one of the three types.
		// Each other tab must show at least two rows, all of its own type.
		String[] types = { "收入", "支出", "返还", null };
		for (int i = 0; i < tabs.length; i++) {
			page.findViewById(tabs[i]).performClick();
			settle();
			List<String> shown = column(lv, R.id.tv_type);
			assertTrue(shown.toString(), types[i] == null ? shown.containsAll(Arrays.asList("收入", "支出", "返还"))
					: shown.size() >= 2 && shown.stream().allMatch(types[i]::equals));
		}
	}

	@Test
	public void pointsRecordsOnTheirTwoTabsWithTheSecondPage() {
		MySteps.loggedIn(MySteps.USER);
		PointsRecordActivity page = open(MySteps.my(), R.id.lay_points_record, PointsRecordActivity.class);
		settle();
		assertEquals(CustomApp.app.uintegral, text(page, R.id.tv_points));
		ListView lv = page.findViewById(R.id.lv_expense);
		// The first page holds ten rows. The count of twelve checked later means the second page
		// added two rows.
		assertEquals(10, lv.getAdapter().getCount());
		// The session has run out: the second page fails, and is asked for again at the next stop.
		CustomApp.app.token = "expired";
		stopAtLastRow(lv);
		settle();
		// The token must be changed back before the next stop. The twelve rows expected below show
		// that the failed page was asked for again rather than skipped.
		CustomApp.app.token = "";
		// Scrolled to the last row and stopped there, the list loads the second page.
		stopAtLastRow(lv);
		settle();
		List<String> exchanged = column(lv, R.id.tv_type);
		// The tab the page opens on lists the rows its label names.
		assertEquals("兑换记录", label(page, R.id.lay_points_record));
		assertEquals(12, exchanged.size());
		assertTrue(exchanged.stream().allMatch("兑换"::equals));
		// The view with the id lay_exchange_record carries the other label, so tapping it switches
		// the list to the earned-points rows checked next.
		page.findViewById(R.id.lay_exchange_record).performClick();
		settle();
		List<String> earned = column(lv, R.id.tv_type);
		assertEquals("积分记录", label(page, R.id.lay_exchange_record));
		assertTrue(earned.size() >= 3);
		assertTrue(earned.stream().allMatch("收入"::equals));
		// All three amounts must appear somewhere in the money column; their order is not checked.
		assertTrue(column(lv, R.id.tv_money).containsAll(Arrays.asList("580", "480", "520")));
	}

	/** Scrolls the list to its last row and stops there. */
	static void stopAtLastRow(ListView lv) {
		// setSelection alone does not lay the list out. Measuring and laying it out at a fixed 480
		// by 2000 size lets getLastVisiblePosition report the last row, and the assertion checks
		// this before the listener is called.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		// The scroll listener is read from the private mOnScrollListener field by reflection and
		// called directly with SCROLL_STATE_IDLE, which is the stop that makes the page ask for
		// its next page.
		assertEquals(lv.getAdapter().getCount() - 1, lv.getLastVisiblePosition());
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener"))
				.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A tab chosen while the last tab's reply is still on its way lists its own rows only. */
	@Test
	public void expenseTabChangedBeforeTheReply() {
		MySteps.loggedIn(MySteps.USER);
		MyActivity my = MySteps.my();
		// A slow network: the requests wait until the tab has been changed.
		CountDownLatch network = new CountDownLatch(1);
		// Registers with IMCore a MockRunnable whose run blocks on the latch, so no reply can come
		// before the return tab is tapped. countDown then releases it, and settle runs the replies
		// that were held back.
		IMCore.getInstance(null).put(null, "slow", 0, new MockRunnable() {
			public void run() throws Exception {
				network.await();
			}

			public void timeoutCallback() {
			}
		}, false);
		ExpenseActivity page = open(my, R.id.lay_expense_detail, ExpenseActivity.class);
		page.findViewById(R.id.lay_return).performClick();
		network.countDown();
		settle();
		List<String> shown = column(page.findViewById(R.id.lv_expense), R.id.tv_type);
		assertTrue(shown.toString(), shown.size() >= 2 && shown.stream().allMatch("返还"::equals));
	}

	/**
	 * Takes the tab's first child, which must be a TextView inside a ViewGroup; any other layout
	 * throws ClassCastException.
	 */
	private static String label(Activity page, int tab) {
		return ((TextView) ((ViewGroup) page.findViewById(tab)).getChildAt(0)).getText().toString();
	}

	/** A user without records is told so on each tab. */
	@Test
	public void noRecords() {
		// Each toast is checked right after its settle because toast() returns only the latest
		// one. An earlier message is overwritten by the next tab's message.
		MySteps.loggedIn(MySteps.EMPTY_USER);
		MyActivity my = MySteps.my();
		ExpenseActivity expense = open(my, R.id.lay_expense_detail, ExpenseActivity.class);
		settle();
		assertEquals("您还没有消费记录...", toast());
		expense.findViewById(R.id.lay_return).performClick();
		settle();
		assertEquals("您还没有返还记录...", toast());
		PointsRecordActivity points = open(my, R.id.lay_points_record, PointsRecordActivity.class);
		settle();
		assertEquals("您还没有兑换记录...", toast());
		points.findViewById(R.id.lay_exchange_record).performClick();
		settle();
		assertEquals("您还没有积分记录...", toast());
	}
}
