/*
 * Embeds GolfCourseListActivity in its own layout through the LocalActivityManager, passing on the
 * "Flag" mode and, for modes 2 and 4, the city id, date and keyword filters. The flag also picks
 * the title: 2 course list, 4 practice range list, 1 favourites, anything else nearby courses. The
 * right title button places a phone call through CustomApp.app.callOther.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;

/**
 * 附近球场被调用类
 */
public class NearbyCourseActivity extends BaseUIActivity {

	private LinearLayout lay_loadlist;
	private int flag = 0;
	private int ctiyid;
	private long gdate;
	private String gkeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.nearby);
		init();
	}

	private void init() {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);

		// An absent extra gives 0, which falls to the nearby-courses title.
		flag = getIntent().getIntExtra("Flag", 0);

		if (flag == 2) {
			tv_title.setText("球场列表");
			// Filters are read only for modes 2 and 4; other modes keep 0, 0 and null.
			ctiyid = getIntent().getIntExtra("ctiyid", 0);
			gdate = getIntent().getLongExtra("gdate", 0);
			gkeyword = getIntent().getStringExtra("gkeyword");
		} else if (flag == 4) {
			tv_title.setText("练习场列表");
			ctiyid = getIntent().getIntExtra("ctiyid", 0);
			gdate = getIntent().getLongExtra("gdate", 0);
			gkeyword = getIntent().getStringExtra("gkeyword");
		} else if (flag == 1) {
			tv_title.setText("收藏列表");
		} else {
			tv_title.setText(R.string.nearby_course);
		}

		// Must be found before loadActivity runs, since that method clears and fills this
		// container.
		lay_loadlist = (LinearLayout) findViewById(R.id.lay_loadlist);

		loadActivity(GolfCourseListActivity.class);

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CustomApp.app.callOther(NearbyCourseActivity.this, "4000000000");
			}

		});
	}

	public void loadActivity(Class<?> cls) {
		lay_loadlist.removeAllViews();
		try {
			// CLEAR_TOP is added to the intent for the embedded list activity.
			Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Flag", flag);
			if (flag == 2) {
				intent.putExtra("gkeyword", gkeyword);
				intent.putExtra("ctiyid", ctiyid);
				intent.putExtra("gdate", gdate);
			}
			if (flag == 4) {
				intent.putExtra("gkeyword", gkeyword);
				intent.putExtra("ctiyid", ctiyid);
				intent.putExtra("gdate", gdate);
			}

			// The same fixed id is passed on every call, and the started activity's window decor
			// view becomes the container's content; any exception is only printed, leaving the
			// container empty.
			lay_loadlist.addView(getLocalActivityManager().startActivity("NearbyCourseActivity.this", intent).getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
