/*
 * Shows partners in two tabs inside a ViewPager, each tab holding a pull-to-refresh list. Tab
 * index 0 holds type "1" and index 1 holds type "0", and dataMap caches one row list per type
 * string. loadData sends a paged request and queues it in asked. onFinish_Task takes the oldest
 * queued request, appends the returned rows only if that request's atype still equals the current
 * type, then calls updataUI to rebind the adapter and adjust paging. Switching tabs by header
 * click or swipe reuses the cached rows or fetches them, and choosing a city clears both caches
 * and reloads.
 */
package com.meltalio.partner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.LibPullRefresh.lib.PullToRefreshBase;
import com.LibPullRefresh.lib.PullToRefreshListView;
import com.LibPullRefresh.lib.internal.LoadingLayout;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.Partner;
import com.meltalio.reserve.SelectCityActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {

	private LinearLayout lay_coach, lay_beauty;
	private TextView tv_coach, tv_beauty;

	/**
	 * The initializer copies fields that are still null, so the elements start null until init
	 * fills tv[i] from tv_id. Index 0 is the beauty tab and index 1 the coach tab.
	 */
	private TextView[] tv = { tv_coach, tv_beauty };
	private int tv_id[] = { R.id.tv_beauty, R.id.tv_coach };

	/**
	 * Same index order as lay_id: element 0 is the beauty layout for type "1", element 1 the coach
	 * layout for type "0".
	 */
	private LinearLayout lay[] = { lay_beauty, lay_coach };
	private int[] lay_id = { R.id.lay_beauty, R.id.lay_coach };

	// 内容
	private ViewPager contentPager;
	private PartnerViewAdapter pagerAdapter;

	private List<LinearLayout> layouts;// viewpager的数据
	private List<ListView> listViews;// 显示数据的listview
	private List<PullToRefreshListView> pullToRefreshListViews;
	private int currentIndex = 0;// 初始化显示的页卡

	private PointInterface point;

	private HashMap<String, ArrayList<Partner>> dataMap;// 总的数据

	private int pageno = 1;// 请求第几页
	private int getcount = 10;// 每页请求的条数
	private int pageCount = 0;// 共计多少页
	/**
	 * One slot per tab (two), indexed like lay_id.
	 */
	private int[] pageCounts = new int[lay_id.length];// 各页卡自己的总页数, updataUI 取当前页卡的
	/**
	 * The requests not yet answered, oldest first: the network layer answers them one by one in
	 * that order, each with one onFinish_Task call, failures included.
	 */
	private LinkedList<JSONObject> asked = new LinkedList<JSONObject>();

	private String ctiyid = "";
	private String gid = "";
	private String type = "1";
	private long gdate;
	private String cityname = "";
	private String cityName;

	private boolean ischoose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AddXML(R.layout.partner_list);

		init();

		loadData();
	}

	private void init() {

		// Setting the day to today's day leaves the instant unchanged, so gdate is the current
		// time in milliseconds.
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH);// 当前是本月的第几天
		now.set(Calendar.DATE, day);
		now.getTime();
		gdate = now.getTimeInMillis();

		// A stored id of 0 means no city was saved, so the request uses "9" and the placeholder
		// label.
		if (CustomApp.pre.getInt("filter_cityid") == 0) {
			ctiyid = "9";
			cityname = "城市";
		} else {
			ctiyid = CustomApp.pre.getInt("filter_cityid") + "";
			cityname = CustomApp.pre.getString("filter_cityname");
		}

		ischoose = false;

		if (CustomApp.pre.getString("type") != null
				&& CustomApp.pre.getString("type").trim().length() != 0) {
			type = CustomApp.pre.getString("type");
		}

		btn_left.setText(cityname);
		btn_left.setGravity(Gravity.CENTER);
		btn_left.setBackgroundResource(R.drawable.btn_selector);
		btn_left.setPadding(0, 0, 0, 5);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PartnerListActivity.this,
						SelectCityActivity.class);
				intent.putExtra("pageIndex", "PartnerListActivity");
				startActivityForResult(intent, 10);
			}
		});

		btn_right.setVisibility(View.GONE);

		lay_beauty = (LinearLayout) findViewById(R.id.lay_beauty);
		lay_coach = (LinearLayout) findViewById(R.id.lay_coach);
		contentPager = (ViewPager) findViewById(R.id.partner_viewpager);

		point = new PointInterface(this, this);

		tv_title.setText(R.string.partner_title);

		dataMap = new HashMap<String, ArrayList<Partner>>();

		layouts = new ArrayList<LinearLayout>();
		listViews = new ArrayList<ListView>();
		pullToRefreshListViews = new ArrayList<PullToRefreshListView>();

		// Builds one page per tab. The switch leaves currentIndex at 1 after the loop, and the
		// type check below overrides it only for "0" or "1".
		for (int i = 0; i < lay.length; i++) {
			ArrayList<Partner> dataList = new ArrayList<Partner>();
			switch (lay_id[i]) {
			case R.id.lay_beauty:
				currentIndex = 0;
				// Map keys are type strings: the beauty layout's list is stored under "1" and the
				// coach layout's under "0".
				dataMap.put("1", dataList);
				break;
			case R.id.lay_coach:
				currentIndex = 1;
				dataMap.put("0", dataList);
				break;
			default:
				break;
			}

			lay[i] = (LinearLayout) findViewById(lay_id[i]);
			tv[i] = (TextView) findViewById(tv_id[i]);

			LoadingLayout footerLayout = new LoadingLayout(this, 1, "", "", "",
					R.drawable.pulltorefresh_up_arrow,
					R.drawable.pulltorefresh_down_arrow,
					R.layout.pull_to_refresh_header);
			footerLayout.setTextColor(getResources().getColor(R.color.black));

			PullToRefreshListView mPullRefreshListView = new PullToRefreshListView(
					this, footerLayout);
			mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// Refresh restarts at page 1 and empties the current tab's cache. The
							// list is notified before loadData so it shows empty until the answer
							// arrives.
							pageno = 1;
							String key = "1";
							if (currentIndex == 0) {// 美女
								key = "1";
							} else if (currentIndex == 1) {// 教练
								key = "0";
							}

							dataMap.get(key).clear();
							((PartnerAdapter) listViews.get(currentIndex).getAdapter())
									.notifyDataSetChanged();
							loadData();
						}
					});

			ListView listView = mPullRefreshListView.getRefreshableView();
			listView.setDivider(getResources().getDrawable(R.drawable.fgx));
			listView.setCacheColorHint(0);
			// 顺便加一个绑定数据的工作 listViews 和 adapter listener绑定
			PartnerAdapter adapter = new PartnerAdapter(this,
					dataList, listView, ischoose, type);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new InfoItemListener());
			listView.setOnScrollListener(new InfoScrollListener());
			
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.info_view_item, null);
			// The list view starts inside this page. updataUI later removes and re-adds it.
			layout.addView(mPullRefreshListView);
			mPullRefreshListView.onRefreshComplete();
			// pageno is 1 here, so this selects row 0.
			listView.setSelection((pageno - 1) * getcount);
			layouts.add(layout);

			pullToRefreshListViews.add(mPullRefreshListView);
			listViews.add(listView);

		}

		pagerAdapter = new PartnerViewAdapter(layouts);
		contentPager.setAdapter(pagerAdapter);

		// The saved type picks the first tab: "0" shows index 1 and "1" shows index 0. The page
		// listener is attached only afterwards, so this does not trigger a load; onCreate's
		// loadData does.
		if (type.equals("0")) {
			currentIndex = 1;
			contentPager.setCurrentItem(1);
			setBack(currentIndex);
		} else if (type.equals("1")) {
			currentIndex = 0;
			contentPager.setCurrentItem(0);
			setBack(currentIndex);
		}

		lay_beauty.setOnClickListener(this);
		lay_coach.setOnClickListener(this);

		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				setBack(currentIndex);

				String tmptype = "1";
				if (currentIndex == 0) {
					tmptype = "1";
				}
				if (currentIndex == 1) {
					tmptype = "0";
				}
				// Acts only when the swipe changes the type. It restarts at page 1, then fetches
				// if that type's cache is empty or redraws from the cache otherwise.
				if (!type.equals(tmptype)) {
					type = tmptype;
					pageno = 1;

					if (dataMap.get(type) == null
							|| dataMap.get(type).size() <= 0) {
						dataMap.get(type).clear();
						loadData();
					} else {
						updataUI();
					}

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		

	}
	
	private void loadData()
	{
		// Shows the refreshing indicator on the current tab. The request is a one-element JSON
		// array built from the current city, type, page and page size.
		pullToRefreshListViews.get(currentIndex).setRefreshing(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.PARTNERLIST);
			json.put("uid", CustomApp.app.uid);
			json.put("ctiyid", ctiyid);
			json.put("atype", type);
			json.put("gdate", gdate);
			json.put("pageno", pageno);
			json.put("getcount", getcount);
			json.put("gid", gid);
			jsonArray.put(json);
			// Queued before sending, so the queue order matches the send order. If a put throws,
			// nothing is queued or sent.
			asked.add(json);
			point.getData(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void updataUI() {
		PartnerAdapter adapter = (PartnerAdapter) listViews.get(currentIndex)
				.getAdapter();
		// Points the adapter at the current type's cached list. pageCount is then taken from the
		// current tab's slot, which the load-more check uses.
		adapter.partners = dataMap.get(type);
		adapter.notifyDataSetChanged();
		pageCount = pageCounts[currentIndex];
		layouts.get(currentIndex).removeAllViews();
		layouts.get(currentIndex).addView(
				pullToRefreshListViews.get(currentIndex));
		listViews.get(currentIndex).setOnItemClickListener(
				new InfoItemListener());
		listViews.get(currentIndex).setOnScrollListener(new InfoScrollListener());
		pullToRefreshListViews.get(currentIndex).onRefreshComplete();
		// Scrolls to the first row of the newest page: pageno 3 with getcount 10 selects row 20.
		listViews.get(currentIndex).setSelection((pageno - 1) * getcount);
		// Paging goes on from the pages the list holds, also when the tab is shown again from the
		// cache.
		pageno = Math.max(pageno, (adapter.partners.size() + getcount - 1) / getcount);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		// Rebinds the current tab's adapter to its type's list in case the cache changed while the
		// screen was away.
		PartnerAdapter adapter = (PartnerAdapter) listViews.get(currentIndex)
				.getAdapter();
		if (adapter != null) {
			adapter.partners = dataMap.get(type);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 11 applies a new city. It resets to page 1, clears both type caches and
		// notifies every list so neither shows rows from the old city, then reloads the current
		// tab.
		if (resultCode == 11) {
			cityName = CustomApp.pre.getString("filter_cityname");
			ctiyid = CustomApp.pre.getInt("filter_cityid") + "";

			if (cityName == null || cityName.length() == 0) {
				cityName = "城市";
			}
			btn_left.setText(cityName);			
			pageno = 1;
			dataMap.get("0").clear();
			dataMap.get("1").clear();
			for (ListView listView : listViews) {
				((PartnerAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
			loadData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class InfoItemListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is used directly as an index into the current type's cached list.
			// The screen is opened with aid, type and ischoose.
			Partner model = dataMap.get(type).get(position);
			Intent intent = new Intent(PartnerListActivity.this,
					PartnerDetailsActivity.class);
			intent.putExtra("aid", model.getAid());
			intent.putExtra("type", type);
			intent.putExtra("ischoose", ischoose);
			startActivity(intent);
		}
	}

	class InfoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads more only when scrolling stops with the last row visible. With pageCount 3
				// and pageno 2, pageno becomes 3 and a fetch is sent; then 3 > 3 fails and loading
				// stops.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					Log.i("LOADMORE", "loading...");
					if (pageCount > pageno) {
						pageno++;

						loadData();
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	@Override
	public void onClick(View v) {
		// An id matching neither tab leaves currentIndex unchanged and compares against "1".
		String tmpatype = "1";

		switch (v.getId()) {
		case R.id.lay_beauty:
			currentIndex = 0;
			tmpatype = "1";

			break;
		case R.id.lay_coach:
			currentIndex = 1;
			tmpatype = "0";

			break;
		default:
			break;
		}
		setBack(currentIndex);

		if (!type.equals(tmpatype)) {
			type = tmpatype;
			pageno = 1;
			// type is already updated when this fires onPageSelected, so the page listener sees no
			// change and does not load a second time.
			contentPager.setCurrentItem(currentIndex);

			if (dataMap.get(type) == null || dataMap.get(type).size() <= 0) {
				dataMap.get(type).clear();
				loadData();
			} else {
				updataUI();
			}
		}
	}

	/**
	 * Highlights tab id with the selected background and blue text, and resets every other tab to
	 * no background and black text.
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

	@SuppressWarnings("unchecked")
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Takes the oldest request for every callback, failures included, so later answers stay
		// paired with their requests. It is null if nothing is queued.
		JSONObject request = asked.poll();
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int index = ba.getTaskNO();
			switch (index) {
			case ITaskConfig.PARTNERLIST:
				// Rows of a tab the user has since left are dropped; that tab fetches them again
				// when it is shown.
				if (request != null && !request.optString("atype").equals(type)) {
					break;
				}
				Analytic_Query aq = (Analytic_Query) ba;
				// The total page count is stored in the slot of the tab shown now, which the atype
				// check has just matched.
				pageCounts[currentIndex] = aq.getPageCount();

				ArrayList<Partner> list = aq.getList();
				// Rows are appended. A fresh list relies on the cache having been cleared before
				// the request was sent.
				dataMap.get(type).addAll(list);
				break;
			default:
				break;
			}
		}

		// Runs for every answer, including failures and dropped rows, so the refreshing indicator
		// always ends.
		updataUI();
	}

}
