/*
 * Lists golf courses or training halls fetched from the server in pages of ten, inside an activity
 * group that can also embed a map. The "Flag" extra picks the request: 1 collected items, 2
 * search, 3 nearby, 4 training halls. loadData builds a one-object JSON array and sends it through
 * PointInterface, and the answer comes back to onFinish_Task, which appends to mList and rebuilds
 * the list in updataUI. Pull-to-refresh restarts at page 1, and stopping at the bottom asks for
 * the next page. For nearby requests without stored coordinates, initGetPosition waits for a
 * location fix before the first load.
 */
package com.meltalio.reserve;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.LibPullRefresh.lib.PullToRefreshBase;
import com.LibPullRefresh.lib.PullToRefreshListView;
import com.LibPullRefresh.lib.internal.LoadingLayout;
import com.amap.mapapi.location.LocationManagerProxy;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.AMapActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfCourseListActivity extends ActivityGroup implements
		TaskListener {
	private LinearLayout btn_list, btn_map;
	private LinearLayout lay_list, lay_map, lay_bottom;
	private PointInterface point;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_golflist;
	private List<GolfModel> mList = null;
	private List<String> listgps;
	private List<String> names;
	private GolfCourseAdapter adapter;
	/**
	 * Read once from the "Flag" extra in init; any other value sends only the common fields,
	 * without an "ino".
	 */
	private int flag = 0; // flag == 1 收藏列表 flag == 2 搜索 flag == 3 附近球场
							// flag==4  练习馆
	private int pageno = 1;
	/**
	 * Page size sent as getcount; updataUI also scrolls to row (pageno - 1) * getcount.
	 */
	private int getcount = 10;
	private int currentCount = 0;
	/**
	 * Total pages reported by the last successful response; the scroll listener asks for another
	 * page only while pageno does not exceed it.
	 */
	private int pageCount = 0;
	private int range = 50;
	/**
	 * 0 when the intent carries no "gdate"; it is passed on to the detail screens.
	 */
	private long gdate = 0;
	/**
	 * Makes the next loadData use the request without a dialog; loadData clears it again before
	 * sending.
	 */
	private boolean isLoadingNextPage = false;
	/**
	 * Set in init and cleared on the first nearby result, which opens on the map instead of the
	 * list.
	 */
	private boolean isFirstLoad = false;

	private String ulongitude = "";
	private String ulatitude = "";
	private Timer timer;
	private TimerTask task;
	private Handler myHandler;
	private Toast myToast;
	private ProgressDialog noticeDialog;
	/**
	 * Counts ticks of the position poll; the poll gives up on the sixth tick without coordinates.
	 */
	private int count_loadNEARBY = 0;

	/** Minimum time between location updates */
	private static final long mLocationUpdateMinTime = 0;
	/** Minimum distance between location updates */
	private static final float mLocationUpdateMinDistance = 0;
	/** AMap location manager */
	private LocationManagerProxy locationManager = null;
	private LocationListener locationListener = null;
	/**
	 * Once the listener sets it, onResume no longer registers for updates.
	 */
	public boolean isFirst = false;// 是否已获取到位置

	/**
	 * Chooses the training-hall detail screen on item taps; it is set for flag 4, or for a
	 * collection request with ctype "1".
	 */
	private boolean isTrainCourse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfcourselist);

		init();

		// init must run first because it reads flag, which decides here whether to wait for a fix.
		// Nearby requests without stored coordinates return here and are loaded later by the poll;
		// other requests send "0" for both.
		ulongitude = CustomApp.pre.getString("ulongitude");
		ulatitude = CustomApp.pre.getString("ulatitude");
		if (ulongitude == null || "".equals(ulongitude)
				|| ulatitude == null || "".equals(ulatitude)) {
			if (flag == 3) {
				initGetPosition();
				return;
			} else {
				ulongitude = "0";
				ulatitude = "0";
			}
		}
		loadData();
	}

	/**
	 * Creates the listener, which saves each fix to preferences, and a timer that checks those
	 * preferences once a second. Example: with no fix, ticks arrive at about 1 s, 2 s and so on up
	 * to 6 s; on the sixth, count_loadNEARBY is 6 (> 5), so the timer stops, the dialog closes and
	 * a toast is shown. The updates themselves are requested in onResume, which runs after
	 * onCreate and then finds locationManager set.
	 */
	public void initGetPosition() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {

					Double geoLat = location.getLatitude();
					Double geoLng = location.getLongitude();
					// Saved rather than passed on, so the polling handler picks them up on its
					// next tick.
					CustomApp.pre.saveString("ulongitude", "" + geoLng);
					CustomApp.pre.saveString("ulatitude", "" + geoLat);
					isFirst = true;
				}
			}
		};

		noticeDialog = new ProgressDialog(GolfCourseListActivity.this);
		noticeDialog.setCancelable(true);
		noticeDialog.setMessage("正在获取当前位置…");
		// Cancelling the dialog stops polling and resets the tick count without loading anything.
		noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				timer.cancel();
				count_loadNEARBY = 0;
			}
		});
		myToast = Toast.makeText(GolfCourseListActivity.this, "暂未获取到当前位置，请稍后重试",
				Toast.LENGTH_SHORT);

		// Stops any earlier poll before a new timer replaces it.
		if (timer != null) {
			timer.cancel();
		}
		// Created on the main thread, so its messages run there and may touch the dialog and call
		// loadData; the TimerTask on the timer thread only posts message 3.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) { // 定时器每秒发送的消息

					ulongitude = CustomApp.pre.getString("ulongitude");
					ulatitude = CustomApp.pre.getString("ulatitude");
					count_loadNEARBY += 1;
					if (ulongitude == null || "".equals(ulongitude)
							|| ulatitude == null || "".equals(ulatitude)) {

						if (count_loadNEARBY > 5) {
							timer.cancel();
							noticeDialog.dismiss();
							count_loadNEARBY = 0;
							myToast.show();
						}
					} else {
						// Coordinates found: stop polling and send the first request with them.
						timer.cancel();
						noticeDialog.dismiss();
						count_loadNEARBY = 0;
						loadData();
					}
				}
			}
		};
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 3;
				myHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000);
		noticeDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop while paused and are registered again by onResume.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving while the position is awaited stops the polling and closes its dialog.
		if (timer != null) {
			timer.cancel();
		}
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locationManager != null) {
			// Covers only enabled providers; updates are requested for "lbs" or "gps" until a
			// first fix sets isFirst. locationManager stays null unless initGetPosition ran, so
			// other lists skip this.
			for (String provider : locationManager
					.getProviders(true)) {
				if (("lbs".equals(provider)// 网络定位
						||  "gps".equals(provider)
						) 
						&& locationManager != null && isFirst == false && provider != null
						&& locationListener != null) {
					try {
						locationManager.getLastKnownLocation(provider);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						locationManager.requestLocationUpdates(
								provider, mLocationUpdateMinTime,
								mLocationUpdateMinDistance, locationListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void init() {
		isFirstLoad = true;
		this.mList = new ArrayList<GolfModel>();
		point = new PointInterface(this, this.getParent());
		this.flag = getIntent().getIntExtra("Flag", 0);
		this.gdate = getIntent().getLongExtra("gdate",0); 
		
		//取到搜索传过来的打球时间,取不到就是0

		if (flag == 4) {
			isTrainCourse = true;
		}

		listgps = new ArrayList<String>();
		names = new ArrayList<String>();

		// Footer with black text for the pull-to-refresh list, which is built in code and placed
		// into lay_list by updataUI.
		LoadingLayout footerLayout = new LoadingLayout(this, 1,
				"", "", "", R.drawable.pulltorefresh_up_arrow,
				R.drawable.pulltorefresh_down_arrow,
				R.layout.pull_to_refresh_header);
		footerLayout.setTextColor(getResources().getColor(R.color.black));

		mPullRefreshListView = new PullToRefreshListView(this, footerLayout);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Goes back to the first page and an empty list, so the reload replaces the old
				// rows rather than appending to them.
				pageno = 1;
				mList.clear();
				loadData();

			}
		});

		lv_golflist = mPullRefreshListView.getRefreshableView();
		lv_golflist.setDivider(getResources().getDrawable(R.drawable.fgx));
		lv_golflist.setCacheColorHint(Color.TRANSPARENT);

		lay_list = (LinearLayout) findViewById(R.id.golfcourse_layout);
		lay_map = (LinearLayout) findViewById(R.id.lay_map);
		lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);

		btn_map = (LinearLayout) findViewById(R.id.btn_map);
		btn_list = (LinearLayout) findViewById(R.id.btn_list);
		// Nearby lists start on the map, so the map tab is marked first; other lists mark the list
		// tab.
		if (flag == 3) {
			btn_map.setBackgroundResource(R.drawable.lbj);
		} else {
			btn_list.setBackgroundResource(R.drawable.lbj);
		}

		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_map.setBackgroundResource(R.drawable.lbj);
				btn_list.setBackgroundDrawable(null);
				lay_map.setVisibility(View.VISIBLE);
				lay_list.setVisibility(View.GONE);
				LoadActivityGroup(AMapActivity.class);
			}
		});
		btn_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_list.setBackgroundResource(R.drawable.lbj);
				btn_map.setBackgroundDrawable(null);
				lay_map.setVisibility(View.GONE);
				lay_list.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Shows the refresh indicator; updataUI closes it when the answer arrives.
		mPullRefreshListView.setRefreshing(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			if (flag == 1) {
				// Only ctype "1" marks training halls, so taps then open the training detail
				// screen.
				if (!(getIntent().getStringExtra("ctype")).equals("")
						&& getIntent().getStringExtra("ctype").equals("1")) {
					isTrainCourse = true;
				}

				json.put("ino", ITaskConfig.SELECTGOLFLIST_COLLECT1);
				json.put("ctype", getIntent().getStringExtra("ctype"));
			} else if (flag == 3) {
				json.put("ino", ITaskConfig.SELECTGOLFLIST_NEARBY);
				json.put("range", range);
			} else if (flag == 2) {
				json.put("ino", ITaskConfig.SELECTGOLFLIST1);
				json.put("ctiyid", getIntent().getIntExtra("ctiyid", 9));
				json.put("gdate", this.gdate);
				json.put("gkeyword", getIntent().getStringExtra("gkeyword"));
			} else if (flag == 4) {
				json.put("ino", ITaskConfig.SELECTGOLFTRAINLIST);
				json.put("ctiyid", getIntent().getIntExtra("ctiyid", 9));
				json.put("gdate", this.gdate);
				json.put("gkeyword", getIntent().getStringExtra("gkeyword"));
			}
			json.put("uid", CustomApp.app.uid);
			json.put("ulongitude", ulongitude);
			json.put("ulatitude", ulatitude);
			json.put("pageno", pageno);
			json.put("getcount", getcount);

			jsonArray.put(json);
			// Next-page loads go without a dialog; a first load or a refresh uses getData.
			if (isLoadingNextPage) {
				isLoadingNextPage = false;
				point.getDataWithoutDialog(jsonArray.toString());
			} else {
				point.getData(jsonArray.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over the whole mList each time, then reattaches the list view.
	 * removeAllViews detaches it first, since a view that still has a parent cannot be added
	 * again.
	 */
	private void updataUI() {
		adapter = new GolfCourseAdapter(this, mList, lv_golflist);
		lv_golflist.setAdapter(adapter);

		lay_list.removeAllViews();
		lay_list.addView(mPullRefreshListView);

		lv_golflist.setOnItemClickListener(new GolfItemListener());
		lv_golflist.setOnScrollListener(new InfoScrollListener());

		mPullRefreshListView.onRefreshComplete();
		// Example: after page 3 arrives, pageno 3 and getcount 10 select row 20, the first row of
		// the new page.
		lv_golflist.setSelection((pageno - 1) * getcount); // 刷新之后，定位到正确位置，否则跳到最顶部了

		lay_list.setVisibility(View.VISIBLE);

		// 第一次进入附近球场时先显示地图
		if (flag == 3 && isFirstLoad == true) {
			isFirstLoad = false;
			lay_bottom.setVisibility(View.VISIBLE);
			lay_list.setVisibility(View.GONE);
			LoadActivityGroup(AMapActivity.class);
		}
	}

	/**
	 * Embeds the given activity's window into lay_map under the fixed id "SignInActivity", with
	 * "isNearBy" set; errors from starting it are only printed.
	 */
	public void LoadActivityGroup(Class<?> activity) {
		try {
			lay_map.removeAllViews();
			Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isNearBy", true);
			lay_map.addView(getLocalActivityManager().startActivity("SignInActivity", intent).getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// On success the response is read as a query result: pageCount is updated and the new page
		// is appended to mList.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			Analytic_Query aq = (Analytic_Query) ba;
			pageCount = aq.getPageCount();
			List<GolfModel> list = aq.getList();
			mList.addAll(list);
			for (int i = 0; i < mList.size(); i++) {
				Log.d("Point", mList.get(i).getGname());
			}
			switch (type) {
			// Only nearby answers also record each course's coordinates and name.
			case ITaskConfig.SELECTGOLFLIST_NEARBY:
				getLocation(mList);
				break;
			}
		} else if (pageno > 1) {
			// A failed next page is asked again at the next stop at the bottom.
			pageno--;
		}
		// Called on both outcomes, so the refresh indicator closes even when the request failed.
		updataUI();

	}

	/**
	 * Appends one "longitude,latitude" string and one name per course, in list order.
	 */
	private void getLocation(List<GolfModel> list) {
		for (int i = 0; i < list.size(); i++) {
			listgps.add(list.get(i).getGlongitude() + ","
					+ list.get(i).getGlatitude());
			names.add(list.get(i).getGname());
		}
	}

	/**
	 * The tapped position indexes mList directly, and the model and gdate go to the training or
	 * course detail screen according to isTrainCourse.
	 */
	class GolfItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isTrainCourse) {
				Intent intent = new Intent(GolfCourseListActivity.this,GolfTrainCourseDetailsActivity.class);
				intent.putExtra("model",GolfCourseListActivity.this.mList.get(position));
				intent.putExtra("gdate",GolfCourseListActivity.this.gdate);	//将搜索传过来的时间传递给下面页面
				
				GolfCourseListActivity.this.startActivity(intent);
			} else {
				Intent intent = new Intent(GolfCourseListActivity.this,GolfCourseDetailsActivity.class);
				intent.putExtra("model",GolfCourseListActivity.this.mList.get(position));
				intent.putExtra("gdate",GolfCourseListActivity.this.gdate);
				//将搜索传过来的时间传递给下面页面
				
				Log.d("Point",GolfCourseListActivity.this.gdate+"----------gdate");
				GolfCourseListActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Loads the next page when scrolling stops with the last row visible. Example: with pageCount
	 * 3 and pageno 3, pageno becomes 4, which exceeds 3, so no request is sent.
	 */
	class InfoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					Log.d("Point", "ddddddd" + pageno);
					pageno = pageno + 1;
					if (pageCount >= pageno) {
						isLoadingNextPage = true;
						loadData();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
