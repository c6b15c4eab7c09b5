/*
 * Helpers shared by the partner-area tests: they start the main screen and reach the page embedded
 * under a tab, build whatever activity the last tap started, find the list inside a ViewPager page
 * or a pull layout, and wait on rows with Host.idleUntil. Row texts are read by rendering each
 * adapter position afresh. The scroll and pull helpers imitate the gestures that make a paged list
 * load more rows or refresh. Most helpers assert and fail the calling test instead of returning
 * null when something never shows.
 */
package com.meltalio.partner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.Host;
import com.meltalio.MeltaLioActivity;
import com.meltalio.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the partner, golf-event and news tests: the main screen's tabs, the pages a tap
 * starts, the paged lists and their pull-to-refresh header.
 */
public class AreaSteps {

	/** Starts the main screen, taps one of its bottom tabs and returns the page it embeds. */
	public static Activity openTab(int tabId) {
		// Prepares the host before building. The main screen is an ActivityGroup, and its
		// LocalActivityManager holds the page embedded under the tapped tab.
		Host.prepare();
		Activity main = Robolectric.buildActivity(MeltaLioActivity.class).setup().get();
		main.findViewById(tabId).performClick();
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Builds the page that the last tap started, with the very intent it was started with. */
	public static Activity startNext() throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// start, and it returns null when nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no page was started", intent);
		return start(intent);
	}

	public static Activity start(Intent intent) throws Exception {
		// The activity class comes from the intent's component. Building it with the same intent
		// hands its extras over, and setup runs it through create, start and resume.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The view of the pager's page at position (pages are laid out side by side), once laid out. */
	public static View page(final ViewPager pager, final int position) {
		// The pager's children are not kept in page order, so a page is matched by its left edge
		// being position times the pager width; for example, with width 480, page 2 sits at left
		// 960. The width > 0 guard stops every child from matching left 0 before layout. The
		// one-element array carries the view out of the lambda.
		final View[] found = new View[1];
		assertTrue("page " + position + " not shown", Host.idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				if (pager.getWidth() > 0 && child.getLeft() == position * pager.getWidth()) {
					found[0] = child;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/** The list on the pager's page at position. */
	public static ListView list(ViewPager pager, int position) {
		return find(page(pager, position), ListView.class);
	}

	/** The list a page with a pull_layout puts there once its first reply has come. */
	public static ListView shownList(final Activity page) {
		// Searches again after the wait because the lambda's result is only a boolean.
		assertTrue(Host.idleUntil(() -> find(page.findViewById(R.id.pull_layout), ListView.class) != null));
		return find(page.findViewById(R.id.pull_layout), ListView.class);
	}

	public static <T extends View> T find(View root, Class<T> cls) {
		// Searches depth first: the root itself is tried first, then the children in order, and
		// the first match wins; null means no view of that class exists below the root.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the list holds count rows. */
	public static void waitRows(final ListView list, final int count) {
		assertTrue("rows never became " + count, Host.idleUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() == count));
	}

	/** Waits until the list holds rows; returns how many. */
	public static int waitSomeRows(final ListView list) {
		// A list whose adapter is still null counts as empty rather than failing.
		assertTrue("no rows shown", Host.idleUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > 0));
		return list.getAdapter().getCount();
	}

	/** The text each row shows in its view textId. */
	public static List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	public static void tapRow(ListView list, int position) {
		// Passes the adapter's item id for the position, so listeners that read the id see the
		// same value a real tap would give.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	public static void scrollToEnd(final ListView list) {
		// Unlike RecordsTest's stopAtLastRow, this waits for layout to show the last row, and it
		// takes the listener from the list's shadow instead of through reflection.
		final int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		assertTrue(Host.idleUntil(() -> list.getLastVisiblePosition() == last));
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The refresh header above the list: shown while a page is loading. */
	public static View header(ListView list) {
		// The refresh header is the first child of the list's parent, the pull layout.
		return ((ViewGroup) list.getParent()).getChildAt(0);
	}

	/** Drags the list's pull-to-refresh view down far enough and lets go. */
	public static void pull(ListView list) {
		// Every event shares the time t. The finger goes down at y 5, moves to 45, 105, 165, 225
		// and 285, and lifts at 285, a drag of 280 pixels.
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 45; y <= 285; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 285, 0));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
