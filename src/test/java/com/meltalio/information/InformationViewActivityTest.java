/*
 * Tests the news tab: four categories on four pager pages, ten-at-a-time paging on the last one, a
 * late reply staying out of the next category, and the same activity opened from the More page,
 * where it gets a back button.
 */
package com.meltalio.information;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.more.MoreActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab: four kinds on four pages, paging; the same page opened from the More page. */
@RunWith(RobolectricTestRunner.class)
public class InformationViewActivityTest {

	@Test
	public void fourKindsOnFourPagesThenNextPageOnScrolling() {
		Activity page = openTab(R.id.lay_info);
		// Opened as a tab, the page has no back button; the third test shows it does have one when
		// opened from the More page.
		assertEquals(View.GONE, page.findViewById(R.id.btn_left).getVisibility());
		ViewPager pager = (ViewPager) page.findViewById(R.id.info_viewpager);

		ListView offers = list(pager, 0);
		waitRows(offers, 3);
		assertEquals(Arrays.asList("明湖球会平日特惠", "练习场办卡送球", "周末双人套餐"), texts(offers, R.id.tv_title));

		page.findViewById(R.id.lay_saishi).performClick();
		ListView matches = list(pager, 1);
		waitRows(matches, 3);
		assertEquals(Arrays.asList("城市业余公开赛开始报名", "俱乐部月例赛成绩公布", "职业巡回赛观赛指南"),
				texts(matches, R.id.tv_title));

		page.findViewById(R.id.lay_gaoqiu).performClick();
		ListView golf = list(pager, 2);
		waitRows(golf, 3);
		assertEquals("如何提高开球距离", texts(golf, R.id.tv_title).get(0));

		// Eleven other news: ten on the first page, the oldest comes on scrolling to the end.
		page.findViewById(R.id.lay_qita).performClick();
		ListView other = list(pager, 3);
		waitRows(other, 10);
		assertEquals("客服热线服务时间调整", texts(other, R.id.tv_title).get(0));
		// Ten rows make a full page, so scrolling to the end loads the eleventh and oldest item.
		scrollToEnd(other);
		waitRows(other, 11);
		assertEquals("会员活动通知第8期", texts(other, R.id.tv_title).get(10));

		// On the last page, scrolling to the end asks for nothing more.
		scrollToEnd(other);
		// The header stays hidden and the count stays at 11, so no request was made past the last
		// page.
		assertEquals(View.GONE, header(other).getVisibility());
		assertEquals(11, other.getAdapter().getCount());

		// Nor does it when the other news are swiped to again from the cache.
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		scrollToEnd(other);
		assertEquals(View.GONE, header(other).getVisibility());
	}

	@Test
	public void aPageAnsweredAfterItsTabWasLeftStaysOutOfTheNextTab() {
		Activity page = openTab(R.id.lay_info);
		ViewPager pager = (ViewPager) page.findViewById(R.id.info_viewpager);
		waitRows(list(pager, 0), 3);

		// Swiping on past the match news before they come back leaves them out of the golf news.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		Host.settle();
		assertEquals(Arrays.asList("如何提高开球距离", "推杆读线三要素", "高尔夫规则常见问题"),
				texts(list(pager, 2), R.id.tv_title));
	}

	@Test
	public void openedFromTheMorePageWithItsBackButton() throws Exception {
		Host.prepare();
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The row is hidden on the More page; its tap still opens the news.
		more.findViewById(R.id.lay_info).performClick();
		Activity news = startNext();
		assertTrue(news instanceof InformationViewActivity);
		waitRows(list((ViewPager) news.findViewById(R.id.info_viewpager), 0), 3);
		View back = news.findViewById(R.id.btn_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The back button finishes the activity instead of opening another.
		back.performClick();
		assertTrue(news.isFinishing());
	}
}
