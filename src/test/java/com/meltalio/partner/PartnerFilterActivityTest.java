/*
 * Starts the partner filter on its own and checks its round trip. The default caddy choice and
 * city label show first; a city is picked from the city list, whose result is passed back by hand
 * with request code 10; then the coach choice is confirmed. The checks cover the result code and
 * extras the filter returns and the type saved in CustomApp.pre.
 */
package com.meltalio.partner;

import static com.meltalio.partner.AreaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The partner filter, which nothing opens: it still works when started. */
@RunWith(RobolectricTestRunner.class)
public class PartnerFilterActivityTest {

	@Test
	public void picksTypeAndCityAndHandsThemBack() throws Exception {
		Host.prepare();
		Activity filter = Robolectric.buildActivity(PartnerFilterActivity.class).setup().get();
		assertTrue(((RadioButton) filter.findViewById(R.id.ck_beauty)).isChecked());
		assertEquals("城市", text(filter, R.id.select_city));

		filter.findViewById(R.id.select_city).performClick();
		Activity cities = startNext();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
		tapRow(cityList, texts(cityList, R.id.tv_cityname).indexOf("上海"));
		Intent picked = shadowOf(cities).getResultIntent();
		// Robolectric does not route the city list's result back, so it is delivered to the filter
		// with request code 10.
		shadowOf(filter).callOnActivityResult(10, shadowOf(cities).getResultCode(), picked);
		assertEquals("上海", text(filter, R.id.select_city));

		filter.findViewById(R.id.ck_coach).performClick();
		filter.findViewById(R.id.btn_right).performClick();
		// After choosing coach and confirming, the filter returns code 13 with type "0" and the
		// picked city as cityid 2, and stores type "0" in CustomApp.pre.
		assertEquals(13, shadowOf(filter).getResultCode());
		assertEquals("0", shadowOf(filter).getResultIntent().getStringExtra("type"));
		assertEquals(2, shadowOf(filter).getResultIntent().getIntExtra("cityid", 0));
		assertEquals("0", CustomApp.pre.getString("type"));
		assertTrue(filter.isFinishing());
	}
}
