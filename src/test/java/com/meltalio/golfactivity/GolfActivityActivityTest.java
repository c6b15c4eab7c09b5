/*
 * Tests the events tab: three categories share one ViewPager, and tapping a category label moves
 * the pager to that category's list. The training list pages ten at a time and loads more when
 * scrolled to the end. The right button dials the hotline. Two tests check that replies arriving
 * late go only to the page that asked, even across tab switches or while an event is open. The
 * step helpers come from AreaSteps; rows are always waited for before they are read, because the
 * lists fill asynchronously.
 */
package com.meltalio.golfactivity;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.Host;
import com.meltalio.MeltaLioActivity;
import com.meltalio.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The golf-events tab: travel, bank and training events on three pages, paging, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class GolfActivityActivityTest {

	@Test
	public void threeKindsOnThreePagesThenNextPageOnScrolling() {
		Activity page = openTab(R.id.lay_activity);
		ViewPager pager = (ViewPager) page.findViewById(R.id.content_viewpager);

		ListView travel = list(pager, 0);
		waitRows(travel, 3);
		assertEquals(Arrays.asList("海南三亚高尔夫四日游", "云南丽江高原球场之旅", "泰国清迈冬季畅打"),
				texts(travel, R.id.tv_title));

		// The tap moves the pager to page 1, which then loads its own list.
		page.findViewById(R.id.lay_bank).performClick();
		ListView bank = list(pager, 1);
		waitRows(bank, 3);
		assertEquals(Arrays.asList("招商银行信用卡会员专享日", "建设银行白金卡球会日", "工商银行高尔夫联谊赛"),
				texts(bank, R.id.tv_title));

		// Eleven training events: ten on the first page, the oldest comes on scrolling to the end.
		page.findViewById(R.id.lay_training).performClick();
		// The chosen category's label turns blue.
		assertEquals(page.getResources().getColor(R.color.blue),
				((TextView) page.findViewById(R.id.tv_training)).getCurrentTextColor());
		ListView training = list(pager, 2);
		waitRows(training, 10);
		assertEquals("短杆专项提高课", texts(training, R.id.tv_title).get(0));
		// Scrolling to the end of a full page of ten asks for the next page: 10 + 1 gives 11 rows,
		// and the eleventh is the oldest event.
		scrollToEnd(training);
		waitRows(training, 11);
		assertEquals("周末挥杆训练班第8期", texts(training, R.id.tv_title).get(10));

		// On the last page, scrolling to the end asks for nothing more.
		scrollToEnd(training);
		// The loading header stays hidden and the count stays at 11, so reaching the last page
		// sent no further request.
		assertEquals(View.GONE, header(training).getVisibility());
		assertEquals(11, training.getAdapter().getCount());

		// Nor does it when the training list is swiped to again from the cache.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		scrollToEnd(training);
		assertEquals(View.GONE, header(training).getVisibility());
	}

	@Test
	public void hotlineButtonDials() {
		Activity page = openTab(R.id.lay_activity);
		// The first list is waited for before the tap, because the loading dialog blocks taps
		// until the first page has arrived.
		waitSomeRows(list((ViewPager) page.findViewById(R.id.content_viewpager), 0));
		page.findViewById(R.id.btn_right).performClick();
		Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4000000000"), dial.getData());
	}

	@Test
	public void aPageAnsweredAfterItsTabWasLeftStaysOutOfTheNextTab() {
		Activity page = openTab(R.id.lay_activity);
		ViewPager pager = (ViewPager) page.findViewById(R.id.content_viewpager);
		waitRows(list(pager, 0), 3);

		// The bank events come back only after the training tab is chosen.
		page.findViewById(R.id.lay_bank).performClick();
		page.findViewById(R.id.lay_training).performClick();
		Host.settle();
		ListView training = list(pager, 2);
		assertEquals(10, training.getAdapter().getCount());
		assertEquals("短杆专项提高课", texts(training, R.id.tv_title).get(0));

		// Going back to bank then fills that page with its own three rows.
		page.findViewById(R.id.lay_bank).performClick();
		ListView bank = list(pager, 1);
		waitRows(bank, 3);
		assertEquals("招商银行信用卡会员专享日", texts(bank, R.id.tv_title).get(0));
	}

	@Test
	public void aPageAnsweredWhileAnEventIsOpenLeavesTheTabsInStep() throws Exception {
		Host.prepare();
		// The controller is kept here so the test can pause and resume the main activity itself.
		ActivityController<MeltaLioActivity> main = Robolectric.buildActivity(MeltaLioActivity.class).setup();
		main.get().findViewById(R.id.lay_activity).performClick();
		Activity page = main.get().getLocalActivityManager().getCurrentActivity();
		ViewPager pager = (ViewPager) page.findViewById(R.id.content_viewpager);
		page.findViewById(R.id.lay_training).performClick();
		ListView training = list(pager, 2);
		waitRows(training, 10);

		// An event opens while the second page is under way; each reply still reaches the page that
		// asked for it, so the tabs' requests stay in step with their replies.
		scrollToEnd(training);
		tapRow(training, 0);
		main.pause();
		startNext();
		Host.settle();
		main.resume();

		// Bank loading its three rows afterwards is the check that requests and replies stayed
		// paired.
		page.findViewById(R.id.lay_bank).performClick();
		waitRows(list(pager, 1), 3);
	}
}
