/*
 * onCreate filters the names, works out the start page, builds the display options and sets a
 * MyPicViewPager as the whole content. The inner adapter makes a fresh ImageView for each page and
 * asks the shared ImageLoader, set up at application start, to fill it from the image server.
 */
package com.meltalio.partner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.meltalio.CustomApp;
import com.meltalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看界面: the partner's photos, one page each, opened at the tapped one. The extra "images"
 * holds the photo names with empty slots (null or ""), which are left out; "pic_index" is the
 * tapped slot.
 */
public class PartnerPictureActivity extends Activity {
	private MyPicViewPager viewPager;
	private List<String> pics;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String[] images = getIntent().getStringArrayExtra("images");
		int picIndex = getIntent().getIntExtra("pic_index", 0);
		// current counts the non-empty slots before picIndex, which is the tapped photo's page
		// once the empty slots are dropped.
		int current = 0;
		pics = new ArrayList<String>();
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null && !images[i].equals("")) {
				// Example: images {"a", "", "b", null, "c"} with picIndex 2 counts only "a", so
				// current is 1 and the pager opens on "b"; an empty tapped slot opens the next
				// photo.
				if (i < picIndex) {
					current++;
				}
				pics.add(images[i]);
			}
		}
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, EXACTLY scales to the view's size,
		// resetViewBeforeLoading clears the previous image, and failures show img_load_error.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.img_load_error)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = new MyPicViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setCurrentItem(current);
	}

	class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ImageView imageView = new ImageView(PartnerPictureActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Same host lookup and port as CustomApp.former_url, with Image/ and the photo name
			// appended.
			imageLoader.displayImage("http://" + CustomApp.host("203.0.113.10")
					+ ":8080/Image/" + pics.get(position), imageView, options);
			((ViewPager) view).addView(imageView, 0);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the ImageView itself.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
