/*
 * Tests the players page as it is reached from the booking page's add button. setUp builds
 * BeginReserveActivity with the extras a price row sends, clicks add and keeps the started intent.
 * players() then builds PlayersActivity from that intent, and receiveResult later uses it to hand
 * result code 15 back to the booking page by hand. The names are kept in CustomApp.pre under
 * "players", which playerMistakes fills directly before the page opens.
 */
package com.meltalio.my;

import static com.meltalio.my.MySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.ReserveInfo;
import com.meltalio.reserve.BeginReserveActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The players list of a booking, add and delete. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
	private BeginReserveActivity booking;
	/**
	 * Peeked rather than taken, so players() can still take the same started intent and
	 * receiveResult can match it.
	 */
	private Intent request;

	/** The booking page as a price row of course 1001 opens it (ReserveAdapter's extras); then its add button. */
	@Before
	public void setUp() {
		MySteps.loggedIn(MySteps.USER);
		GolfPriceModel price = new GolfPriceModel();
		price.setPtid("1001-1");
		price.setGprice("580");
		price.setPayprice("0");
		price.setTotalprice("580");
		price.setCostprice("493");
		price.setPcontent("18洞果岭+球童+球车");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeginReserveActivity.class)
				.putExtra("reserveInfo", new ReserveInfo("明湖高尔夫球会", "1001", "明湖球会预订部", "0755-26000002",
						"2030-1-1 09:00:00"))
				.putExtra("GolfPriceModel", price).putExtra("cityid", "9").putExtra("gdate", 0L);
		booking = Robolectric.buildActivity(BeginReserveActivity.class, intent).setup().get();
		booking.findViewById(R.id.btn_add).performClick();
		request = shadowOf(booking).peekNextStartedActivityForResult().intent;
	}

	PlayersActivity players() {
		return MySteps.next(booking, PlayersActivity.class);
	}

	static void add(PlayersActivity page, String name) {
		((EditText) page.findViewById(R.id.et_player_name)).setText(name);
		// The name is set before the click, because the add button reads the field.
		page.findViewById(R.id.btn_add_player).performClick();
	}

	static List<String> names(PlayersActivity page) {
		ListView lv = page.findViewById(R.id.lv_players);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The adapter's items are the plain name strings.
			names.add((String) lv.getAdapter().getItem(i));
		}
		return names;
	}

	static void longPress(PlayersActivity page, int row, int button) {
		ListView lv = page.findViewById(R.id.lv_players);
		// Calls the long-click listener directly, picks a dialog button, then idles the main
		// looper so the deletion has run before the caller checks.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addAndDeletePlayersForTheBooking() {
		PlayersActivity page = players();
		add(page, "王强");
		add(page, "李雷");
		add(page, "韩梅梅");
		// Only the latest toast is checked, the one from the third add.
		assertEquals("添加成功", toast());
		assertEquals(List.of("王强", "李雷", "韩梅梅"), names(page));
		longPress(page, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("王强", "韩梅梅"), names(page));
		page.findViewById(R.id.btn_right).performClick();
		assertTrue(page.isFinishing());
		// 15 is the result code the page must set when it is closed with the right button.
		assertEquals(15, shadowOf(page).getResultCode());
		shadowOf(booking).receiveResult(request, 15, shadowOf(page).getResultIntent());
		// The booking page offers the players kept, and the list keeps them for the next time.
		assertEquals(List.of("王强", "韩梅梅"), MySteps.texts(booking.findViewById(R.id.lay_loadcheckbox)));
		booking.findViewById(R.id.btn_add).performClick();
		// Clicking add again starts a new page, and it must list the names that were kept.
		assertEquals(List.of("王强", "韩梅梅"), names(players()));
	}

	/** With every player deleted, the list opened again is empty. */
	@Test
	public void allPlayersDeleted() {
		PlayersActivity page = players();
		add(page, "王强");
		longPress(page, 0, DialogInterface.BUTTON_POSITIVE);
		// The right button closes the page after the only player has been deleted.
		page.findViewById(R.id.btn_right).performClick();
		booking.findViewById(R.id.btn_add).performClick();
		assertEquals(List.of(), names(players()));
	}

	/** An empty name, a 21st player and a deletion not confirmed change nothing. */
	@Test
	public void playerMistakes() {
		StringBuilder twenty = new StringBuilder("p1");
		for (int i = 2; i <= 20; i++) {
			twenty.append(",p").append(i);
		}
		// Fills the store with "p1" to "p20" joined by commas, so the page opens already at its
		// limit of twenty players.
		CustomApp.pre.saveString("players", "{\"players\":\"" + twenty + "\"}");
		PlayersActivity page = players();
		add(page, "");
		assertEquals("请输入打球人姓名", toast());
		add(page, "p21");
		assertEquals("最多只可添加20个打球人", toast());
		// Declining the deletion keeps all twenty names in their order.
		longPress(page, 0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(20, names(page).size());
		assertEquals("p1", names(page).get(0));
	}
}
