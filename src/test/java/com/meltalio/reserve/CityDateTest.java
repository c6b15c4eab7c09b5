/*
 * Tests the reservation home page's city and date choices. ReserveViewNewActivity is driven
 * through Steps; a query button is tapped, then the intent it starts and the rows of the search
 * page built from it are checked. The course tab and the practice tab each have their own city and
 * date rows, but one pick updates both labels. The date dialog is driven directly, and Host.settle
 * runs the queued work before anything is read.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.ShadowEmbeddedActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the city (list, province list, search box) and the play date of the next search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class CityDateTest {

	@Test
	public void cityUnderAProvinceIsShownAndSearched() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		// No search text is given, so the city is reached through the province list.
		Steps.pickCity(home, R.id.lay_city, null, "广东省", "广州");
		assertEquals("广州", Steps.text(home, R.id.tv_city_name));
		assertEquals("广州", Steps.text(home, R.id.tv_city_name_new));

		home.findViewById(R.id.btn_query).performClick();
		Intent search = Steps.started();
		// ctiyid carries the picked city's id: 20 here and 9 for the city picked in the next test.
		assertEquals(20, search.getIntExtra("ctiyid", 0));
		assertEquals(Arrays.asList("白云岭高尔夫球会"), Steps.rows(Steps.open(NearbyCourseActivity.class, search)));
	}

	@Test
	public void cityFoundWithTheSearchBox() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		// tv_training switches to the practice tab, whose city row is lay_city_new.
		home.findViewById(R.id.tv_training).performClick();
		Steps.pickCity(home, R.id.lay_city_new, "深", "深圳");
		assertEquals("深圳", Steps.text(home, R.id.tv_city_name_new));
		home.findViewById(R.id.btn_query_new).performClick();
		Intent search = Steps.started();
		assertEquals(9, search.getIntExtra("ctiyid", 0));
		assertEquals(Arrays.asList("南山高尔夫练习场", "福田高尔夫练习中心"),
				Steps.rows(Steps.open(NearbyCourseActivity.class, search)));

		// On the course tab the found city is the list's first row, where the "nearby" row sits
		// before a search.
		home.findViewById(R.id.tv_query).performClick();
		Steps.pickCity(home, R.id.lay_city, "广州", "广州");
		assertEquals("广州", Steps.text(home, R.id.tv_city_name));
		home.findViewById(R.id.btn_query).performClick();
		assertEquals(20, Steps.started().getIntExtra("ctiyid", 0));
	}

	@Test
	public void playDateIsSearchedAndAPastDayRefused() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		// The label shown before any pick is kept to prove that a refused pick leaves it
		// untouched.
		String tomorrow = Steps.text(home, R.id.tv_reservedate);

		Calendar day = Calendar.getInstance();
		// Yesterday, which the picker must refuse.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(home, R.id.lay_date, day);
		assertEquals("选择的日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(tomorrow, Steps.text(home, R.id.tv_reservedate));

		// A Saturday has the course's weekend price, a Monday its weekday price.
		assertEquals("￥880", priceSearched(home, R.id.lay_date, R.id.btn_query, Calendar.SATURDAY));
		home.findViewById(R.id.tv_training).performClick();
		// The practice tab has its own date row and query button, but the search reads the weekday
		// price the same way.
		assertEquals("￥40", priceSearched(home, R.id.lay_date_new, R.id.btn_query_new, Calendar.MONDAY));
	}

	/** Picks the next such weekday on a date row and returns the first row's price the search shows. */
	private static String priceSearched(ReserveViewNewActivity home, int dateRow, int query, int weekday) {
		Calendar day = Calendar.getInstance();
		// The do-while starts at tomorrow, so today is never picked even when it falls on that
		// weekday; the day found is one to seven days ahead.
		do {
			day.add(Calendar.DAY_OF_MONTH, 1);
		} while (day.get(Calendar.DAY_OF_WEEK) != weekday);
		pickDate(home, dateRow, day);
		// Calendar months start at 0, hence the + 1; day and month are not zero-padded.
		String label = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
		assertEquals(label, Steps.text(home, R.id.tv_reservedate));
		assertEquals(label, Steps.text(home, R.id.tv_reservedate_new));

		home.findViewById(query).performClick();
		Intent search = Steps.started();
		// gdate must equal local midnight of the picked day as the app's StringToDate parses it.
		assertEquals(CustomApp.app.StringToDate(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
				+ day.get(Calendar.DAY_OF_MONTH) + " 00:00:00"), search.getLongExtra("gdate", 0));
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, search);
		Steps.rows(page);
		// The first row's view is built with no parent so its price text can be read.
		return Steps.text(Steps.listView(Steps.listOf(page)).getAdapter().getView(0, null, null), R.id.tv_money);
	}

	private static void pickDate(ReserveViewNewActivity home, int dateRow, Calendar day) {
		home.findViewById(dateRow).performClick();
		// The tap should have shown a date dialog, which getLatestDialog returns.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle runs the work the dialog's confirm queued, so labels and toasts are updated
		// before the caller reads them.
		Host.settle();
	}
}
