/*
 * Runs the booking home screen, with two swipeable search tabs (golf course and training range),
 * an auto-rotating-style ad banner, and startup requests for ads, user info and version. Each
 * server request goes through the PointInterface created in init as a JSON array holding one
 * object keyed by "ino"; every reply comes back to onFinish_Task, which branches on the task
 * number. Typing in either search field arms a 2-second Timer; when it fires, myHandler sends a
 * keyword query, and the reply fills mgolflist, updates the matching adapter and opens its
 * drop-down. Picking a suggestion sets iskeysearch and the saved city, so the query buttons open
 * the detail screen instead of a keyword list.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.information.InformationDetailsActivity;
import com.meltalio.model.AdvModel;
import com.meltalio.model.District;
import com.meltalio.model.GolfModel;
import com.meltalio.model.UserInfoModel;
import com.meltalio.model.VersionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every tab, field and button of both search tabs and receives all
 * PointInterface replies through onFinish_Task.
 */
public class ReserveViewNewActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {

	// 文本框及日历
	private TextView tv_reservedate;
	private TextView tv_city_name;
	private AutoCompleteTextView auto_search;
	private RelativeLayout lay_city;
	private RelativeLayout lay_date;
	private RelativeLayout lay_keyword;
	private Button btn_query;
	private Button btn_nearby;
	// 第二栏文本框
	private TextView tv_reservedate_new;
	private TextView tv_city_name_new;
	private AutoCompleteTextView auto_search_new;
	private RelativeLayout lay_city_new;
	private RelativeLayout lay_date_new;
	private RelativeLayout lay_keyword_new;
	private Button btn_query_new;
	private Button btn_nearby_new;

	/**
	 * Today's calendar, captured once in init; the date picker opens on it, and mYear/mMonth/mDay
	 * copy its fields with the month shifted to 1-based.
	 */
	private Calendar c;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Booking date in epoch milliseconds, shared by both tabs: tomorrow at the current time of day
	 * after setInitDate, or midnight of a picked day after the date dialog.
	 */
	private long gdate = 0;// 预定日期
	/**
	 * Stays 9 whenever preferences hold no city id (0); replaced when a suggestion is picked or a
	 * city selection returns.
	 */
	private int cityid = 0;
	private String cityName = "";

	/**
	 * True only after a suggestion row was tapped; any text edit, tab swipe or clear resets it, so
	 * btn_query and btn_query_new send a keyword search unless the field still shows a picked row.
	 */
	private boolean iskeysearch = false; // 是否精确搜索
	private GolfAutoCompleteAdapter auto_search_adapter; // 自动匹配适配器
	/**
	 * Replaced by a new list on every server reply, and restored from the tapped adapter in
	 * onItemClick; btn_query reads auto_selected from it.
	 */
	private List<GolfModel> mgolflist;// 自动匹配球场
	private GolfAutoCompleteAdapter auto_search_adapter_new; // 自动匹配适配器
	private ImageView auto_search_clean;// 清空按钮
	private ImageView auto_search_clean_new;// 清空按钮

	// 头部导航
	private View top_title_view;
	private Button btn_collect;
	private Button btn_tel;
	private TextView tv_title_text;
	private District district;

	private TextView tv_query;
	private TextView tv_training;

	private LinearLayout lay_query;
	private LinearLayout lay_training;

	private LinearLayout lay_keyword_content;
	private LinearLayout lay_keyword_content_new;
	private ViewPager content_viewPager;

	/*************************************
	 * 广告轮换用
	 */
	private ADPagerAdapter adPagerAdapter; // 适配器
	private ViewPager viewpager_ad; // 广告轮换
	private MyViewPagerLayout adv_layout;
	/**
	 * Holds the index of the ad page last selected, set by GuidePageChangeListener.
	 */
	private AtomicInteger viewpager_what;
	private ViewGroup group;
	/**
	 * Indicator dots, one per ad, rebuilt by updateAdv and recoloured by GuidePageChangeListener.
	 */
	private ArrayList<ImageView> imageViews = null;
	private ArrayList<AdvModel> advlist = new ArrayList<AdvModel>(); // 广告数据

