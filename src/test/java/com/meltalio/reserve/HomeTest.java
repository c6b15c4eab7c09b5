/*
 * Checks the main screen's booking tab: the ad ViewPager and where each ad's tap leads, the update
 * dialog shown once per start when the installed versionName is older than the server's, and the
 * drag that brings each form half's buttons above the tab bar. Steps.login and Steps.home build
 * the main screen, and Steps.started returns the last intent a tap started. Host.settle and
 * idleUntil run the looper until asynchronous answers land. The helpers look up views by their
 * tags, dialog titles and window positions rather than by stored references.
 */
package com.meltalio.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meltalio.Host;
import com.meltalio.R;
import com.meltalio.information.InformationDetailsActivity;
import com.meltalio.model.AdvModel;
import com.meltalio.model.GolfModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The booking tab's ad banner, the version check once per start, and its form within reach. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void adTapsOpenTheLinkTheNewsItemAndTheCourse() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewpager_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// Three ads give three pager pages and three children in viewGroup, one per ad.
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());

		// Ad 1 names event 3001: its page shows the item the stand-in holds.
		tapAd(ads, 0);
		// The news page is built from the captured intent; its title is waited for because it
		// comes from a request made after start-up.
		Intent news = Steps.started();
		assertEquals(InformationDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3001", news.getStringExtra("aid"));
		final InformationDetailsActivity page = Steps.open(InformationDetailsActivity.class, news);
		assertTrue(Host.idleUntil(() -> "海南三亚高尔夫四日游".equals(Steps.text(page, R.id.tv_info_title))));

		// Ad 2 names course 1001 by JSON.
		tapAd(ads, 1);
		Intent course = Steps.started();
		assertEquals(GolfCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
		// The course arrives whole in the serialised GolfModel, so its id and name are checked
		// without opening the details page.
		GolfModel model = (GolfModel) course.getSerializableExtra("model");
		assertEquals("1001", model.getGid());
		assertEquals("明湖高尔夫球会", model.getGname());

		// Ad 3 is a link, opened in the browser.
		tapAd(ads, 2);
		Intent link = Steps.started();
		// The link ad starts an ACTION_VIEW intent whose data is the ad's address.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/", link.getDataString());
	}

	@Test
	public void newerVersionOnTheServerIsOfferedOncePerStart() {
		Steps.login("-1");
		// The installed app is older than the 1.0 the stand-in offers.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.meltalio").versionName = "0.9";
		Steps.home();
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.0 版：球场预订、练习场预订、约球伙伴、高球活动、资讯。", shadowOf(dialog).getMessage().toString());
		// The check also leaves the download address in the static CustomApp.down_url, which is
		// read here directly.
		assertEquals("http://127.0.0.1:8080/download/meltalio.apk", com.meltalio.CustomApp.down_url);
		// The negative button dismisses the dialog; settle lets the dismissal run before isShowing
		// is checked.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(dialog.isShowing());

		// Opening the tab again does not ask again.
		Steps.main.findViewById(R.id.lay_reserve).performClick();
		Host.settle();
		assertEquals(dialog, updateDialog());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void currentVersionAsksNothing() {
		Steps.login("-1");
		Steps.home();
		// With the package's own version unchanged, no dialog with the update title is ever shown.
		assertNull(updateDialog());
	}

	@Test
	public void eachHalfsFormScrollsItsButtonsIntoViewAboveTheTabBar() {
		Steps.login("-1");
		ReserveViewNewActivity home = Steps.home();
		// Each row is one half of the form: the tab that shows it, then that half's query and
		// nearby buttons.
		int[][] halves = { { R.id.tv_query, R.id.btn_query, R.id.btn_nearby }, { R.id.tv_training, R.id.btn_query_new, R.id.btn_nearby_new } };
		for (int[] half : halves) {
			home.findViewById(half[0]).performClick();
			frame();
			View query = home.findViewById(half[1]), nearby = home.findViewById(half[2]);
			// Once the slide has ended, both buttons are at least partly hidden by the tab bar.
			assertFalse(inView(query) || inView(nearby));
			// The form is taken as the buttons' grandparent, and Steps.drag on it must bring both
			// buttons fully above the tab bar.
			View form = (View) query.getParent().getParent();
			Steps.drag(form, form.getHeight() - 1, form.getHeight() / 2f, 0);
			assertTrue(inView(query) && inView(nearby));
		}
	}

	/** A frame of the screen drawn a second on, as a device draws them: the pages' slide has ended. */
	private static void frame() {
		// Idling the main looper for a second lets the pages' slide end; drawing the whole decor
		// view into a bitmap then gives the views the positions of a drawn frame before the
		// visibility checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = Steps.main.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		Host.settle();
	}

	/** Whether the whole view shows above the main screen's tab bar. */
	private static boolean inView(View view) {
		// A view counts as shown only when its visible rect is its full size and its bottom is at
		// or above the tab bar's top in window coordinates; a 100-pixel-high button clipped to 60
		// fails.
		Rect shown = new Rect();
		int[] tabBar = new int[2];
		Steps.main.findViewById(R.id.lay_reserve).getLocationInWindow(tabBar);
		return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
				&& shown.bottom <= tabBar[1];
	}

	/** The last "new version" dialog shown, or null. */
	private static AlertDialog updateDialog() {
		// Every shown dialog is scanned and the last match kept; ProgressDialog is excluded
		// because it is also an AlertDialog.
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** Shows the ad at index (the stand-in's advid index + 1) and taps its picture. */
	private static void tapAd(ViewPager ads, int index) {
		// Jumping without animation and then settling makes the pager build the target page; the
		// pager holds several children, so the right one is picked by its image's AdvModel tag,
		// whose advid is index + 1 (index 0 looks for advid "1").
		ads.setCurrentItem(index, false);
		Host.settle();
		for (int i = 0; i < ads.getChildCount(); i++) {
			View image = ads.getChildAt(i).findViewById(R.id.image);
			if (((AdvModel) image.getTag()).getAdvid().equals("" + (index + 1))) {
				image.performClick();
				return;
			}
		}
		// No child carrying that advid means the ad's page was never built.
		throw new AssertionError("ad " + index + " is not shown");
	}
}
