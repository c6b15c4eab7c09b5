/*
 * Starts the older single-list news page directly, where four categories share one list, and
 * checks the lists, opening an item's details, and that a late reply does not land in the wrong
 * category.
 */
package com.meltalio.information;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.meltalio.Host;
import com.meltalio.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The older one-list news page, which nothing opens: it still works when started. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	@Test
	public void fourKindsOverOneListAndItsDetails() {
		Host.prepare();
		Activity news = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// shownList returns the list the page currently shows, which starts on the first category.
		ListView list = shownList(news);
		waitRows(list, 3);
		assertEquals("明湖球会平日特惠", texts(list, R.id.tv_title).get(0));

		news.findViewById(R.id.lay_saishi).performClick();
		// After the tap, the list is looked up again inside pull_layout rather than reusing the
		// first list.
		ListView matches = find(news.findViewById(R.id.pull_layout), ListView.class);
		waitRows(matches, 3);
		assertEquals(Arrays.asList("城市业余公开赛开始报名", "俱乐部月例赛成绩公布", "职业巡回赛观赛指南"),
				texts(matches, R.id.tv_title));

		tapRow(matches, 1);
		Intent details = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The second match row carries aid 4005 to the details page.
		assertEquals("4005", details.getStringExtra("aid"));

		// The golf news come back only after the other news are chosen: the list holds the other news.
		news.findViewById(R.id.lay_gaoqiu).performClick();
		news.findViewById(R.id.lay_qita).performClick();
		Host.settle();
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("客服热线服务时间调整", texts(list, R.id.tv_title).get(0));
	}
}