	/**
	 * Row index of the last tapped suggestion, valid for mgolflist only while iskeysearch is true.
	 */
	private int auto_selected;
	/**
	 * Sent as "ctype" with the version check request.
	 */
	private int ctype = 1;

	/**
	 * Shared delay timer for both search fields; each keystroke cancels the pending one, so only
	 * the last edit in a 2-second pause triggers a query.
	 */
	private Timer timer;
	private TimerTask task;
	public Handler myHandler;

	private PointInterface point;
	/**
	 * Which field typed last: 0 is the golf tab, 1 is the training tab. It decides the request
	 * type in loadAutoGolfData and which adapter and drop-down updateUIByData and message 274 use.
	 */
	private int golfType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first: it creates point, which every later request uses, and finds the
		// date views setInitDate writes to.
		AddXML(R.layout.reserve_view_new);

		init();
		setInitDate();
		initAutoSearch();

		// Ads are always requested; user info only when logged in, and the version check only on
		// the first creation after firstStart is set, which is cleared right after sending so
		// later creations skip it.
		loadAdvData();
		if (CustomApp.isLogin) {
			getUserInfo();
		}

		if (CustomApp.app.firstStart) {
			checkVer();
			CustomApp.app.firstStart = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 自动验证版本
	private void checkVer() {
		// Task 50 is the version check. It is sent with no progress dialog.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// The reply arrives in onFinish_Task under GETVERSION1.
			json.put("ino", ITaskConfig.GETVERSION1);
			json.put("ctype", ctype);
			jsonArray.put(json);

			point.getDataWithoutDialog(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 将用户信息加入到全局Model
	private void getUserInfo() {
		// Sent with the progress dialog; the reply under GOLFUSERINFO is copied into
		// CustomApp.app.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.GOLFUSERINFO);
			json.put("uid", CustomApp.app.uid);

			jsonArray.put(json);

			point.getData(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		// The two-argument constructor is given this activity twice, as context and as the
		// TaskListener whose onFinish_Task gets replies.
		point = new PointInterface(this, this);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);
		btn_left.setBackgroundResource(R.drawable.btn_selector);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);

		top_title.setVisibility(View.VISIBLE);
		btn_left.setText(R.string.title_btn_collect);
		btn_left.setGravity(Gravity.CENTER);
		btn_left.setPadding(0, 0, 0, 5);
		top_title_view = findViewById(R.id.top_title_view);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_tel = (Button) findViewById(R.id.btn_tel);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(R.string.app_name);
		btn_collect.setText(R.string.title_btn_collect);

		// The included title bar is hidden; the base class's btn_left, btn_right and tv_title set
		// up above form the visible header.
		top_title_view.setVisibility(View.GONE);
		// A District passed in only changes the city label text; cityid still comes from
		// preferences.
		district = (District) getIntent().getSerializableExtra("District");
		cityName = CustomApp.pre.getString("cityName");
		cityid = CustomApp.pre.getInt("cityid");
		if (cityid == 0) {
			cityid = 9;
		}
		Log.d("point", cityid + "");
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		tv_query = (TextView) findViewById(R.id.tv_query);
		tv_training = (TextView) findViewById(R.id.tv_training);

		content_viewPager = (ViewPager) findViewById(R.id.content_viewpager);
		// The two tabs are inflated without a parent here and handed to ContentViewPagerAdapter
		// below as pages 0 and 1.
		lay_query = (LinearLayout) getLayoutInflater().inflate(
				R.layout.reserve_query, null);
		lay_training = (LinearLayout) getLayoutInflater().inflate(
				R.layout.reserve_query_new, null);

		tv_reservedate = (TextView) lay_query.findViewById(R.id.tv_reservedate);
		tv_city_name = (TextView) lay_query.findViewById(R.id.tv_city_name);
		if (district != null) {
			tv_city_name.setText(district.getName());
		} else if (cityName != null && !cityName.equals("")) {
			tv_city_name.setText(cityName);
		} else {
			tv_city_name.setText(R.string.city);
		}
		auto_search = (AutoCompleteTextView) lay_query
				.findViewById(R.id.auto_search);
		// mgolflist is still null at this point because initAutoSearch runs after init; the
		// adapter gets its list later through setmList in updateUIByData.
		auto_search_adapter = new GolfAutoCompleteAdapter(ReserveViewNewActivity.this, mgolflist);
		auto_search.setAdapter(auto_search_adapter);
		auto_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit invalidates a previously picked suggestion and marks this field (type
				// 0) as the one the next query and drop-down belong to.
				iskeysearch = false;
				golfType = 0;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows for any text, even spaces, but a query is only scheduled
				// for text that is non-blank after trimming; blank text cancels a pending query.
				if (auto_search.getText().toString().length() > 0) {
					auto_search_clean.setVisibility(View.VISIBLE);
				} else {
					auto_search_clean.setVisibility(View.GONE);
				}
				/****** 自动匹配搜索 ******/
				if (auto_search.getText().toString().trim().length() > 0) {
					refreshAutoGolfData();

				} else {
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		});

		auto_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// setText below fires the TextWatcher, which clears iskeysearch and schedules a
				// new query; timer.cancel afterwards drops that query, and iskeysearch is set
				// after setText so it stays true.
				auto_selected = arg2;
				// The tapped row is one of the list the drop-down shows, which a later reply may
				// have replaced in mgolflist (see onFinish_Task).
				mgolflist = auto_search_adapter.getmList();
				auto_search.setText(mgolflist.get(auto_selected).getGname());
				timer.cancel();
				iskeysearch = true;
				cityName = mgolflist.get(auto_selected).getCityname();
				// Cityid arrives as a String and is parsed; it and the city name are saved to
				// preferences and shown on both tabs so the other tab stays in step.
				cityid = Integer.parseInt(mgolflist.get(auto_selected)
						.getCityid());
				CustomApp.pre.saveString("cityName", cityName);
				CustomApp.pre.saveInt("cityid", cityid);
				tv_city_name.setText(cityName);
				tv_city_name_new.setText(cityName);
			}
		});

