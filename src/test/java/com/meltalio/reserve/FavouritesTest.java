/*
 * Drives the booking home page's favourites under Robolectric. Steps logs a user in, opens the
 * home page and returns the intent a tap started, so each next page is built from exactly what the
 * previous one sent. The new home page's left button opens GolfCourseCollectActivity when a user
 * is logged in and LoginActivity for uid "-1". The older ReserveViewActivity and ReserveActivity
 * show the same favourites in their own list after a tap on the collect title. Host.settle and
 * idleUntil run the main looper until server answers land, so assertions on rows always follow
 * those waits.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.ShadowEmbeddedActivity;
import com.meltalio.model.GolfModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The favourite courses and ranges (62), only when logged in; and the older home pages' list (7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class FavouritesTest {

	@Test
	public void favouritesListTheUsersCoursesAndRanges() throws Exception {
		// Logs in a new user built from these ids; the course rows and the single range row below
		// are what that user holds.
		Steps.login(Steps.newUser("1001", "1003", "r2002"));
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_left).performClick();
		// The tap only starts an intent, and the collect page is then built from that intent by
		// hand.
		Intent intent = Steps.started();
		assertEquals(GolfCourseCollectActivity.class.getName(), intent.getComponent().getClassName());
		GolfCourseCollectActivity page = Steps.open(GolfCourseCollectActivity.class, intent);
		assertEquals(Arrays.asList("明湖高尔夫球会", "海景高尔夫球场"), Steps.rows(page));

		// Switching to the range half reloads the list on the same page, so the rows are read
		// again from it.
		page.findViewById(R.id.lay_course_train).performClick();
		assertEquals(Arrays.asList("福田高尔夫练习中心"), Steps.rows(page));
		ListView rows = Steps.listView(Steps.listOf(page));
		// Position 0 is the only range row; its details intent must carry that row's GolfModel
		// under the model extra.
		rows.performItemClick(null, 0, 0);
		Intent details = Steps.started();
		assertEquals(GolfTrainCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2002", ((GolfModel) details.getSerializableExtra("model")).getGid());
	}

	@Test
	public void favouritesAskForTheLoginWhenLoggedOut() {
		// With uid "-1" no user is logged in, so the same button opens the login page instead.
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		home.findViewById(R.id.btn_left).performClick();
		assertEquals(LoginActivity.class.getName(), Steps.started().getComponent().getClassName());
	}

	/** The older home pages send 7 for their favourites list and now show its answer. */
	@Test
	public void olderHomePagesShowTheFavourites() throws Exception {
		Steps.login(Steps.newUser("1002", "1004"));
		Host.prepare();
		List<String> courses = Arrays.asList("云山高尔夫俱乐部", "白云岭高尔夫球会");
		// Both older pages must show the same two courses, in the same order, read through
		// favourites.
		assertEquals(courses, favourites(Robolectric.buildActivity(ReserveViewActivity.class).setup().get()));
		assertEquals(courses, favourites(Robolectric.buildActivity(ReserveActivity.class).setup().get()));
	}

	/** Taps the favourites title of an older home page and returns the rows it then shows. */
	private static List<String> favourites(ActivityGroup page) {
		// Pending main-thread work runs before the tap, so the tap acts on a settled page, and
		// after it, so the tap's request goes out before the wait.
		Host.settle();
		page.findViewById(R.id.tv_collect).performClick();
		Host.settle();
		// The one-element array lets the lambda keep the ListView it finds; the wait ends only
		// when the list exists, has an adapter and is shown, so names are never read from a
		// half-built list.
		final ListView[] rows = new ListView[1];
		assertTrue(Host.idleUntil(() -> (rows[0] = Steps.listView(page)) != null && rows[0].getAdapter() != null
				&& rows[0].isShown()));
		return Steps.names(rows[0]);
	}
}
