/*
 * Shows a two-tab collection screen, one tab for regular courses and one for training halls, whose
 * pages host the collected-item list activity. init finds the tab views, builds one empty
 * container per tab and binds them to a ViewPager. Tab clicks and page swipes both set
 * currentIndex and ctype, and call loadViews only when ctype changes. loadViews highlights the tab
 * through setBack and embeds a GolfCourseListActivity, started with Flag 1 and the current ctype,
 * into the selected page's container. Each onResume reloads the current page.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

public class GolfCourseCollectActivity extends BaseUIActivity implements View.OnClickListener{

	private TextView tv_course, tv_course_train;
	private LinearLayout lay_course, lay_course_train;
	/**
	 * These arrays are built while the named fields are still null, and init stores the found
	 * views into the array slots, so later code reads tv and lay, not the fields.
	 */
	private TextView[] tv = { tv_course, tv_course_train };
	private int[] tv_id = { R.id.tv_course, R.id.tv_course_train };
	private LinearLayout[] lay = { lay_course, lay_course_train };
	private int[] lay_id = { R.id.lay_course, R.id.lay_course_train };
	private ViewPager coursePager; // 信息列表界面展示

	private List<LinearLayout> layouts;

	private String gkeyword;
	private int ctiyid;
	private long gdate;
	/**
	 * Kept equal to the page index as text, so page 1 gives "1"; comparing it with the new index
	 * skips reloading the page already shown.
	 */
	private String ctype = "0"; // 0 普通球场， 1 练习馆
	private int currentIndex = 0; 
	private GolfCollectViewAdapter pagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.collect_course_list);
		init();
	}

	private void init() {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);
		tv_title.setText("收藏列表");
		
		coursePager = (ViewPager) findViewById(R.id.course_viewpager);
		layouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < lay_id.length; i++) {
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
			tv[i] = (TextView) findViewById(tv_id[i]);
			lay[i].setOnClickListener(this);

			// One empty container per tab, indexed like lay_id; loadViews fills the one at
			// currentIndex.
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.info_view_item, null);
			layout.removeAllViews();
			layouts.add(layout);
		}
		
		pagerAdapter = new GolfCollectViewAdapter(layouts);
		coursePager.setAdapter(pagerAdapter);
		coursePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				String tmptype = (currentIndex+"");
				if (!ctype.equals(tmptype)) {
					ctype = tmptype;
					loadViews();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		btn_right.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomApp.app.callOther(GolfCourseCollectActivity.this, "4001234567");
			}
		});

		// 信息界面的显示
		coursePager.setCurrentItem(currentIndex);
	}

	@Override
	public void onResume() {
		// Reloads the current page each time the screen returns, even when ctype is unchanged.
		loadViews();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		String tmpatype = "1";
		switch (v.getId()) {
		case R.id.lay_course:
			currentIndex = 0;
			tmpatype = "0";
			break;
		case R.id.lay_course_train:
			currentIndex = 1;
			tmpatype = "1";
			break;
		}
		if (!ctype.equals(tmpatype)) {
			ctype = tmpatype;
			coursePager.setCurrentItem(currentIndex);
			loadViews();
		}
		
	}

	/**
	 * Gives the tab at index id the selected background and blue text, and resets every other tab
	 * to no background and black text.
	 */
	public void setBack(int id) {
		for (int i = 0; i < lay_id.length; i++) {
			if (i == id) {
				lay[i].setBackgroundResource(R.drawable.img_xuanzhong);
				tv[i].setTextColor(getResources().getColor(R.color.blue));
			} else {
				lay[i].setBackgroundResource(0);
				tv[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	public void loadViews() {
		setBack(currentIndex);
		// Cleared first so the embedded list view is never added twice to the same page.
		layouts.get(currentIndex).removeAllViews();
		try {
			Intent intent = new Intent(this, GolfCourseListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Flag 1 makes the list screen send the collection request, and ctype chooses courses
			// or training halls.
			intent.putExtra("Flag", 1);
			intent.putExtra("ctype", ctype);
			intent.putExtra("gkeyword", gkeyword);
			intent.putExtra("ctiyid", ctiyid);
			intent.putExtra("gdate", gdate);  //如果为0说明没传过来时间
			layouts.get(currentIndex).addView(
					getLocalActivityManager().startActivity(
							"NearbyCourseActivity.this", intent)
							.getDecorView());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
