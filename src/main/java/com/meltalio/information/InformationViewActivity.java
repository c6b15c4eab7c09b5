/*
 * Shows information lists in four swipeable tabs, each with its own pull-to-refresh list whose
 * rows live in dataMap under the tab's atype key. Tab indexes 0, 1, 2 and 3 map to atypes 1, 2, 3
 * and 0. Tab clicks, page swipes, pull-to-refresh and scrolling to the end of a list all set
 * atype, currentIndex and pageno and then call loadData, which sends one page request and queues
 * it in asked. onFinish_Task pairs each reply with its queued request, appends the page to the
 * tab's list and calls updataUI to rebind the shown tab. Tapping a row opens
 * InformationDetailsActivity with that row's aid.
 */
package com.meltalio.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.meltalio.model.GolfActivityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯浏览
 */
public class InformationViewActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {

	private TextView tv_tehui;
	private TextView tv_saishi;
	private TextView tv_gaoqiu;
	private TextView tv_qita;
	/**
	 * The tab labels in tab order. The array is built while the named fields are still null, so
	 * init's loop fills its slots and setBack reads only the array.
	 */
	private TextView[] tv = { tv_tehui, tv_saishi, tv_gaoqiu, tv_qita };
	private int[] tv_id = { R.id.tv_tehui, R.id.tv_saishi, R.id.tv_gaoqiu,
			R.id.tv_qita };
	private LinearLayout lay_tehui;
	private LinearLayout lay_saishi;
	private LinearLayout lay_gaoqiu;
	private LinearLayout lay_qita;
	/**
	 * One inflated container per tab, in tab order, which the pager adapter uses as its pages.
	 */
	private List<LinearLayout> layouts;
	/**
	 * Like tv, this array starts with null slots that init's loop fills.
	 */
	private LinearLayout[] lay = { lay_tehui, lay_saishi, lay_gaoqiu, lay_qita };
	private int[] lay_id = { R.id.lay_tehui, R.id.lay_saishi, R.id.lay_gaoqiu,
			R.id.lay_qita };

	private ArrayList<GolfActivityModel> mList;

	private List<ListView> listViews;
	private List<PullToRefreshListView> pullToRefreshListViews;

	/**
	 * The page last requested for the shown tab, counted from 1; it is reset to 1 on every tab
	 * switch and refresh.
	 */
	private int pageno = 1;
	/**
	 * The page size sent with each request; it also converts pageno to a list position and a list
	 * size back to pages.
	 */
	private int getcount = 10;
	private int currentCount = 0;
	/**
	 * The shown tab's total page count, copied from pageCounts in updataUI; load-more stops once
	 * pageno reaches it.
	 */
	private int pageCount = 0;
	/** Each tab's own page count, by tab index; updataUI takes the shown tab's. */
	private int[] pageCounts = new int[lay_id.length];
	/**
	 * The tab type sent to the server and used as the dataMap key; it starts at 1, the first tab's
	 * type.
	 */
	private int atype = 1;
	private int currentIndex = 0;
	private String tmpkey = "";

	private PointInterface point;

