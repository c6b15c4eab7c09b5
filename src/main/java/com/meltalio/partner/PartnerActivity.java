/*
 * Lists partners page by page in a pull-to-refresh list, either for browsing or, when started with
 * a non-empty "type" extra, for picking partners for a reservation. init reads the mode and
 * filters from the intent or from saved preferences and builds the list. loadData sends a
 * PARTNERLIST query through PointInterface, and onFinish_Task appends the returned page to mList
 * and rebuilds the list through updataUI. pageno, pageCount and mList are shared by three paths:
 * the pull-to-refresh reset, the scroll-to-end loader and the filter result. Each one changes them
 * before calling loadData.
 */
package com.meltalio.partner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.meltalio.reserve.BeginReserveActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerActivity extends BaseUIActivity implements TaskListener {

	/**
	 * 添加listview等资源
	 */
	private LinearLayout layout;
	/**
	 * Created in init but only attached to layout by updataUI, after the first reply arrives.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_partner;
	private PartnerAdapter adapter;

	private ArrayList<Partner> mList;
	private PointInterface point;
	/**
	 * 1-based number of the page requested next. getcount is the page size, and pageCount is the
	 * number of pages reported by the last successful reply.
	 */
	private int pageno = 1;
	private int getcount = 10;
	private int pageCount = 0;
	/**
	 * City id sent as "ctiyid"; "9" is used whenever the saved or returned filter city is 0.
	 */
	private String ctiyid = "";
	private String gid = "";
	private String type = "1";// 哪个界面点击进入：0:教练，1：球童
	private boolean ischoose = false; // 判断该界面是否是选择伙伴，是才显示预约按钮
	private long gdate;

	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.partner);
		this.init();
		this.loadData();
	}

	private void init() {
		// A non-empty "type" extra switches the screen to choose mode, and gid, cityid and gdate
		// are then taken from the caller; otherwise the filters come from preferences.
		final Bundle bun = this.getIntent().getExtras();
		if (bun != null && bun.getString("type") != null && bun.getString("type").length() != 0) {
			ischoose = true;
			type = bun.getString("type");
			gid = bun.getString("gid");
			ctiyid = bun.getString("cityid");
			gdate = bun.getLong("gdate");
			this.btn_right.setText(R.string.next);
			this.btn_right.setGravity(Gravity.CENTER);
			this.btn_right.setBackgroundResource(R.drawable.btn_selector);
			// Hands the current type back to the caller with result code 17 and closes this
			// screen.
			this.btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PartnerActivity.this, BeginReserveActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("type", type);
					setResult(17, intent);
					PartnerActivity.this.finish();
				}

			});

			this.btn_left.setVisibility(View.GONE);
			this.btn_right.setVisibility(View.VISIBLE);
		} else {
			// When browsing, the query date is the current time in milliseconds.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
			c.getTime();
			gdate = c.getTimeInMillis();
			if (CustomApp.pre.getInt("filter_cityid") == 0) {
				ctiyid = "9";
			} else {
				ctiyid = CustomApp.pre.getInt("filter_cityid") + "";
			}
			ischoose = false;
			// With no saved type, the field keeps its default "1".
			if (CustomApp.pre.getString("type") != null && CustomApp.pre.getString("type").trim().length() != 0) {
				type = CustomApp.pre.getString("type");
			}
			this.btn_left.setText(R.string.partner_select);
			this.btn_left.setGravity(Gravity.CENTER);
			this.btn_left.setBackgroundResource(R.drawable.btn_selector);
			this.btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PartnerActivity.this, PartnerFilterActivity.class);
					startActivityForResult(intent, 12);
				}
			});

			this.btn_right.setVisibility(View.GONE);
		}

		mList = new ArrayList<Partner>();
		point = new PointInterface(this, this);
		tv_title.setText(R.string.partner_title);
		layout = (LinearLayout) this.findViewById(R.id.pull_layout);

		LoadingLayout footerLayout = new LoadingLayout(this, 1, "", "", "",
				R.drawable.pulltorefresh_up_arrow, R.drawable.pulltorefresh_down_arrow, R.layout.pull_to_refresh_header);
		footerLayout.setTextColor(getResources().getColor(R.color.black));

		mPullRefreshListView = new PullToRefreshListView(this, footerLayout);
		mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Pulling down restarts at page 1 and empties mList, so the reply replaces the rows
		// instead of adding to them.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageno = 1;
				mList.clear();
				loadData();
			}

		});
		lv_partner = mPullRefreshListView.getRefreshableView();
		lv_partner.setDivider(getResources().getDrawable(R.drawable.fgx));
		lv_partner.setCacheColorHint(0);
	}

	/**
	 * Sets the title from type, shows the refreshing indicator and sends one request object
	 * wrapped in a JSON array, holding the current filters and page. The reply returns through
	 * onFinish_Task. A type other than "0" or "1" leaves the title set in init.
	 */
	private void loadData() {
		if (type.equals("0")) {
			tv_title.setText(R.string.partner_title_coach);
		} else if (type.equals("1")) {
			tv_title.setText(R.string.partner_title_beauty);
		}

		mPullRefreshListView.setRefreshing(true);
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ino", ITaskConfig.PARTNERLIST);
			obj.put("uid", CustomApp.app.uid);
			obj.put("ctiyid", ctiyid);
			obj.put("atype", type);
			obj.put("gdate", gdate);
			obj.put("pageno", pageno);
			obj.put("getcount", getcount);
			obj.put("gid", gid);

			array.put(obj);
			point.getData(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 资源更新之后，刷新界面
	 */
	private void updataUI() {
		// A new adapter is built on every reply over the same mList object, so it shows every page
		// loaded so far.
		adapter = new PartnerAdapter(this, mList, lv_partner, ischoose, type);
		lv_partner.setAdapter(adapter);

		// Replaces whatever the container held with the list, which becomes visible here.
		layout.removeAllViews();
		layout.addView(mPullRefreshListView);

		lv_partner.setOnItemClickListener(new InfoItemListener());
		lv_partner.setOnScrollListener(new InfoScrollListener());
		mPullRefreshListView.onRefreshComplete();

		// Scrolls to the first row of the newest page. With pageno 3 and getcount 10 that is
		// position 20; after a refresh it is position 0.
		lv_partner.setSelection((pageno - 1) * getcount);
	}

	@Override
	public void onResume() {
		// Redraws the rows so each button label is read again from the shared coach and caddie
		// selection maps.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * 当从筛选界面回来时，需要改变type值，并且刷新界面上的信息
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 13 is handled, which the filter screen started with request 12 sends
		// back. A city of 0 becomes "9" and an empty type becomes "0", then the list reloads from
		// page 1.
		if (resultCode == 13) {
			if (data.getExtras().getInt("cityid") == 0) {
				ctiyid = "9";
			} else {
				ctiyid = data.getExtras().getInt("cityid") + "";
			}
			if (data.getExtras().getString("type") != null && data.getExtras().getString("type").trim().length() != 0) {
				type = data.getExtras().getString("type");
			} else {
				type = "0";
			}
			pageno = 1;
			mList.clear();

			this.loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * listview的item点击事件监听类
	 * 
	 */
	class InfoItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Partner model = mList.get(position);
			// Opens the details screen for the tapped partner, passing its aid, the list type and
			// whether this is choose mode.
			Intent intent = new Intent(PartnerActivity.this, PartnerDetailsActivity.class);
			intent.putExtra("aid", model.getAid());
			intent.putExtra("type", type);
			intent.putExtra("ischoose", ischoose);

			PartnerActivity.this.startActivity(intent);
		}

	}

	class InfoScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The next page loads only when scrolling stops with the last row visible and the
				// server reported more pages than already requested. For example, pageno 2 with
				// pageCount 3 requests page 3, while pageno 3 does nothing.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					Log.i("LOADMORE", "loading...");
					if (pageCount > pageno) {
						pageno = pageno + 1;

						PartnerActivity.this.loadData();
					}
				}
			}
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ana) {
		// Rows are appended only for a successful PARTNERLIST reply. updataUI still runs for every
		// reply, so the refreshing indicator is stopped whatever the status.
		if (ana.getC() == ITaskConfig.STATUS_CODE_OK) {
			int task = ana.getTaskNO();
			switch (task) {
			case ITaskConfig.PARTNERLIST:
				Analytic_Query ai = (Analytic_Query) ana;
				pageCount = ai.getPageCount();
				ArrayList<Partner> _list = ai.getList();
				mList.addAll(_list);
				break;

			default:
				break;
			}
		}
		this.updataUI();
	}
}
