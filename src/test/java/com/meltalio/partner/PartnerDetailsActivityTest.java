/*
 * Checks a partner's details page, reached from the partners tab or from a booking started by
 * hand. openCaddy picks whichever of the two known partners the tab lists and records it in which;
 * the photo, viewer and calendar checks then read the matching entries of NAMES, PHOTOS and REST.
 * The booking test fills CustomApp.app's coach and caddy maps itself and watches the pick button
 * add and remove the partner there.
 */
package com.meltalio.partner;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.model.Partner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A partner's details: profile, photos and the photo viewer, the weekly calendar, choosing for a booking. */
@RunWith(RobolectricTestRunner.class)
public class PartnerDetailsActivityTest {

	/** 小美 (4 photos, rests Tuesdays and Thursdays) and 小静 (2 photos, rests Saturdays) never rest on the same day. */
	private static final List<String> NAMES = Arrays.asList("小美", "小静");
	/**
	 * PHOTOS and REST are indexed by which, in the same order as NAMES. REST holds
	 * Calendar.DAY_OF_WEEK minus 1, so 0 is Sunday, 2 Tuesday and 6 Saturday.
	 */
	private static final int[] PHOTOS = { 4, 2 };
	private static final List<List<Integer>> REST = Arrays.asList(Arrays.asList(2, 4), Arrays.asList(6));

	/**
	 * Set by openCaddy and read by the tests and by assertWeek, so openCaddy must run before any
	 * of them use it.
	 */
	private int which;

	/** Opens the partners tab and taps 小美's row, or 小静's when 小美 rests today. */
	private Activity openCaddy() throws Exception {
		Activity page = openTab(R.id.lay_partner);
		ListView caddies = list((ViewPager) page.findViewById(R.id.partner_viewpager), 0);
		waitSomeRows(caddies);
		List<String> names = texts(caddies, R.id.tv_name);
		// Falls back to index 1 when the first name is missing from the list of partners free
		// today.
		which = names.contains("姓名：小美") ? 0 : 1;
		tapRow(caddies, names.indexOf("姓名：" + NAMES.get(which)));
		final Activity details = startNext();
		// Details load after the page opens, so the wait ends only when the nickname matches the
		// chosen partner.
		assertTrue(Host.idleUntil(() -> text(details, R.id.tv_nickname).equals(NAMES.get(which))));
		return details;
	}

	@Test
	public void profileAndPhotosOfAPartnerFromTheList() throws Exception {
		Activity details = openCaddy();
		assertEquals(NAMES.get(which), text(details, R.id.tv_title));
		assertEquals("深圳", text(details, R.id.tv_city));
		assertTrue(text(details, R.id.tv_height).matches("\\d+cm"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.lay_beauty).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.lay_coach).getVisibility());

		// A tap on the second photo opens the viewer there, paging through all of them.
		final GridView photos = (GridView) details.findViewById(R.id.pics);
		// Waits until the grid has laid out at least two cells and the second photo has a click
		// listener.
		assertTrue(Host.idleUntil(() -> photos.getChildCount() > 1
				&& photos.getChildAt(1).findViewById(R.id.image).hasOnClickListeners()));
		photos.getChildAt(1).findViewById(R.id.image).performClick();
		Activity viewer = startNext();
		// The viewer's ViewPager is taken as the first child of the content root.
		ViewPager pictures = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(PHOTOS[which], pictures.getAdapter().getCount());
		assertEquals(1, pictures.getCurrentItem());

