/*
 * Drives the booking tab end to end under Robolectric with the embedded-activity shadows. Each
 * test logs out, starts the app through Steps.home(), taps a query button, opens the
 * NearbyCourseActivity that the tap started and reads the embedded course list. It then taps a row
 * and checks the details intent. The course test also pulls the list down to reload it, and the
 * range test scrolls until a second page comes and then checks that scrolling again fetches
 * nothing. A new adapter object is the sign that a reply has been applied, so the tests keep the
 * old adapter and wait with Host.idleUntil for a different one.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.ShadowEmbeddedActivity;
import com.meltalio.model.GolfModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching courses (38) and practice ranges (57): list, next page, pull to refresh, details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class SearchTest {

	@Test
	public void courseSearchListsRefreshesAndOpensDetails() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_query).performClick();
		Intent search = Steps.started();
		// The default of 0 means a missing Flag extra fails here instead of passing.
		assertEquals(2, search.getIntExtra("Flag", 0));
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, search);
		assertEquals("球场列表", Steps.text(page, R.id.tv_title));
		List<String> courses = Arrays.asList("明湖高尔夫球会", "云山高尔夫俱乐部", "海景高尔夫球场");
		assertEquals(courses, Steps.rows(page));

		// A pull loads the first page again in place of the list.
		GolfCourseListActivity list = Steps.listOf(page);
		ListView rows = Steps.listView(list);
		ListAdapter before = rows.getAdapter();
		// The drag goes to the list's parent, the layout that holds the ListView and handles the
		// pull, not to the ListView itself.
		View pull = (View) rows.getParent();
		// Traced through Steps.drag, the finger goes down at y 5, moves to 40, 220 and 400, and
		// lifts there, so it travels 395 px downward while the list is at its top.
		Steps.drag(pull, 5, 40, 400);
		// The test relies on the reloaded page arriving as a fresh adapter object. If none
		// appears, idleUntil returns false and the assert fails.
		assertTrue(Host.idleUntil(() -> rows.getAdapter() != before));
		assertEquals(courses, Steps.names(rows));

		// Position 1 is the second name, 云山高尔夫俱乐部, so the details intent must carry its gid, 1002.
		rows.performItemClick(null, 1, 1);
		Intent details = Steps.started();
		assertEquals("1002", ((GolfModel) details.getSerializableExtra("model")).getGid());
		// The date extra must pass unchanged from the search intent to the details intent. The two
		// different defaults, 0 and -1, make a missing extra fail.
		assertEquals(search.getLongExtra("gdate", 0), details.getLongExtra("gdate", -1));
		final GolfCourseDetailsActivity course = Steps.open(GolfCourseDetailsActivity.class, details);
		// The description is filled in by a later reply, so the test waits until the text matches
		// instead of reading it once.
		assertTrue(Host.idleUntil(() -> Steps.text(course, R.id.tv_detail).equals("36洞山地球场，视野开阔，适合中高差点球友。")));
	}

	@Test
	public void rangeSearchPagesOnScrollingUpToTheLastPage() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.tv_training).performClick();
		Steps.pickCity(home, R.id.lay_city_new, null, "广东省", "东莞");
		home.findViewById(R.id.btn_query_new).performClick();
		NearbyCourseActivity page = Steps.open(NearbyCourseActivity.class, Steps.started());
		assertEquals("练习场列表", Steps.text(page, R.id.tv_title));
		// Ten rows make the first page. The eleventh row only appears after the scroll below asks
		// for more.
		assertEquals(10, Steps.rows(page).size());

		ListView rows = Steps.listView(Steps.listOf(page));
		ListAdapter first = rows.getAdapter();
		// 松山湖 takes online bookings and shows the badge; 长安 takes none.
		assertEquals(View.VISIBLE, first.getView(0, null, rows).findViewById(R.id.tv_online).getVisibility());
		assertEquals(View.GONE, first.getView(1, null, rows).findViewById(R.id.tv_online).getVisibility());
		scrollToEnd(rows);
		assertTrue(Host.idleUntil(() -> rows.getAdapter() != first));
		List<String> all = Steps.names(rows);
		assertEquals(11, all.size());
		assertEquals("南城高尔夫练习场", all.get(10));

		// The last page has come: scrolling on asks for nothing more.
		ListAdapter last = rows.getAdapter();
		scrollToEnd(rows);
		Host.settle();
		// Reference equality is used here: the same adapter object after settling proves that no
		// further page was applied.
		assertTrue(last == rows.getAdapter());

		// Index 10 is the row the second page added, 南城高尔夫练习场.
		rows.performItemClick(null, 10, 10);
		Intent details = Steps.started();
		// A range row opens GolfTrainCourseDetailsActivity, not the course details page.
		assertEquals(GolfTrainCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2111", ((GolfModel) details.getSerializableExtra("model")).getGid());
	}

	/** Drags the list up, once and then until its last row shows. */
	private static void scrollToEnd(ListView rows) {
		int i = 0;
		do {
			// Each drag starts 20 px above the bottom and ends at 0, moving the list up by height
			// - 20 px. The do-while makes at least one drag even when the last row already shows,
			// and it stops after 10 drags.
			Steps.drag(rows, rows.getHeight() - 20, rows.getHeight() - 60, 0);
		} while (++i < 10 && rows.getLastVisiblePosition() < rows.getCount() - 1);
	}
}
