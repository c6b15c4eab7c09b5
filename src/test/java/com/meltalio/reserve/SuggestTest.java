/*
 * Types into the booking tab's keyword box and checks the suggestion drop-down. Two tests wait for
 * the popup and read the names its adapter rows show. They pick one by setting the list selection
 * and calling performCompletion, then press the query button and check which details page and gid
 * the started intent carries. The third test types a blank keyword and then an unknown one, waits
 * out the typing delay each time, and expects no popup.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keyword suggestions while typing, for courses (37) and practice ranges (66); a pick opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

	@Test
	public void courseSuggestionPickOpensTheCourse() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		AutoCompleteTextView box = type(home, R.id.lay_keyword, R.id.auto_search, "高尔夫");
		// Suggestions arrive after a pause in typing, so the test waits for the popup instead of
		// checking at once.
		assertTrue(Host.idleUntil(box::isPopupShowing));
		assertEquals(Arrays.asList("明湖高尔夫球会", "云山高尔夫俱乐部", "海景高尔夫球场", "白云岭高尔夫球会"), shown(box));

		// The course of Guangzhou: its city becomes the tab's.
		box.setListSelection(3);
		box.performCompletion();
		assertEquals("白云岭高尔夫球会", box.getText().toString());
		assertEquals("广州", Steps.text(home, R.id.tv_city_name));
		// After a pick, the query button opens that course's details directly instead of a list,
		// with gid 1004.
		home.findViewById(R.id.btn_query).performClick();
		Intent page = Steps.started();
		assertEquals(GolfCourseDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1004", ((GolfModel) page.getSerializableExtra("model")).getGid());
	}

	@Test
	public void rangeSuggestionPickOpensTheRange() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.tv_training).performClick();
		AutoCompleteTextView box = type(home, R.id.lay_keyword_new, R.id.auto_search_new, "天河");
		assertTrue(Host.idleUntil(box::isPopupShowing));
		assertEquals(Arrays.asList("天河高尔夫练习场"), shown(box));

		// The only suggestion is 天河高尔夫练习场, and picking it sets the range row's own city field.
		box.setListSelection(0);
		box.performCompletion();
		assertEquals("广州", Steps.text(home, R.id.tv_city_name_new));
		home.findViewById(R.id.btn_query_new).performClick();
		Intent page = Steps.started();
		assertEquals(GolfTrainCourseDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2003", ((GolfModel) page.getSerializableExtra("model")).getGid());
	}

	@Test
	public void blankOrUnknownKeywordSuggestsNothing() throws Exception {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		// The keyword is three spaces, which is blank once trimmed, so no popup may appear.
		AutoCompleteTextView box = type(home, R.id.lay_keyword, R.id.auto_search, "   ");
		waitOutTheTyping();
		assertFalse(box.isPopupShowing());
		// A keyword that matches no course: the popup must stay closed even after any reply has
		// come.
		box.setText("球会不存在");
		waitOutTheTyping();
		assertFalse(box.isPopupShowing());
	}

	/** Waits past the 2 s pause after typing, for the reply to any request and for the drop-down's 200 ms. */
	private static void waitOutTheTyping() throws InterruptedException {
		// Waiting 2200 ms covers the 2 s pause with some margin. Idling the main looper then runs
		// the delayed tasks that have become due.
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idle();
		Host.settle();
		// A further 300 ms covers the drop-down's 200 ms, and the second settle runs any work that
		// was posted meanwhile.
		Thread.sleep(300);
		Host.settle();
	}

	/** Taps the keyword row and types the text into the box it shows. */
	private static AutoCompleteTextView type(ReserveViewNewActivity home, int row, int box, String text) {
		// The row is clicked first, then setText fires the box's text watchers as typing would.
		home.findViewById(row).performClick();
		AutoCompleteTextView field = (AutoCompleteTextView) home.findViewById(box);
		field.setText(text);
		return field;
	}

	private static List<String> shown(AutoCompleteTextView box) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so every suggestion is read, visible or
			// not.
			names.add(Steps.text(box.getAdapter().getView(i, null, null), R.id.tv_courseName));
		}
		return names;
	}
}