		lay_city = (RelativeLayout) lay_query.findViewById(R.id.lay_city);
		lay_date = (RelativeLayout) lay_query.findViewById(R.id.lay_date);
		lay_keyword = (RelativeLayout) lay_query.findViewById(R.id.lay_keyword);
		lay_keyword_content = (LinearLayout) lay_query
				.findViewById(R.id.lay_keyword_content);
		btn_query = (Button) lay_query.findViewById(R.id.btn_query);
		btn_nearby = (Button) lay_query.findViewById(R.id.btn_nearby);
		auto_search_clean = (ImageView) lay_query
				.findViewById(R.id.auto_search_clean);

		// 第2栏
		tv_reservedate_new = (TextView) lay_training
				.findViewById(R.id.tv_reservedate_new);
		tv_city_name_new = (TextView) lay_training
				.findViewById(R.id.tv_city_name_new);
		if (district != null) {
			tv_city_name_new.setText(district.getName());
		} else if (cityName != null && !cityName.equals("")) {
			tv_city_name_new.setText(cityName);
		} else {
			tv_city_name_new.setText(R.string.city);
		}
		auto_search_new = (AutoCompleteTextView) lay_training
				.findViewById(R.id.auto_search_new);
		auto_search_adapter_new = new GolfAutoCompleteAdapter(
				ReserveViewNewActivity.this, mgolflist);
		auto_search_new.setAdapter(auto_search_adapter_new);
		auto_search_new.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				iskeysearch = false;
				// Same as the golf field, but marks the training field (type 1).
				golfType = 1;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (auto_search_new.getText().toString().length() > 0) {
					auto_search_clean_new.setVisibility(View.VISIBLE);
				} else {
					auto_search_clean_new.setVisibility(View.GONE);
				}
				/****** 自动匹配搜索 ******/
				if (auto_search_new.getText().toString().trim().length() > 0) {
					// Both fields share one timer, so typing in one cancels a query pending for
					// the other.
					refreshAutoGolfData();

				} else {
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		});

		auto_search_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				auto_selected = arg2;
				// The tapped row is one of the list the drop-down shows (as above).
				mgolflist = auto_search_adapter_new.getmList();
				auto_search_new.setText(mgolflist.get(auto_selected)
						.getGname());
				timer.cancel();
				iskeysearch = true;
				cityName = mgolflist.get(auto_selected).getCityname();
				cityid = Integer.parseInt(mgolflist.get(auto_selected)
						.getCityid());
				CustomApp.pre.saveString("cityName", cityName);
				CustomApp.pre.saveInt("cityid", cityid);
				tv_city_name.setText(cityName);
				tv_city_name_new.setText(cityName);
			}
		});

		lay_city_new = (RelativeLayout) lay_training
				.findViewById(R.id.lay_city_new);
		lay_date_new = (RelativeLayout) lay_training
				.findViewById(R.id.lay_date_new);
		lay_keyword_new = (RelativeLayout) lay_training
				.findViewById(R.id.lay_keyword_new);
		lay_keyword_content_new = (LinearLayout) lay_training
				.findViewById(R.id.lay_keyword_content_new);
		btn_query_new = (Button) lay_training.findViewById(R.id.btn_query_new);
		btn_nearby_new = (Button) lay_training
				.findViewById(R.id.btn_nearby_new);
		auto_search_clean_new = (ImageView) lay_training
				.findViewById(R.id.auto_search_clean_new);

		// 广告轮换Layout
		adv_layout = (MyViewPagerLayout) findViewById(R.id.adv_layout);
		// 广告轮换
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);

		adPagerAdapter = new ADPagerAdapter(ReserveViewNewActivity.this, advlist);
		// Starts at page 0, matching the dot updateAdv marks as focused.
		viewpager_what = new AtomicInteger(0);
		viewpager_ad.setAdapter(adPagerAdapter);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		imageViews = new ArrayList<ImageView>();
		viewpager_ad.setOnPageChangeListener(new GuidePageChangeListener());

		// Gives the custom layout a reference to the ad pager.
		adv_layout.setChild_viewpager(viewpager_ad);

		btn_left.setOnClickListener(this);
		btn_tel.setOnClickListener(this);
		tv_query.setOnClickListener(this);
		tv_training.setOnClickListener(this);

		lay_city.setOnClickListener(this);
		lay_date.setOnClickListener(this);
		lay_keyword.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		btn_nearby.setOnClickListener(this);
		// 第2栏
		lay_city_new.setOnClickListener(this);
		lay_date_new.setOnClickListener(this);
		lay_keyword_new.setOnClickListener(this);
		btn_query_new.setOnClickListener(this);
		btn_nearby_new.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		auto_search_clean.setOnClickListener(this);
		auto_search_clean_new.setOnClickListener(this);

		// Starts with the golf tab highlighted, matching page 0 of content_viewPager.
		tv_query.setTextColor(getResources().getColor(R.color.blue));
		tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
		tv_training.setTextColor(getResources().getColor(R.color.black));
		tv_training.setBackgroundResource(0);
		ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
		layoutList.add(lay_query);
		layoutList.add(lay_training);
		content_viewPager.setAdapter(new ContentViewPagerAdapter(layoutList));
		content_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Cleared so a suggestion picked on one tab is not used by the other tab's query
				// button.
				iskeysearch=false;
				switch (position) {
				case 0: // 高尔夫预订
					// Leaving the training tab hides the keyboard opened for its field, then swaps
					// the highlight to the golf tab.
					InputMethodManager imm = (InputMethodManager) auto_search_new
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(
							auto_search_new.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					tv_query.setTextColor(getResources()
							.getColor(R.color.blue));
					tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
					tv_training.setTextColor(getResources().getColor(
							R.color.black));
					tv_training.setBackgroundResource(0);
					break;
				case 1: // 高尔夫订场
					// Mirror of case 0: hides the golf field's keyboard and highlights the
					// training tab.
					InputMethodManager imm2 = (InputMethodManager) auto_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					imm2.hideSoftInputFromWindow(
							auto_search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					tv_training.setTextColor(getResources().getColor(
							R.color.blue));
					tv_training
							.setBackgroundResource(R.drawable.img_xuanzhong);
					tv_query.setTextColor(getResources().getColor(
							R.color.black));
					tv_query.setBackgroundResource(0);
					break;

				default:
					break;
				};
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void setInitDate() {
		// 显示日期
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so adding one to the last day of a month rolls over to day 1 of the
		// next month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + 1); // +1天
		// getTime forces the calendar to recompute its fields before they are read below.
		calendar.getTime();

		// Month is 0-based in Calendar, hence +1 for display; both tabs show the same date.
		tv_reservedate.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日");

		tv_reservedate_new.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日");

		// Keeps the current time of day, unlike dates chosen in the dialog, which are midnight.
		gdate = calendar.getTimeInMillis();
	}

	// 初始化自动搜索功能
	public void initAutoSearch() {
		mgolflist = new ArrayList<GolfModel>();
		// Created on the UI thread, so messages posted from Timer threads are handled on that
		// thread, where views can be touched.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 273 comes from refreshAutoGolfData's delay and sends the keyword query; 274
				// comes from updateUIByData and opens the drop-down of the field that typed last.
				if (msg.what == 273) {
					loadAutoGolfData();
				}
				if (msg.what == 274) {
					if(golfType==0){
						auto_search.showDropDown();
					}else if(golfType == 1){
						auto_search_new.showDropDown();
					}
				}
			}
		};
	}

	// 加载广告数据
	public void loadAdvData() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.ADVURLS);
			jsonArray.put(json);

			// Reply is handled under ADVURLS in onFinish_Task, which appends to advlist and calls
			// updateAdv.
			point.getData(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateAdv() {
		// A new adapter is set rather than notifying the old one, so the pager rebuilds its pages
		// from advlist.
		adPagerAdapter = new ADPagerAdapter(ReserveViewNewActivity.this, advlist);
		viewpager_ad.setVisibility(View.VISIBLE);
		viewpager_ad.setAdapter(adPagerAdapter);
		/*************************** 广告轮换 **********************************/
		imageViews = new ArrayList<ImageView>();

		// One 20x20 dot is appended to group per ad; group is not cleared here, so each call adds
		// a full set of dots.
		for (int i = 0; i < advlist.size(); i++) {
			ImageView imageView = new ImageView(ReserveViewNewActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);
			imageViews.add(imageView);
			if (i == 0) {// 默认选中第一张图片
				imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
			} else {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_blur);
			}
			group.addView(imageViews.get(i));
		}
	}

	/****** 自动匹配 延时处理 *******/
	public void refreshAutoGolfData() {
		// Cancelling the previous timer also ends its thread; a new Timer is needed because a
		// cancelled one cannot schedule again.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 273;
				myHandler.sendMessage(message);
			}
		};
		// Fires once, 2000 ms after the last edit; it only posts 273, so the query itself runs on
		// the UI thread.
		timer.schedule(task, 2000);
	}

	private void loadAutoGolfData() {
		// 隐藏输入键盘
		InputMethodManager imm = (InputMethodManager) auto_search.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Keyboard is hidden before the query so the drop-down opened by the reply is not covered.
		imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);

		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// Type 0 asks for courses, any other value for training ranges; both replies are
			// routed back through onFinish_Task by task number.
			if (golfType == 0) {
				json.put("ino", ITaskConfig.KEYWORDSELECTGOLFLIST);
				json.put("gkeyword", auto_search.getText().toString().trim());
			} else {
				json.put("ino", ITaskConfig.KEYWORDSELECTGOLFTRAINLIST);
				json.put("gkeyword", auto_search_new.getText().toString());
			}
			jsonArray.put(json);

			// Sent without a progress dialog so typing is not blocked.
			point.getDataWithoutDialog(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateUIByData() {
		// An empty or failed result leaves both adapters as they were and opens no drop-down.
		if (mgolflist != null && mgolflist.size() > 0) {
			if (golfType == 0) {
				auto_search_adapter.setmList(mgolflist);
				auto_search_adapter.notifyDataSetChanged();
			} else if (golfType == 1) {
				auto_search_adapter_new.setmList(mgolflist);
				auto_search_adapter_new.notifyDataSetChanged();
			}

			// The 200 ms delay lets the adapter refresh before 274 opens the drop-down; the
			// one-shot timer cancels itself after posting.
			final Timer showTimer = new Timer();
			TimerTask showTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 274;
					myHandler.sendMessage(message);
					// One run only: the timer's thread ends with it.
					showTimer.cancel();
				}
			};
			showTimer.schedule(showTimerTask, 200);
		}
	}

	// 将版本格式化为能进行比较的数字
	public float formatVersionCode(String versionNo) {
		float result = 0;
		Pattern pa = null;
		Matcher m = null;
		// Greedy match: the first group takes everything up to the last dot, the second what
		// follows it.
		String pattern = "(.+\\..+)\\.(.+)";
		pa = Pattern.compile(pattern);
		// Text after the first dot decides the format: no further dot means a plain decimal.
		String tmp = versionNo.substring(versionNo.indexOf(".") + 1,
				versionNo.length());
		if (tmp.indexOf(".") == -1) {
			// For "1.2" the rest is "2", so the result is 1.2; a version with no dot, such as
			// "12", parses as 12.
			result = Float.parseFloat(versionNo);
		} else {
			m = pa.matcher(versionNo);
			while (m.find()) {
				// For "1.2.3" the groups are "1.2" and "3", joined as "1.23", giving 1.23.
				result = Float.parseFloat(m.group(1) + m.group(2));
			}
		}
		return result;
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Local c is the reply status and hides the Calendar field c inside this method.
		int c = ba.getC();
		// Reset on every reply, whatever its task or status; only keyword replies refill it.
		mgolflist = new ArrayList<GolfModel>();
		// Replies with any other status are ignored after this reset.
		if (c == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();

			switch (type) {
			case ITaskConfig.KEYWORDSELECTGOLFLIST:
				// 按关键词查询球场
				Analytic_Query aq_keysearch = (Analytic_Query) ba;
				List<GolfModel> keysearchlist = aq_keysearch.getList();

				// Reply list is copied into the fresh mgolflist, then shown by updateUIByData for
				// the field in golfType.
				mgolflist.addAll(keysearchlist);
				updateUIByData();
				break;
			case ITaskConfig.KEYWORDSELECTGOLFTRAINLIST:
				// 按关键词查询练习场
				Analytic_Query aq_keysearch_train = (Analytic_Query) ba;
				List<GolfModel> train_keysearchlist = aq_keysearch_train
						.getList();

				mgolflist.addAll(train_keysearchlist);
				updateUIByData();
				break;
			case ITaskConfig.GOLFUSERINFO:
				Analytic_Query aq_user = (Analytic_Query) ba;
				// User info is copied into CustomApp.app fields and the real name is also saved to
				// preferences.
				UserInfoModel m = (UserInfoModel) aq_user.getObj();
				CustomApp.app.uvantages = m.getUvantages();
				CustomApp.app.uintegral = m.getUintegral();
				CustomApp.pre.saveString("urealname", m.getUrealname());
				CustomApp.app.urealname = m.getUrealname();
				CustomApp.app.userModel = m;
				break;
			case ITaskConfig.ADVURLS:
				// 得到广告信息
				Analytic_Query aq_adv = (Analytic_Query) ba;
				ArrayList<AdvModel> tmplist = aq_adv.getList();

				// Ads are appended, so advlist keeps earlier ads if this reply arrives more than
				// once.
				advlist.addAll(tmplist);
				updateAdv();
				break;
			case ITaskConfig.GETVERSION1:
				Analytic_Query aq_ver = (Analytic_Query) ba;
				VersionModel model = (VersionModel) aq_ver.getObj();
				// Newer than the installed version, compared part by part.
				if (CustomApp.app.isNewer(model.getVer())) {
					// 弹出提示框
					CustomApp.down_url = model.getUrl();
					if (model.getIsmupdate() == 1) {
						CustomApp.showForceUpdateVerDialog(
								model.getVcontent(), this);
					} else {
						CustomApp.showUpdateVerDialog(model.getVcontent(), this);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 9 is handled, whatever the request code; the city is read back from
		// preferences rather than from the returned Intent.
		if (resultCode == 9) {
			cityName = CustomApp.pre.getString("cityName");
			cityid = CustomApp.pre.getInt("cityid");
			// A missing name falls back to the label "城市" with city id 9, matching the default in
			// init.
			if (cityName == null || cityName.length() == 0) {
				cityName = "城市";
				cityid = 9;
			}

			tv_city_name.setText(cityName);
			tv_city_name_new.setText(cityName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_left:
			// Logged-in users open the collect list with Flag 1; others are sent to login first.
			if (CustomApp.isLogin) {
				intent.setClass(this, GolfCourseCollectActivity.class);
				intent.putExtra("Flag", 1);
			} else {
				intent.setClass(this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_right:
			CustomApp.app.callOther(this, "4000000000");
			break;
		case R.id.tv_training: // 订场
			content_viewPager.setCurrentItem(1);
			break;
		case R.id.tv_query: // 订场
			content_viewPager.setCurrentItem(0);
			break;
		case R.id.lay_city:
			intent.setClass(this, SelectCityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("pageIndex", "ReserveActivity");
			// Both city rows start the same selection screen with request code 8 and differ only
			// in the "pageIndex" extra; the result lands in onActivityResult.
			startActivityForResult(intent, 8);
			break;
		case R.id.lay_date:
			// Both date rows use dialog id 1, so they share the one dialog that onCreateDialog
			// builds and the activity keeps for that id.
			showDialog(1);
			break;
		case R.id.lay_keyword:
			// Swaps the placeholder row for the editable field, focuses it and toggles the soft
			// keyboard.
			lay_keyword_content.setVisibility(View.GONE);
			auto_search.setVisibility(View.VISIBLE);
			auto_search.setFocusable(true);
			auto_search.requestFocus();
			InputMethodManager m = (InputMethodManager) auto_search.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.auto_search_clean: // 清空
			// Clearing fires the TextWatcher, which cancels a pending query because the text is
			// empty.
			auto_search.setText("");
			iskeysearch = false;
			break;
		case R.id.btn_query:
			// With a picked suggestion, the tapped course from mgolflist goes straight to its
			// detail screen; otherwise the trimmed keyword, date and city go to
			// NearbyCourseActivity with Flag 2, the city under the key "ctiyid".
			if (iskeysearch) {
				intent.setClass(this, GolfCourseDetailsActivity.class);
				intent.putExtra("model", mgolflist.get(auto_selected));
				intent.putExtra("gdate", gdate);
				Log.d("Point", gdate + "----------gdate");
			} else {
				intent.setClass(this, NearbyCourseActivity.class);
				intent.putExtra("Flag", 2);// 按关键词查询
				intent.putExtra("gkeyword", auto_search.getText().toString()
						.trim());
				intent.putExtra("gdate", gdate);
				intent.putExtra("ctiyid", cityid);
			}
			startActivity(intent);
			break;
		case R.id.btn_nearby: // 附近场地
			// Flag 3 opens the nearby list without keyword, date or city extras.
			intent.setClass(this, NearbyCourseActivity.class);
			intent.putExtra("Flag", 3);
			startActivity(intent);
			break;
		case R.id.lay_city_new:
			intent.setClass(this, SelectCityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("pageIndex", "ReserveViewNewActivity");
			startActivityForResult(intent, 8);
			break;
		case R.id.lay_date_new:
			showDialog(1);
			break;
		case R.id.lay_keyword_new:
			lay_keyword_content_new.setVisibility(View.GONE);
			auto_search_new.setVisibility(View.VISIBLE);
			auto_search_new.setFocusable(true);
			auto_search_new.requestFocus();
			InputMethodManager methodManager = (InputMethodManager) auto_search_new
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			methodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.auto_search_clean_new: // 清空
			auto_search_new.setText("");
			iskeysearch = false;
			break;

		case R.id.btn_query_new:
			// Same choice as btn_query, using the training detail screen or Flag 4 with the
			// training field's text.
			if (iskeysearch) {
				intent.setClass(this, GolfTrainCourseDetailsActivity.class);
				intent.putExtra("model", mgolflist.get(auto_selected));
				intent.putExtra("gdate", gdate);
			} else {
				intent.setClass(this, NearbyCourseActivity.class);
				intent.putExtra("Flag", 4);// 按关键词查询
				intent.putExtra("gkeyword", auto_search_new.getText().toString()
						.trim());
				intent.putExtra("gdate", gdate);
				intent.putExtra("ctiyid", cityid);
			}
			startActivity(intent);
			break;

		}
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // Opens on today's date from c, not on the date currently shown.
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            	
            	// Picked and current dates are both formatted at midnight with 1-based months
            	// (month+1 here, mMonth already shifted) and compared; today itself passes, an
            	// earlier day only shows a toast and leaves gdate unchanged.
            	if (CustomApp.app.StringToDate(year+"-"+(month+1)+"-"+dayOfMonth+" 00:00:00") < CustomApp.app.StringToDate(mYear+"-"+mMonth+"-"+mDay+" 00:00:00")){
					Toast.makeText(ReserveViewNewActivity.this, "选择的日期不能小于当前日期", Toast.LENGTH_SHORT).show();
				
				}else{
            	tv_reservedate.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
            	tv_reservedate_new.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
            	// Both tabs' labels and gdate change together, so either query button sends the
            	// same date.
            	gdate = CustomApp.app.StringToDate(year+"-"+(month+1)+"-"+dayOfMonth+" 00:00:00");
				}
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }
	
	/**
	 * Clears the container, starts the given activity with Flag 1 under the id "ReserveActivity"
	 * in the local activity manager, and embeds its window's decor view; any exception is printed
	 * and the container stays empty.
	 */
	public void LoadActivityGroup(Class<?> type, LinearLayout container) {
		try {
			container.removeAllViews();
			Intent intent = new Intent(this, type).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Flag", 1);
			container.addView(this.getLocalActivityManager().startActivity(
					"ReserveActivity", intent).getDecorView());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************
	 * 广告轮换 开始
	 ***************************************/
	public class ADPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private ArrayList<AdvModel> advs;

		public ADPagerAdapter(Activity context, ArrayList<AdvModel> lad) {
			inflater = context.getLayoutInflater();
			advs = lad;
			imageLoader = ImageLoader.getInstance();
			// Empty or failed loads show default_img; images are cached in memory and on disk,
			// scaled exactly, decoded as RGB_565 and faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return advs == null ? 0 : advs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.partner_item_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			// Image address is the host from CustomApp.host on port 8080 under Image/ plus the
			// ad's picture name.
			imageLoader.displayImage("http://" + CustomApp.host("203.0.113.29") + ":8080/Image/"
					+ advs.get(position).getPic(), imageView, options,
					new AnimateFirstDisplayListener());
			// Tag carries the ad so the shared click listener can read its type and content.
			imageView.setTag(advs.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvModel model = (AdvModel) v.getTag();
					// Type 0 opens acontent as a URL, type 1 opens news details with acontent as
					// "aid", type 2 parses acontent as JSON with gid, gname and isonlinereserve;
					// any other type does nothing.
					switch (model.getAtype()) {
					// 浏览器
					case 0:
						// 通过Uri跳到浏览器
						Uri uri = Uri.parse(model.getAcontent());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						break;
					// 资讯详情
					case 1:
						Intent in = new Intent(ReserveViewNewActivity.this,
								InformationDetailsActivity.class);
						in.putExtra("aid", model.getAcontent());
						startActivity(in);
						break;
					// 显示球场
					case 2:
						GolfModel gmodel = new GolfModel();
						// A missing key or malformed JSON prints the error and opens nothing.
						try {
							JSONObject jsonObject = new JSONObject(
									model.getAcontent());
							gmodel.setGid(jsonObject.getString("gid"));
							gmodel.setGname(jsonObject.getString("gname"));
							gmodel.setIsonlinereserve(jsonObject
									.getInt("isonlinereserve"));
							Intent intent2 = new Intent(
									ReserveViewNewActivity.this,
									GolfCourseDetailsActivity.class);
							intent2.putExtra("model", gmodel);
							intent2.putExtra("gdate", gdate);
							startActivity(intent2);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;
					}
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The inflated layout itself is the page key, which isViewFromObject checks with
			// equals.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Fades an image in the first time its URI finishes loading; the static synchronized list is
	 * shared by every adapter and grows with each distinct URI, so reloading the same URI shows no
	 * fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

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

	/**
	 * Keeps the indicator dots in step with the ad pager.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is set to focused, then each one not at position is set back to blurred,
			// so only the selected page's dot stays focused.
			viewpager_what.getAndSet(position);
			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
				if (position != i) {
					imageViews.get(i).setImageResource(
							R.drawable.banner_dian_blur);
				}
			}
		}
	}
	/**************************************
	 * 广告轮换 结束
	 ***************************************/
}
