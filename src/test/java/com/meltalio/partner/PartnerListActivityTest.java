/*
 * Exercises the partners tab through AreaSteps: its ViewPager holds the caddy list on page 0 and
 * the coach list on page 1, and the tab labels change colour with the current page. A city picked
 * from the city list reloads the caddies, which then page on by scrolling; replies for a tab that
 * is no longer shown must not reach the other list, and a pull reloads the first page. Row names
 * are checked as subsets of the known names for the default city.
 */
package com.meltalio.partner;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.reserve.SelectCityActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partners tab: caddies and coaches, the city picked from the city list, paging, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class PartnerListActivityTest {

	/**
	 * The rows may be any subset of these names, in any order.
	 */
	private static final List<String> CADDIES_SZ = Arrays.asList("姓名：小美", "姓名：小雪", "姓名：小静");
	private static final List<String> COACHES_SZ = Arrays.asList("姓名：张教练", "姓名：陈教练", "姓名：刘教练");

	@Test
	public void caddiesAndCoachesTabsEachColourTheirOwnLabel() {
		Activity page = openTab(R.id.lay_partner);
		ViewPager pager = (ViewPager) page.findViewById(R.id.partner_viewpager);
		TextView caddyLabel = (TextView) page.findViewById(R.id.tv_beauty);
		TextView coachLabel = (TextView) page.findViewById(R.id.tv_coach);
		// Colours are read from resources so the check does not depend on their values.
		int blue = page.getResources().getColor(R.color.blue);
		int black = page.getResources().getColor(R.color.black);

		// Caddies of the default city (深圳) free today come first.
		ListView caddies = list(pager, 0);
		waitSomeRows(caddies);
		assertTrue(CADDIES_SZ.containsAll(texts(caddies, R.id.tv_name)));
		assertEquals(blue, caddyLabel.getCurrentTextColor());
		assertEquals(black, coachLabel.getCurrentTextColor());

		page.findViewById(R.id.lay_coach).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView coaches = list(pager, 1);
		waitSomeRows(coaches);
		assertTrue(COACHES_SZ.containsAll(texts(coaches, R.id.tv_name)));
		assertEquals(blue, coachLabel.getCurrentTextColor());
		assertEquals(black, caddyLabel.getCurrentTextColor());
	}

	@Test
	public void cityFromTheCityListThenNextPageOnScrolling() throws Exception {
		Activity page = openTab(R.id.lay_partner);
		ListView caddies = list((ViewPager) page.findViewById(R.id.partner_viewpager), 0);
		waitSomeRows(caddies);

		page.findViewById(R.id.btn_left).performClick();
		Activity cities = startNext();
		assertTrue(cities instanceof SelectCityActivity);
		ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
		tapRow(cityList, texts(cityList, R.id.tv_cityname).indexOf("上海"));
		// The city list finishes with code 11, which is passed to the page by hand with request
		// code 10.
		assertEquals(11, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();
		shadowOf(page).callOnActivityResult(10, 11, picked);

		// 上海 has eleven caddies: the first page holds ten, scrolling to its end brings the eleventh.
		assertEquals("上海", text(page, R.id.btn_left));
		waitRows(caddies, 10);
		assertTrue(texts(caddies, R.id.tv_name).contains("姓名：小红"));
		// A look at the city's coaches (it has none) leaves the caddies paging on.
		page.findViewById(R.id.lay_coach).performClick();
		// Lets the coaches reply land before the caddies tab is chosen again.
		Host.settle();
		page.findViewById(R.id.lay_beauty).performClick();
		scrollToEnd(caddies);
		waitRows(caddies, 11);
		assertEquals("姓名：小婷", texts(caddies, R.id.tv_name).get(10));

		// On the last page, scrolling to the end asks for nothing more.
		scrollToEnd(caddies);
		// On the last page the header stays hidden and the count stays at 11, so no further
		// request was made.
		assertEquals(View.GONE, header(caddies).getVisibility());
		assertEquals(11, caddies.getAdapter().getCount());
	}

	@Test
	public void coachesAnsweredAfterTheCaddiesTabWasChosenAgainStayOutOfIt() {
		Activity page = openTab(R.id.lay_partner);
		ViewPager pager = (ViewPager) page.findViewById(R.id.partner_viewpager);
		ListView caddies = list(pager, 0);
		waitSomeRows(caddies);
		List<String> names = texts(caddies, R.id.tv_name);

		page.findViewById(R.id.lay_coach).performClick();
		// Switching away and straight back before any reply must leave the caddy rows exactly as
		// they were.
		page.findViewById(R.id.lay_beauty).performClick();
		Host.settle();
		assertEquals(names, texts(caddies, R.id.tv_name));

		page.findViewById(R.id.lay_coach).performClick();
		ListView coaches = list(pager, 1);
		waitSomeRows(coaches);
		assertTrue(COACHES_SZ.containsAll(texts(coaches, R.id.tv_name)));
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() {
		Activity page = openTab(R.id.lay_partner);
		ListView caddies = list((ViewPager) page.findViewById(R.id.partner_viewpager), 0);
		int rows = waitSomeRows(caddies);
		List<String> names = texts(caddies, R.id.tv_name);

		pull(caddies);
		// Right after the pull, the header shows and the list is emptied. The same rows then
		// return and the header hides again.
		assertEquals(View.VISIBLE, header(caddies).getVisibility());
		assertEquals(0, caddies.getAdapter().getCount());
		waitRows(caddies, rows);
		assertEquals(names, texts(caddies, R.id.tv_name));
		assertTrue(Host.idleUntil(() -> header(caddies).getVisibility() == View.GONE));
	}
}
