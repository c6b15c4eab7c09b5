/*
 * Shows a swipeable gallery built from the LanedModel list passed in the intent under "landlist",
 * one inflated page per entry with its picture and content text, while the title shows the current
 * page as "n/total". Pictures go through AsyncImageLoader: a bitmap it returns at once is applied
 * directly, otherwise the callback applies it later. One shared ProgressDialog is shown while a
 * load is pending and is closed by a loaded image or in onDestroy. The views list filled in init
 * backs both the PagerAdapter and the page listener that keeps currentItem and the title in step.
 */
package com.meltalio.reserve;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.model.LanedModel;

import java.util.ArrayList;
import java.util.List;

public class GolfCourseShowActivity extends BaseUIActivity {

	private ViewPager mViewPager;
	private ArrayList<View> views;
	private AsyncImageLoader asyncImageLoader;
	private int currentItem = 0;
	private LanedModel model;
	private List<LanedModel> landlist = null;

	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.golfcourse_show);
		init();
	}

	private void init() {
		// A missing extra leaves landlist null, so no pages are built, the adapter reports zero
		// pages and the title is not set here.
		landlist = (List<LanedModel>) getIntent().getSerializableExtra("landlist");
		asyncImageLoader = new AsyncImageLoader();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater mLi = LayoutInflater.from(this);
		views = new ArrayList<View>();
		if (null != landlist && landlist.size() > 0) {
			// With three entries the title starts as the course_show string followed by "1/3".
			tv_title.setText(getResources().getString(R.string.course_show) + (currentItem + 1) + "/" + landlist.size());
			for (int i = 0; i < landlist.size(); i++) {
				model = landlist.get(i);
				// Inflated without a parent because the pager adds each view itself in
				// instantiateItem.
				View view = mLi.inflate(R.layout.golfcourse_show_item, null);
				// Final so the image callback below can still reach this page's views after init
				// returns.
				final TextView tv = (TextView) view.findViewById(R.id.tv);
				final ImageView img = (ImageView) view.findViewById(R.id.img);

				// A null entry still gets a page, added below with the layout's defaults, so page
				// indexes stay aligned with landlist.
				if (null != model) {
					// 异步加载图片
					String img_url = model.getPic();
					// Empty names and the literal text "null" are treated as no picture.
					if (img_url != null && !img_url.equals("") && !img_url.equals("null")) {
						img_url = "http://" + CustomApp.host("203.0.113.29") + ":8080/Image/" + img_url;
						// Created only for the first entry that needs loading and shared by all
						// later ones.
						if (null == dialog) {
							dialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading), true, true);
						}
						Bitmap cachedImage = asyncImageLoader.loadBitmap(this, img_url, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
								if (dialog != null) {
									dialog.dismiss();
								}
								img.setBackgroundDrawable(new BitmapDrawable(imageDrawable));

							}
						});
						// A null result means the image is not ready yet, so the background stays
						// empty until the callback sets it.
						if (cachedImage == null) {
							img.setBackgroundDrawable(null);
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							img.setBackgroundDrawable(new BitmapDrawable(cachedImage));
						}
					} else {
						img.setBackgroundDrawable(null);
					}
					tv.setText(model.getContent());
				}
				views.add(view);
			}
		}
		// Serves the prebuilt pages: instantiateItem attaches the view for a position and returns
		// it as the key, isViewFromObject matches by identity, and destroyItem only detaches it,
		// so the list keeps it for reuse.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	@Override
	protected void onDestroy() {
		// The loading dialog closes with the screen, also when no image has arrived yet.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Ignores positions outside the built pages.
			if (position < 0 || position > views.size() - 1)
				return;
			if (currentItem != position) {
				currentItem = position;
				// Selecting position 2 of 5 pages sets the title suffix to "3/5".
				tv_title.setText(getResources().getString(R.string.course_show) + (currentItem + 1) + "/" + landlist.size());
			}
		}
	}
}
