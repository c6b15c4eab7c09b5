/*
 * Tests the news details page: opened from the news tab for an item with a picture and one
 * without, and started directly for an item the server no longer has.
 */
package com.meltalio.information;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.meltalio.Host;
import com.meltalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A news item's details, opened from the news tab. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailsActivityTest {

	@Test
	public void newsDetailsFromTheList() throws Exception {
		Activity page = openTab(R.id.lay_info);
		ViewPager pager = (ViewPager) page.findViewById(R.id.info_viewpager);
		ListView offers = list(pager, 0);
		waitRows(offers, 3);
		// The list's time text is kept so it can be compared with the details page, where it
		// appears as the tail of the list's text.
		String shownTime = texts(offers, R.id.tv_time).get(0);
		tapRow(offers, 0);
		final Activity offer = startNext();
		assertTrue(Host.idleUntil(() -> text(offer, R.id.tv_info_title).equals("明湖球会平日特惠")));
		assertEquals("即日起平日上午场立减50元，在线预订即享。", text(offer, R.id.tv_info_content));
		assertTrue(shownTime.endsWith(text(offer, R.id.tv_info_time)));
		// The page header shows the fixed information string, not the item's title.
		assertEquals(offer.getString(R.string.information), text(offer, R.id.tv_title));

		// A news item without a picture.
		page.findViewById(R.id.lay_qita).performClick();
		ListView other = list(pager, 3);
		waitRows(other, 10);
		tapRow(other, 0);
		final Activity notice = startNext();
		assertTrue(Host.idleUntil(() -> text(notice, R.id.tv_info_title).equals("客服热线服务时间调整")));
		assertEquals("客服热线服务时间为每日8:00至22:00。", text(notice, R.id.tv_info_content));
		// For an item without a picture, the image view gets no background at all.
		assertEquals(null, notice.findViewById(R.id.img_info).getBackground());
	}

	@Test
	public void newsNoLongerOnTheServerSaysItCouldNotLoad() throws Exception {
		Host.prepare();
		// The aid 4999 is unknown to the back end, so the page shows the load-failed toast and the
		// title stays empty.
		final Activity gone = start(new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class)
				.putExtra("aid", "4999"));
		assertTrue(Host.idleUntil(() -> gone.getString(R.string.loadfaild).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", text(gone, R.id.tv_info_title));
	}
}