	private ViewPager infoPager;
	private InformationViewAdapter pagerAdapter;
	/**
	 * Keyed by "0" to "3", as built in init; updataUI points the shown tab's adapter at its list
	 * here.
	 */
	private HashMap<String, ArrayList<GolfActivityModel>> dataMap;
	/**
	 * The requests not yet answered, oldest first: the network layer answers them one by one in
	 * that order, each with one onFinish_Task call, failures included.
	 */
	private LinkedList<JSONObject> asked = new LinkedList<JSONObject>();
	/**
	 * The value "more" shows the left button; any other value, or none, hides it.
	 */
	private String activity_flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AddXML(R.layout.information_view);
		init();
		loadData();
	}

	/**
	 * Must run before setBack, loadData or any listener, because they index the arrays and lists
	 * filled here.
	 */
	private void init() {
		activity_flag = this.getIntent().getStringExtra("activityflag");
		if (activity_flag != null && activity_flag.equals("more")) {
			btn_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		dataMap = new HashMap<String, ArrayList<GolfActivityModel>>();
		mList = new ArrayList<GolfActivityModel>();
		point = new PointInterface(this, this);
		tv_title.setText(R.string.information);
		lay_tehui = (LinearLayout) findViewById(R.id.lay_tehui);
		lay_saishi = (LinearLayout) findViewById(R.id.lay_saishi);
		lay_gaoqiu = (LinearLayout) findViewById(R.id.lay_gaoqiu);
		lay_qita = (LinearLayout) findViewById(R.id.lay_qita);

		layouts = new ArrayList<LinearLayout>();

		listViews = new ArrayList<ListView>();
		pullToRefreshListViews = new ArrayList<PullToRefreshListView>();
		for (int i = 0; i < lay.length; i++) {
			ArrayList<GolfActivityModel> dataList = new ArrayList<GolfActivityModel>();
			// currentIndex and tmpkey are borrowed here to build each tab's key: index 3 gets "0"
			// and the others get index plus one. currentIndex is set back to 0 after the loop.
			currentIndex = i;
			tmpkey = "0";
			if (currentIndex != 3) {
				tmpkey = (currentIndex + 1) + "";
			}
			dataMap.put(tmpkey, dataList);
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
			tv[i] = (TextView) findViewById(tv_id[i]);

			LoadingLayout footerLayout = new LoadingLayout(this,
					1, "", "", "",
					R.drawable.pulltorefresh_up_arrow,
					R.drawable.pulltorefresh_down_arrow,
					R.layout.pull_to_refresh_header);
			footerLayout.setTextColor(getResources().getColor(R.color.black));
			PullToRefreshListView mPullRefreshListView = new PullToRefreshListView(
					this, footerLayout);
			mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// A refresh restarts at page 1 with an emptied list, using the shown
							// tab's currentIndex and atype rather than this loop's index.
							pageno = 1;
							dataMap.get(atype + "").clear();
							((InformationAdapter) listViews.get(currentIndex).getAdapter())
									.notifyDataSetChanged();
							loadData();
						}
					});

			ListView listView = mPullRefreshListView.getRefreshableView();
			listView.setDivider(getResources().getDrawable(R.drawable.fgx));
			listView.setCacheColorHint(0);
			InformationAdapter adapter = new InformationAdapter(this,
					dataMap.get(tmpkey), listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new InfoItemListener());
			listView.setOnScrollListener(new InfoScrollListener());

			LinearLayout layout = (LinearLayout) this.getLayoutInflater()
					.inflate(R.layout.info_view_item, null);
			layout.addView(mPullRefreshListView);
			mPullRefreshListView.onRefreshComplete();
			// pageno is still 1 here, so this selects position 0.
			listView.setSelection((pageno - 1) * getcount);
			layouts.add(layout);
			pullToRefreshListViews.add(mPullRefreshListView);
			listViews.add(listView);
		}
		infoPager = (ViewPager) findViewById(R.id.info_viewpager);
		pagerAdapter = new InformationViewAdapter(layouts);
		infoPager.setAdapter(pagerAdapter);
		currentIndex = 0;
		infoPager.setCurrentItem(currentIndex);
		setBack(currentIndex);
		lay_tehui.setOnClickListener(this);
		lay_saishi.setOnClickListener(this);
		lay_gaoqiu.setOnClickListener(this);
		lay_qita.setOnClickListener(this);

		infoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A tab whose list already holds rows is shown from dataMap, and an empty one is
				// fetched from page 1. If atype already equals the new tab's type, as after
				// onClick, nothing is reloaded.
				currentIndex = position;
				int tmpatype = 0;
				if (currentIndex != 3) {
					tmpatype = currentIndex + 1;
				}
				setBack(currentIndex);
				if (atype != tmpatype) {
					atype = tmpatype;
					pageno = 1;
					if (dataMap.get(atype + "") != null
							&& dataMap.get(atype + "").size() > 0) {
						updataUI();
					} else {
						dataMap.get(atype + "").clear();
						loadData();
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

	private void loadData() {
		// Starts the shown tab's refreshing indicator; updataUI ends it when a reply for that tab
		// arrives.
		pullToRefreshListViews.get(currentIndex).setRefreshing(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.GOLFACTIVITYLIST);
			json.put("uid", CustomApp.app.uid);
			json.put("atype", atype);
			json.put("pageno", pageno);
			json.put("getcount", getcount);
			jsonArray.put(json);
			// Queued before sending so that onFinish_Task can pair the reply with this request's
			// atype.
			asked.add(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebinds the shown tab (currentIndex) to the current atype's list, so callers must have set
	 * both to the same tab.
	 */
	private void updataUI() {
		InformationAdapter adapter = (InformationAdapter) listViews.get(
				currentIndex).getAdapter();
		adapter.mList = dataMap.get(atype + "");
		adapter.notifyDataSetChanged();
		// Load-more reads pageCount, so it now follows the tab just shown.
		pageCount = pageCounts[currentIndex];
		layouts.get(currentIndex).removeAllViews();
		layouts.get(currentIndex).addView(
				pullToRefreshListViews.get(currentIndex));
		listViews.get(currentIndex).setOnItemClickListener(
				new InfoItemListener());
		listViews.get(currentIndex).setOnScrollListener(
				new InfoScrollListener());
		pullToRefreshListViews.get(currentIndex).onRefreshComplete();
		// Scrolls to the first row of the latest page: pageno 3 at 10 per page gives position 20.
		// The next line rounds up, so 25 rows give (25+9)/10 = 3 and pageno becomes at least 3.
		listViews.get(currentIndex).setSelection((pageno - 1) * getcount);
		// Paging goes on from the pages the list holds, also when the tab is shown again from the
		// cache.
		pageno = Math.max(pageno, (adapter.mList.size() + getcount - 1) / getcount);
	}

	@Override
	public void onClick(View v) {
		// An unknown id leaves tab 0 and atype 1.
		int btn_index = 0;
		int tmpatype = 1;
		switch (v.getId()) {
		case R.id.lay_tehui:
			btn_index = 0;
			tmpatype = 1;
			break;
		case R.id.lay_saishi:
			btn_index = 1;
			tmpatype = 2;
			break;
		case R.id.lay_gaoqiu:
			btn_index = 2;
			tmpatype = 3;
			break;
		case R.id.lay_qita:
			btn_index = 3;
			tmpatype = 0;
			break;
		default:
			break;
		}
		setBack(btn_index);
		if (atype != tmpatype) {
			// atype is set before setCurrentItem, so the page listener finds no type change and
			// does not start a second load.
			atype = tmpatype;
			pageno = 1;
			infoPager.setCurrentItem(btn_index);
			if (dataMap.get(atype + "") != null
					&& dataMap.get(atype + "").size() > 0) {
				updataUI();
			} else {
				dataMap.get(atype + "").clear();
				loadData();
			}
		}
	}

	/**
	 * Highlights tab id with the selected background and blue text and resets the other tabs; id
	 * must be 0 to 3 and the arrays must have been filled by init.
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

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Polled before the status check, so a failed reply still removes its request and later
		// replies stay paired with theirs.
		JSONObject request = asked.poll();
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.GOLFACTIVITYLIST:
				// A page of a tab the user has since left is dropped; that tab fetches it again
				// when it is shown.
				if (request != null && request.optInt("atype") != atype) {
					break;
				}
				Analytic_Query aq = (Analytic_Query) ba;
				// Stored under currentIndex, which is the requested tab here because its atype
				// matched.
				pageCounts[currentIndex] = aq.getPageCount();
				ArrayList<GolfActivityModel> list = aq.getList();
				// pageno 1 starts from a list that was cleared beforehand.
				dataMap.get(atype + "").addAll(list);
				updataUI();
				break;
			default:
				;
			}
		} else {
			// On a failed reply the page is not appended and nothing is rebound.
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}

	class InfoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Fires when scrolling stops with the last row visible. With pageCount 3 and
				// pageno 2 it asks for page 3; at pageno 3 it does nothing.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					Log.i("LOADMORE", "loading...");
					if (pageCount > pageno) {
						pageno = pageno + 1;
						loadData();
					}
				}
				break;
			}
		}
	}

	class InfoItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The clicked position indexes the shown tab's list in dataMap.
			GolfActivityModel model = dataMap.get(atype + "").get(position);
			Intent intent = new Intent(InformationViewActivity.this,
					InformationDetailsActivity.class);
			intent.putExtra("aid", model.getAid());
			startActivity(intent);
		}

	}
}
