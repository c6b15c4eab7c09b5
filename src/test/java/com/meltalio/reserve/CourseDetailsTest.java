/*
 * Opens course and range details pages through BookSteps.open and checks what they show and start:
 * rating, comment count, the day's price, the intro, lane picture and map pages, the share and
 * dial intents, refused bookings, collecting and commenting. Expected prices are recomputed from
 * the seeded weekday and weekend prices, so they hold on any run day. Collecting is checked both
 * on the page's heart and on the server through BookSteps.ask, so the page and the server must
 * agree after every tap.
 */
package com.meltalio.reserve;

import static com.meltalio.reserve.BookSteps.ask;
import static com.meltalio.reserve.BookSteps.base;
import static com.meltalio.reserve.BookSteps.day;
import static com.meltalio.reserve.BookSteps.open;
import static com.meltalio.reserve.BookSteps.started;
import static com.meltalio.reserve.BookSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.reserve.BookSteps.Details;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The details pages of a course and a practice range, reached from a search result. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

	@Test
	public void courseDetailsShowRatingPricesCommentsIntroLanesMapAndShare() throws Exception {
		BookSteps.login("1");
		// name, mark, comments, newest comment, price of the day, lanes, place
		Object[][] courses = { { "明湖高尔夫球会", "4.3", 2, "风景不错，就是周末人多。", base(day(), 580, 880), 3, "深圳市南山区明湖路88号" },
				{ "云山高尔夫俱乐部", "4.0", 11, "山地球场，很考验体力。", base(day(), 480, 760) + 200, 2, "深圳市龙岗区云山大道1号" } };
		for (Object[] c : courses) {
			Activity page = open(false, 9, (String) c[0]).page;
			assertEquals(c[1] + "分", text(page, R.id.tv_grade));
			assertEquals(c[2] + "份点评", text(page, R.id.tv_comment_num));
			ListView comments = (ListView) page.findViewById(R.id.lv_comment);
			assertEquals(c[3], text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment_content));
			ListView prices = (ListView) page.findViewById(R.id.lv_reserve);
			// Here the price is an int and shows no decimals, unlike the float amounts on the
			// booking pages.
			assertEquals("￥" + c[4], text(prices.getAdapter().getView(0, null, prices), R.id.tv_cost));

			page.findViewById(R.id.lay_intro).performClick();
			// started takes the intent off the queue, and the child page is built from it.
			Activity intro = Robolectric.buildActivity(GolfCourseIntroActivity.class, started(GolfCourseIntroActivity.class)).setup().get();
			assertEquals(c[0], text(intro, R.id.tv_name));
			assertEquals(c[6], text(intro, R.id.tv_address));

			page.findViewById(R.id.img_course_show).performClick();
			Activity lanes = Robolectric.buildActivity(GolfCourseShowActivity.class, started(GolfCourseShowActivity.class)).setup().get();
			assertEquals("球场图片 1/" + c[5], text(lanes, R.id.tv_title));

			page.findViewById(R.id.lay_empty_map).performClick();
			Activity map = Robolectric.buildActivity(GolfCourseMapActivity.class, started(GolfCourseMapActivity.class)).setup().get();
			// The map title keeps only the first six characters plus "..."; both course names used
			// are longer than six.
			assertEquals(((String) c[0]).substring(0, 6) + "...", text(map, R.id.tv_title));

			page.findViewById(R.id.lay_share).performClick();
			// The share tap starts a chooser whose EXTRA_INTENT carries the actual text intent.
			Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, share.getAction());
			assertEquals("球场名称：" + c[0] + "\n球场地点：" + c[6],
					((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void anotherTeeTimeOrDayRepricesAndRefusesPastDaysAndClosedRows() throws Exception {
		BookSteps.login("1");
		final Details d = open(false, 9, "明湖高尔夫球会");
		// Row 1 is awaited as bookable at 13:00 while row 0 then has pFlag 1, so tapping row 0
		// starts nothing and only toasts.
		d.teeTime("13:00", 1); // the lunch package (11:00-16:00) is open then, the morning one is not
		assertEquals(1, d.price(0).getpFlag());
		assertNull(d.reserve(0));
		assertEquals("不可预订", ShadowToast.getTextOfLatestToast());

		// Another day whose price differs (weekday or weekend) from the first.
		final Calendar other = Calendar.getInstance();
		other.setTimeInMillis(day());
		// Moves forward until the base price changes, so the new day is on the other side of the
		// weekday/weekend split; for example, from a Friday it stops on the Saturday.
		do {
			other.add(Calendar.DATE, 1);
		} while (base(other.getTimeInMillis(), 580, 880) == base(day(), 580, 880));
		d.page.findViewById(R.id.btn_setDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(other.get(Calendar.YEAR), other.get(Calendar.MONTH), other.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String price = "￥" + base(other.getTimeInMillis(), 580, 880);
		// Waits until row 0 shows the new day's price, which proves the list was fetched again for
		// that day.
		assertTrue(Host.idleUntil(() -> d.price(0) != null && price.equals(text(d.row(0), R.id.tv_cost))));
		// The date label is the month (+ 1, since Calendar months start at 0), the day and the
		// app's week name for that day.
		String shown = (other.get(Calendar.MONTH) + 1) + "月" + other.get(Calendar.DATE) + "日 " + CustomApp.app.getWeek(other.getTimeInMillis());
		assertEquals(shown, text(d.page, R.id.tv_setDate));
		// The picked tee time is kept across the day change; only the date part follows the new
		// day.
		assertTrue(d.playTime().endsWith("-" + other.get(Calendar.DATE) + " 13:00:00"));

		// A day before tomorrow is refused and nothing changes.
		d.page.findViewById(R.id.btn_setDate).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		// Picking today counts as a past day and must be refused.
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's queued work so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("不能查看当前日期以前的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, text(d.page, R.id.tv_setDate));

		// A course or a range that takes no online bookings says so.
		assertNull(open(false, 9, "海景高尔夫球场").reserve(0));
		assertEquals("该球场不支持在线预订", ShadowToast.getTextOfLatestToast());
		assertNull(open(true, 21, "长安高尔夫练习场").reserve(0));
		assertEquals("该球场不支持在线预订", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectAndUncollectACourseAndARangeAfterLoggingIn() throws Exception {
		Host.prepare();
		// Logged out by hand, so the first round goes through the login branch and the second
		// round, already logged in, skips it.
		CustomApp.isLogin = false;
		CustomApp.app.uid = "-1";
		for (final Object[] it : new Object[][] { { false, "白云岭高尔夫球会", "1004" }, { true, "天河高尔夫练习场", "2003" } }) {
			final Details d = open((Boolean) it[0], 20, (String) it[1]);
			if (!CustomApp.isLogin) {
				// Logged out, collecting asks to log in first; back logged in, the page asks the collect flag again.
				d.page.findViewById(R.id.lay_collect).performClick();
				// Collecting while logged out starts LoginActivity for a result instead of
				// collecting.
				Intent login = shadowOf(d.page).getNextStartedActivityForResult().intent;
				assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
				CustomApp.isLogin = true;
				CustomApp.app.uid = "1";
				CustomApp.app.token = "";
				// Returning RESULT_OK after setting the session makes the page fetch the collect
				// flag again.
				shadowOf(d.page).receiveResult(login, Activity.RESULT_OK, new Intent());
			}
			// The heart must show what the server already holds: hongxin for a flag of 1, heartxin
			// otherwise.
			final int before = collected((String) it[2]);
			assertTrue(Host.idleUntil(() -> heart(d.page) == (before == 1 ? R.drawable.hongxin : R.drawable.heartxin)));
			// Toggles to the other flag and back, checking the server after each tap; for example,
			// a start of 0 goes to 1 and then back to 0, leaving the server as it was.
			for (final int flag : new int[] { 1 - before, before }) {
				d.page.findViewById(R.id.lay_collect).performClick();
				assertTrue(Host.idleUntil(() -> heart(d.page) == (flag == 1 ? R.drawable.hongxin : R.drawable.heartxin)));
				assertEquals(flag, collected((String) it[2]));
			}
		}
	}

	@Test
	public void commentWithAMarkOnACourseAndARangeThenTheListShowsIt() throws Exception {
		BookSteps.login("1");
		for (final Object[] it : new Object[][] { { false, "海景高尔夫球场" }, { true, "福田高尔夫练习中心" } }) {
			final Details d = open((Boolean) it[0], 9, (String) it[1]);
			String count = text(d.page, R.id.tv_comment_num);
			// Parses the count before "份" and adds one, for example "2份点评" becomes "3份点评".
			final String after = (Integer.parseInt(count.substring(0, count.indexOf("份"))) + 1) + "份点评";
			d.page.findViewById(R.id.tv_comment).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View submit = dialog.findViewById(R.id.btn_submit);
			submit.performClick();
			// An empty content is refused first; the rating is checked only after content is
			// given.
			assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
			// nanoTime makes the content unique, so the first row of the list matches only this
			// run's comment.
			final String content = "测试点评" + System.nanoTime();
			((EditText) dialog.findViewById(R.id.edit_content)).setText(content);
			submit.performClick();
			assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
			((RatingBar) dialog.findViewById(R.id.ratingbar_grade)).setRating(4);
			submit.performClick();
			final ListView comments = (ListView) d.page.findViewById(R.id.lv_comment);
			// The new comment must appear first, and the count must have risen by one.
			assertTrue(Host.idleUntil(() -> after.equals(text(d.page, R.id.tv_comment_num)) && comments.getAdapter().getCount() > 0
					&& content.equals(text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment_content))));
			assertTrue(text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment_time).endsWith(" (4分)"));
		}
	}

	@Test
	public void leavingTheLanePicturesBeforeOneComesClosesTheLoadingDialog() throws Exception {
		BookSteps.login("1");
		Activity page = open(false, 9, "明湖高尔夫球会").page;
		page.findViewById(R.id.img_course_show).performClick();
		// Only create runs, so the loading dialog is up while the pictures are still awaited.
		ActivityController<GolfCourseShowActivity> lanes = Robolectric.buildActivity(GolfCourseShowActivity.class,
				started(GolfCourseShowActivity.class)).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Destroying the page before any picture arrives must close the dialog.
		lanes.destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void moreCommentsLoadTheNextPage() throws Exception {
		BookSteps.login("1");
		final ListView comments = (ListView) open(false, 9, "云山高尔夫俱乐部").page.findViewById(R.id.lv_comment);
		// A full page of ten comments plus the row that loads more.
		assertEquals(10 + 1, comments.getAdapter().getCount()); // a full page and the "more" footer
		// Position 10 is that extra row; tapping it loads the next page.
		comments.getAdapter().getView(10, null, comments).performClick();
		// The wait ends once the adapter has been replaced by a CommentAdapter holding 11 rows,
		// with the next page's first comment at position 10.
		assertTrue(Host.idleUntil(() -> comments.getAdapter() instanceof CommentAdapter && comments.getAdapter().getCount() == 11));
		assertEquals("适合带朋友来。", text(comments.getAdapter().getView(10, null, comments), R.id.tv_comment_content));
	}

	@Test
	public void practiceRangeDetailsShowRatingPricesAndComments() throws Exception {
		BookSteps.login("1");
		// name, city, mark, comments, price of the day of the first row
		Object[][] ranges = { { "南山高尔夫练习场", 9, "4.0", 1, base(day(), 40, 60) }, { "天河高尔夫练习场", 20, "0", 0, base(day(), 45, 55) } };
		for (Object[] r : ranges) {
			Details d = open(true, (Integer) r[1], (String) r[0]);
			assertEquals(r[2] + "分", text(d.page, R.id.tv_grade));
			assertEquals(r[3] + "份点评", text(d.page, R.id.tv_comment_num));
			// The list holds exactly as many rows as the count says, none for the second range.
			assertEquals(r[3], ((ListView) d.page.findViewById(R.id.lv_comment)).getAdapter().getCount());
			assertEquals("一盒球（30粒）", text(d.row(0), R.id.tv_costtype));
			assertEquals("￥" + r[4], text(d.row(0), R.id.tv_cost));
			assertEquals("全额预付", text(d.row(0), R.id.tv_pay_desc));
		}
	}

	@Test
	public void phoneButtonDialsTheHotline() throws Exception {
		BookSteps.login("1");
		for (Activity page : new Activity[] { open(false, 9, "明湖高尔夫球会").page, open(true, 9, "南山高尔夫练习场").page }) {
			page.findViewById(R.id.btn_right).performClick();
			Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:4000000000", dial.getDataString());
		}
	}

	private static int collected(String gid) throws Exception {
		// Reads CollectFlag for user "1" and this gid straight from the server, so it does not
		// depend on what the page shows.
		return ask(new JSONObject().put("ino", 24).put("uid", "1").put("gid", gid)).getInt("CollectFlag");
	}

	private static int heart(Activity page) {
		Drawable bg = ((ImageView) page.findViewById(R.id.btn_collect)).getBackground();
		// Returns the resource id the background was created from, or 0 when there is no
		// background, so the result compares directly with the two drawable ids.
		return bg == null ? 0 : shadowOf(bg).getCreatedFromResId();
	}
}