		// A cell the grid hands back for another slot shows that slot: the next photo, or none.
		Adapter cells = photos.getAdapter();
		View cell = cells.getView(0, null, photos);
		// The cell built for position 0 is handed back as the convertView for position 1, so its
		// image must now open the viewer at pic_index 1.
		cells.getView(1, cell, photos).findViewById(R.id.image).performClick();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("pic_index", -1));
		// PHOTOS[which] is one past the last photo; for example, with four photos, position 4 must
		// get no click listener.
		assertFalse(cells.getView(PHOTOS[which], cell, photos).findViewById(R.id.image).hasOnClickListeners());

		// Outside a booking, 约Ta only tells where partners are chosen.
		details.findViewById(R.id.btn_right).performClick();
		assertEquals(details.getString(R.string.partner_btn_notice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weeklyCalendarMarksRestDaysPagingByWeek() throws Exception {
		Activity details = openCaddy();
		ViewPager weeks = (ViewPager) details.findViewById(R.id.viewpager);
		// Stepping one page at a time from 498 to 502 builds each neighbour in turn. Only 499 and
		// 502 are checked, at 7 and 28 days from today.
		for (int p = 498; p <= 502; p++) {
			weeks.setCurrentItem(p);
			// Page 498 is the week from today; 502 starts the next four-week block, fetched anew.
			if (p == 499 || p == 502) {
				assertWeek(page(weeks, p), (p - 498) * 7);
			}
		}
	}

	private void assertWeek(final View week, final int fromToday) {
		// The month label must name the month of the week's first day, in the pattern yyyy年MM月.
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, fromToday);
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(first.getTime()),
				((TextView) week.findViewById(R.id.tv_month)).getText().toString());
		final GridView cells = (GridView) week.findViewById(R.id.cal);
		assertTrue(Host.idleUntil(() -> {
			if (cells.getChildCount() != 7) {
				return false;
			}
			for (int i = 0; i < 7; i++) {
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DATE, fromToday + i);
				View cell = cells.getChildAt(i);
				String date = ((TextView) cell.findViewById(R.id.tv_dayofmonth)).getText().toString();
				String status = ((TextView) cell.findViewById(R.id.tv_status)).getText().toString();
				// Each cell must show its day of the month, and every rest day must read 已选. Other
				// days' status is not checked.
				boolean rest = REST.get(which).contains(day.get(Calendar.DAY_OF_WEEK) - 1);
				if (!date.equals("" + day.get(Calendar.DATE)) || (rest && !status.equals("已选"))) {
					return false;
				}
			}
			return true;
		}));
	}

	@Test
	public void whenBookingTheButtonPicksOrDropsThePartner() throws Exception {
		// The maps are replaced with empty ones so the pick count below starts at zero. The intent
		// carries type "0", a course id, a city id and tomorrow as milliseconds.
		Host.prepare();
		// What BeginReserveActivity does before its "add coach" button opens the partner list.
		CustomApp.app.coachMap = new LinkedHashMap<String, Partner>();
		CustomApp.app.beautyMap = new LinkedHashMap<String, Partner>();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerActivity.class);
		intent.putExtra("type", "0");
		intent.putExtra("gid", "1001");
		intent.putExtra("cityid", "9");
		intent.putExtra("gdate", tomorrow.getTimeInMillis());
		Activity partners = Robolectric.buildActivity(PartnerActivity.class, intent).setup().get();
		final ListView coaches = AreaSteps.shownList(partners);
		waitSomeRows(coaches);

		tapRow(coaches, 0);
		final Activity details = startNext();
		// The name is taken from the first row with its 姓名： prefix removed.
		final String name = texts(coaches, R.id.tv_name).get(0).substring("姓名：".length());
		assertTrue(Host.idleUntil(() -> text(details, R.id.tv_nickname).equals(name)));
		Button pick = (Button) details.findViewById(R.id.btn_right);
		assertEquals("约Ta", pick.getText().toString());
		pick.performClick();
		// One tap adds the partner to coachMap and changes the label to 取消; the second tap removes
		// it and restores 约Ta.
		assertEquals("取消", pick.getText().toString());
		assertEquals(1, CustomApp.app.coachMap.size());
		assertEquals(name, CustomApp.app.coachMap.values().iterator().next().getaNickname());
		pick.performClick();
		assertEquals("约Ta", pick.getText().toString());
		assertTrue(CustomApp.app.coachMap.isEmpty());
	}
}
