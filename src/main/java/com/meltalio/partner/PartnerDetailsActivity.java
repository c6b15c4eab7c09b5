/*
 * Shows one partner's profile, photo grid and a swipeable week calendar of that partner's per-day
 * status, and lets the user add or remove the partner from the app-wide coach or beauty selection.
 * onCreate reads the partner id, type and choose flag from the intent, wires the views, and sends
 * JSON requests through PointInterface. onFinish_Task takes the answers, stores them in partner,
 * images or weekStatus and redraws the matching view. The calendar pager has 1000 weekly pages,
 * and page 498 is the week starting today. Statuses are fetched four weeks at a time and cut into
 * seven-day slices for the visible page, using nowIndex, lastIndex, isToLeft and weekStatus, which
 * the page listener, loadWeeks and updateWeeks share.
 */
package com.meltalio.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.Partner;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球伴的详细资料
 */
public class PartnerDetailsActivity extends BaseUIActivity implements
		TaskListener {
	private TextView tv_signature;
	private TextView tv_nickname;
	private TextView tv_age;
	private TextView tv_education;
	private TextView tv_height;
	private TextView tv_city;
	private TextView tv_distant;
	private TextView tv_hobby;
	private TextView tv_playage;
	private TextView tv_score;
	private TextView tv_cost;
	private TextView tv_fault;
	private TextView tv_subsidize;
	private View view_coach;
	private View view_beauty;
	/**
	 * Sends every JSON request; this activity is passed to it as its listener as well as its
	 * context.
	 */
	private PointInterface point;
	private ImageAdapter imageAdapter;
	private MyPagerAdapter weekpager;
	private MyGridView picGridView;
	private ViewPager mPager;
	/**
	 * Read from the intent; only when true can the right button change the coach or beauty
	 * selection.
	 */
	private boolean ischoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.partner_information);
		// 498 equals MyPagerAdapter's currentWeekIndex, so page 498 is the week starting today and
		// page minus nowIndex is a week offset.
		nowIndex = 498;
		lastIndex = 498;
		init();
		// Detail and pictures are requested here, while calendar statuses are requested only when
		// a page change reaches a block boundary.
		loadDetail();
		loadPics();
		mPager.setCurrentItem(nowIndex);
	}

	private Partner partner = new Partner();
	/**
	 * True when the last page change went to a higher index, a later week; loadWeeks uses it to
	 * decide how its four-week block lines up.
	 */
	private boolean isToLeft = true;
	/**
	 * Eight null slots until the picture answer replaces the array, so the grid first shows eight
	 * placeholder cells.
	 */
	String[] images = new String[8];
	private int nowIndex;
	private int lastIndex;

	private String aid;
	private String atype = "0";
	/**
	 * Statuses for weeks*7 consecutive days starting at gdate; updateWeeks ignores it unless it
	 * has exactly that many entries.
	 */
	private ArrayList<String> weekStatus;
	private long gdate = 0L;
	/**
	 * Number of weeks fetched per request, so each answer covers 28 days.
	 */
	private int weeks = 4;

	private void init() {
		weekStatus = new ArrayList<String>();
		weekpager = new MyPagerAdapter(this);
		imageAdapter = new ImageAdapter(this, images);
		point = new PointInterface(this, this);
		aid = getIntent().getExtras().getString("aid");
		atype = getIntent().getExtras().getString("type");
		ischoose = getIntent().getExtras().getBoolean("ischoose");

		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		btn_right.setGravity(Gravity.CENTER);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first label checks both maps whatever the type, while clicks below only touch the
		// map matching atype.
		if (ischoose
				&& (CustomApp.app.coachMap.containsKey(aid) || CustomApp.app.beautyMap
						.containsKey(aid))) {
			btn_right.setText("取消");
		} else {
			btn_right.setText("约Ta");
		}

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type "0" toggles coachMap and "1" toggles beautyMap, keyed by the loaded
				// partner's aid rather than the intent's aid, and the label flips to match.
				if (ischoose && atype.equals("0")) {
					if (CustomApp.app.coachMap.containsKey(partner.getAid())) {
						CustomApp.app.coachMap.remove(partner.getAid());
						((Button) v).setText("约Ta");
					} else {
						CustomApp.app.coachMap.put(partner.getAid(), partner);
						((Button) v).setText("取消");
					}
				} else if (ischoose && atype.equals("1")) {
					if (CustomApp.app.beautyMap.containsKey(partner.getAid())) {
						CustomApp.app.beautyMap.remove(partner.getAid());
						((Button) v).setText("约Ta");
					} else {
						CustomApp.app.beautyMap.put(partner.getAid(), partner);
						((Button) v).setText("取消");
					}
				} else {
					// Any other case (not choosing, or another type) only shows a notice.
					Toast.makeText(
							PartnerDetailsActivity.this,
							getResources().getString(
									R.string.partner_btn_notice),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		view_coach = findViewById(R.id.lay_coach);
		view_beauty = findViewById(R.id.lay_beauty);

		// Only the section for the partner's type is shown; an unknown type hides both.
		if (atype.equals("0")) {
			view_coach.setVisibility(View.VISIBLE);
			view_beauty.setVisibility(View.GONE);
		} else if (atype.equals("1")) {
			view_beauty.setVisibility(View.VISIBLE);
			view_coach.setVisibility(View.GONE);
		} else {
			view_beauty.setVisibility(View.GONE);
			view_coach.setVisibility(View.GONE);
		}

		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_distant = (TextView) findViewById(R.id.tv_distant);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_playage = (TextView) findViewById(R.id.tv_playage);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_fault = (TextView) findViewById(R.id.tv_fault);
		tv_subsidize = (TextView) findViewById(R.id.tv_subsidize);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(weekpager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Compares with the previous page to find the swipe direction before lastIndex is
				// overwritten.
				if (lastIndex > position) {
					isToLeft = false;
				} else {
					isToLeft = true;
				}
				lastIndex = position;
				// A new block loads at the first page past a boundary: going right, page 502 gives
				// (502-498)%4 == 0; going left, page 493 gives (493-498+1)%4 == 0. Other pages
				// reuse the block already held in weekStatus.
				if (isToLeft && (lastIndex - nowIndex) % weeks == 0) {
					loadWeeks(lastIndex);
				} else if (!isToLeft && (lastIndex - nowIndex + 1) % weeks == 0) {
					loadWeeks(lastIndex);
				} else {
					updateWeeks();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		picGridView = (MyGridView) findViewById(R.id.pics);
		picGridView.setAdapter(imageAdapter);
	}

	public class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		/**
		 * Page shown as the week starting today; it has to stay equal to the activity's nowIndex.
		 */
		private int currentWeekIndex;
		private ArrayList<String> statusList;
		/**
		 * Adapters of created pages keyed by position as a string, held weakly so refreshUI can
		 * reach a page's grid without keeping it alive.
		 */
		private HashMap<String, WeakReference<WeekAdapter>> adapters;

		public MyPagerAdapter(Activity activity) {
			this.inflater = activity.getLayoutInflater();
			statusList = new ArrayList<String>();
			currentWeekIndex = 498;
			adapters = new HashMap<String, WeakReference<WeekAdapter>>();
		}

		@Override
		public int getCount() {
			// 1000 pages give 498 weeks before today's page and 501 after it.
			return 1000;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Copies the statuses and pushes them into the grid of page currentIndex; empty or null
		 * lists leave everything unchanged.
		 */
		public void refreshUI(List<String> selectList, int currentIndex) {
			if (selectList != null && selectList.size() > 0) {
				statusList.clear();
				statusList.addAll(selectList);

				// The reference is looked up by the page's position key, and a collected adapter
				// is skipped.
				WeekAdapter weekAdapter = adapters.get(currentIndex + "").get();
				if (weekAdapter != null) {
					weekAdapter.refreshWeekUI(statusList);
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View weekLayout = inflater.inflate(R.layout.partner_information_week,view, false);
			TextView tv_month = (TextView) weekLayout.findViewById(R.id.tv_month);
			MyGridView weekGridView = (MyGridView) weekLayout.findViewById(R.id.cal);
			List<Date> list = new ArrayList<Date>();
			for (int i = 0; i < 7; i++) {
				GregorianCalendar currentDate = new GregorianCalendar();
				// Each page holds seven days starting from today's weekday, not from Sunday: page
				// 499 covers today+7 to today+13.
				currentDate.add(Calendar.DATE, (position - currentWeekIndex)
						* 7 + i);
				Date date = currentDate.getTime();
				if (i == 0) {
					// The month label comes from the first day only, so a week spanning two months
					// shows the earlier one.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
					String dateStr = sdf.format(date);
					tv_month.setText(dateStr);
				}
				list.add(date);
			}

			WeekAdapter weekAdapter = new WeekAdapter(
					PartnerDetailsActivity.this, list);
			weekGridView.setAdapter(weekAdapter);
			WeakReference<WeekAdapter> adapterReference = new WeakReference<WeekAdapter>(
					weekAdapter);
			// Replaces any adapter stored earlier for the same position when the page is
			// recreated.
			adapters.put(position + "", adapterReference);
			((ViewPager) view).addView(weekLayout, 0);
			return weekLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no page state of its own.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * 根据index，加载周日历数据
	 * 
	 * @param selectIndex
	 */
	public void loadWeeks(int selectIndex) {
		// Picks the first day of the four-week block containing selectIndex, stores it in gdate
		// and asks for 28 days of statuses.
		Calendar now = Calendar.getInstance();
		if (isToLeft) {
			// A lenient calendar rolls an out-of-range day into other months, so page 502 gives
			// today + 28 days.
			now.set(Calendar.DATE, now.get(Calendar.DATE) + (selectIndex - nowIndex) * 7);
		} else {
			// Going left, the block ends at the selected page: page 493 gives (493-498-4+1)*7 =
			// -56 days, so the block covers pages 490 to 493.
			now.set(Calendar.DATE, now.get(Calendar.DATE) + (selectIndex - nowIndex - weeks + 1) * 7);
		}

		// Kept so gdate is the start of the block whose statuses later fill weekStatus.
		gdate = now.getTimeInMillis();

		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.PARTNERAPPOINTMENTS);
			json.put("Aid", aid);
			json.put("gdate", gdate);
			// weeks*7 days matches the weekStatus size that updateWeeks requires.
			json.put("getdays", weeks * 7);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateWeeks() {
		int index = 0;
		
		// Finds which week of the loaded block is showing: page 503 (right block 502-505) gives
		// 5%4 = 1, and page 493 (left block 490-493) gives (4-5%4)%4 = 3, its last week.
		if(lastIndex - nowIndex > 0){
			index = Math.abs(lastIndex - nowIndex) % weeks;
		}else{
			index = (weeks - (Math.abs(lastIndex - nowIndex) % weeks)) % weeks;
		}
		
		// Until a full block has arrived, for example before any loadWeeks answer, the page keeps
		// its default "未选" labels.
		if (weekStatus.size() == weeks * 7) {
			ArrayList<String> oneweek = new ArrayList<String>();
			for (int i = 0; i < 7; i++) {
				oneweek.add(weekStatus.get(index * 7 + i));
			}
			weekpager.refreshUI(oneweek, lastIndex);
		}
	}

	public void loadPics() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.PARTNERIMAGES);
			json.put("aid", aid);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updatePic() {
		// A new adapter is needed because its count comes from the array it was built with, and
		// onFinish_Task replaces that array.
		imageAdapter = new ImageAdapter(PartnerDetailsActivity.this, images);
		picGridView.setAdapter(imageAdapter);
	}

	public void loadDetail() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.PARTNERDETAIL);
			json.put("aid", aid);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateDetail() {
		tv_title.setText(partner.getaNickname());
		tv_signature.setText(partner.getaIntroduction());
		tv_nickname.setText(partner.getaNickname());
		tv_age.setText(partner.getAge());
		tv_education.setText(partner.getEducation());
		// Missing height, golf years and best score show as 0 followed by the unit.
		tv_height.setText((partner.getHeight() == null ? 0 : partner.getHeight())
				+ "cm");
		tv_city.setText(partner.getCity());
		// Only the value 1 counts as yes; any other value shows no.
		if (partner.getIsgooffsite() == 1) {
			tv_distant.setText("是");
		} else {
			tv_distant.setText("否");
		}
		tv_hobby.setText(partner.getHobby());
		tv_playage.setText((partner.getGolfYear() == null ? 0 : partner.getGolfYear())
				+ "年");
		tv_score.setText((partner.getBestScore() == null ? 0 : partner.getBestScore())
				+ "杆");
		tv_fault.setText(partner.getHandicap());
		tv_subsidize.setText(partner.getQualification());
		// The price is shown alone when the appointment note is null or blank, otherwise the note
		// follows in full-width parentheses.
		if (partner.getAptcontent() == null
				|| partner.getAptcontent().trim().length() == 0) {
			tv_cost.setText(partner.getAprice());
		} else {
			tv_cost.setText(partner.getAprice() + "（" + partner.getAptcontent() + "）");
		}
	}

	class WeekAdapter extends BaseAdapter {
		/**
		 * Indexed by Date.getDay(), where 0 is Sunday.
		 */
		private String[] weeksStrings = new String[] { "星期日", "星期一", "星期二",
				"星期三", "星期四", "星期五", "星期六" };
		private Context context;
		public List<Date> lists;
		private ArrayList<String> statusList;
		private ArrayList<TextViewHolder> statusViewList;

		public WeekAdapter(Context context, List<Date> lists) {
			this.context = context;
			this.lists = lists;
			statusList = new ArrayList<String>();
			statusViewList = new ArrayList<TextViewHolder>();
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refreshWeekUI(ArrayList<String> selectList) {
			if (selectList != null && selectList.size() > 0) {
				// A fresh list is built, so the pager's statusList, which refreshUI clears on the
				// next call, is not shared.
				statusList = new ArrayList<String>();
				statusList.addAll(selectList);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			TextViewHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.partner_information_week_item, parent, false);
				holder = new TextViewHolder();
				holder.tv_dayofweek = (TextView) view
						.findViewById(R.id.tv_dayofweek);
				holder.tv_dayofmonth = (TextView) view
						.findViewById(R.id.tv_dayofmonth);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				statusViewList.add(holder);
				view.setTag(holder);
			} else {
				holder = (TextViewHolder) view.getTag();
			}

			// Every field and color is set again on each bind, because recycled cells still carry
			// the last day's state.
			holder.tv_dayofweek.setText(weeksStrings[lists.get(position)
					.getDay()]);
			holder.tv_dayofmonth.setText(lists.get(position).getDate() + "");
			holder.tv_status.setText("未选");
			holder.tv_dayofweek.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.tv_dayofmonth.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.deep_gray));

			// Statuses are matched by position, so the list must have one entry per day shown: "1"
			// marks the day red as selected, and anything else shows unselected.
			if (statusList != null && statusList.size() > 0) {
				if (statusList.get(position).equals("0")) {
					holder.tv_status.setText("未选");
				} else if (statusList.get(position).equals("1")) {
					holder.tv_status.setText("已选");
					holder.tv_dayofweek.setTextColor(context.getResources()
							.getColor(R.color.red));
					holder.tv_dayofmonth.setTextColor(context.getResources()
							.getColor(R.color.red));
					holder.tv_status.setTextColor(context.getResources()
							.getColor(R.color.red));
				} else {
					holder.tv_status.setText("未选");
				}
			} else {
				holder.tv_status.setText("未选");
			}

			return view;
		}

		class TextViewHolder {
			public TextView tv_dayofweek;
			public TextView tv_dayofmonth;
			public TextView tv_status;
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Answers without the OK code are dropped, and every handled task is read as an
		// Analytic_Query.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			Analytic_Query aq = (Analytic_Query) ba;
			switch (type) {
			case ITaskConfig.PARTNERIMAGES:
				// The array is replaced whole, and updatePic rebuilds the grid around it.
				images = (String[]) aq.getObj();
				updatePic();
				break;
			case ITaskConfig.PARTNERAPPOINTMENTS:
				// The previous block is discarded, and the current page is sliced again from the
				// new one.
				ArrayList<String> statusList = aq.getList();
				weekStatus.clear();
				weekStatus.addAll(statusList);
				updateWeeks();
				break;
			case ITaskConfig.PARTNERDETAIL:
				partner = (Partner) aq.getObj();
				updateDetail();
				break;
			}
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared across all listeners and synchronized, so each URI fades in with the 500 ms
		 * animation only the first time it finishes loading in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ImageAdapter extends BaseAdapter {
		private Context context;
		private String[] lists;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ImageAdapter(Context context, String[] lists) {
			this.context = context;
			this.lists = lists;
			imageLoader = ImageLoader.getInstance();
			// Failed loads show an error drawable; images are cached in memory and on disc and
			// decoded as RGB_565 to use less memory.
			options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.img_load_error)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public int getCount() {
			// The count comes from the array given at construction, and a null array gives an
			// empty grid.
			return lists == null ? 0 : lists.length;
		}

		@Override
		public Object getItem(int position) {
			return lists[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.partner_information_image_item, parent, false);
			}
			// A recycled cell is bound again to this position's picture.
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// The picture name is read from the activity's images field, not from lists; the URL
			// joins the host from CustomApp.host with the image name.
			if (images[position] != null && !images[position].equals("")) {
				imageLoader.displayImage("http://" + CustomApp.host("203.0.113.29") + ":8080/Image/"
						+ images[position], imageView, options,
						new AnimateFirstDisplayListener());
				// The position is stored on the view so the click handler opens the viewer at the
				// picture that was tapped.
				imageView.setTag(position);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(
								PartnerDetailsActivity.this,
								PartnerPictureActivity.class);
						intent.putExtra("pic_index", position);
						intent.putExtra("images", images);
						startActivity(intent);// 打开图片查看界面
					}
				});
			} else {
				// An empty slot cancels any load still bound to this recycled view, shows the
				// empty drawable and removes the click handler.
				imageLoader.cancelDisplayTask(imageView);
				imageView.setImageResource(R.drawable.img_load_empty);
				imageView.setOnClickListener(null);
			}
			return view;
		}
	}
}
