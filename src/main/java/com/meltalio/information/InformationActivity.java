/*
 * Shows a paged, pull-to-refresh list of golf activities filtered by four tabs, each mapped to an
 * atype value sent to the server. loadData sends each request and also queues the request object
 * in asked. onFinish_Task pops the oldest entry to match each reply, appends the reply's items to
 * mList and rebuilds the list through updataUI. The tab handler, the refresh listener and the
 * scroll listener share pageno, pageCount and atype; each resets or advances the page before
 * calling loadData.
 */
package com.meltalio.information;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseUIActivity implements View.OnClickListener,TaskListener{
	private LinearLayout lay_tehui, lay_saishi, 
	lay_gaoqiu, lay_qita,layout;
	private TextView tv_tehui, tv_saishi, tv_gaoqiu, tv_qita;
	/**
	 * These arrays are built while the view fields are still null. init fills the arrays by id,
	 * and setBack works only through the array entries.
	 */
	private TextView[] tv = { tv_tehui, tv_saishi, tv_gaoqiu, tv_qita };
	private int[] tv_id = { R.id.tv_tehui, R.id.tv_saishi, R.id.tv_gaoqiu,
			R.id.tv_qita };
	private LinearLayout[] lay = { lay_tehui, lay_saishi,lay_gaoqiu, lay_qita };
	private int[] lay_id = {R.id.lay_tehui,R.id.lay_saishi,R.id.lay_gaoqiu,R.id.lay_qita };
	private ListView lv_information;
	private PullToRefreshListView mPullRefreshListView;
	private InformationAdapter adapter;
	private ArrayList<GolfActivityModel> mList;
	private PointInterface point;
	
	/**
	 * pageno is the 1-based page last requested, getcount the page size and pageCount the total
	 * number of pages from the latest accepted reply. atype starts at 1, the first tab's value.
	 */
	private int pageno=1,getcount=10,currentCount=0,pageCount=0,atype=1;
	/**
	 * The requests not yet answered, oldest first: the network layer answers them one by one in
	 * that order, each with one onFinish_Task call, failures included.
	 */
	private LinkedList<JSONObject> asked = new LinkedList<JSONObject>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.information);
		
		init();
		loadData();
	}
	private void init() {
		mList = new ArrayList<GolfActivityModel>();
		point = new PointInterface(InformationActivity.this, InformationActivity.this);
		tv_title.setText(R.string.information);

		lay_tehui = (LinearLayout) findViewById(R.id.lay_tehui);
		lay_saishi = (LinearLayout) findViewById(R.id.lay_saishi);
		lay_gaoqiu = (LinearLayout) findViewById(R.id.lay_gaoqiu);
		lay_qita = (LinearLayout) findViewById(R.id.lay_qita);
		layout = (LinearLayout) findViewById(R.id.pull_layout);

		lay_tehui.setOnClickListener(this);
		lay_saishi.setOnClickListener(this);
		lay_gaoqiu.setOnClickListener(this);
		lay_qita.setOnClickListener(this);

		int i;
		for (i = 0; i < lay.length; i++) {
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
		}
		for (i = 0; i < tv.length; i++) {
			tv[i] = (TextView) findViewById(tv_id[i]);
		}
		// Highlights the first tab, which matches the initial atype of 1.
		setBack(0);

		// The pull-to-refresh list is built in code and is only placed into pull_layout by
		// updataUI, after a reply has arrived.
		LoadingLayout footerLayout = new LoadingLayout(this, 1, 
				"", "", "", R.drawable.pulltorefresh_up_arrow,R.drawable.pulltorefresh_down_arrow,
				R.layout.pull_to_refresh_header);
		footerLayout.setTextColor(getResources().getColor(R.color.black));
		mPullRefreshListView = new PullToRefreshListView(InformationActivity.this, footerLayout);
		mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// A pull restarts the current tab from page one and empties the list before asking
				// again.
				pageno=1;
				mList.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		lv_information = mPullRefreshListView.getRefreshableView();
		lv_information.setDivider(getResources().getDrawable(R.drawable.fgx));
		lv_information.setCacheColorHint(0);
	}
	private void loadData(){
		// The refresh indicator shows for every request, including tab switches and next pages;
		// updataUI hides it when the reply comes in.
		mPullRefreshListView.setRefreshing(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try 
		{
			json.put("ino", ITaskConfig.GOLFACTIVITYLIST);
			json.put("uid", CustomApp.app.uid);
			json.put("atype", atype);
			json.put("pageno", pageno);
			json.put("getcount", getcount);
			jsonArray.put(json);
			// The object that was sent is the one queued, so onFinish_Task can read back the atype
			// this reply belongs to.
			asked.add(json);
			point.getData(jsonArray.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	private void updataUI() {
		// A new adapter is set on every reply, success or failure. It wraps mList itself, so every
		// page appended so far stays visible.
		adapter = new InformationAdapter(InformationActivity.this, mList,lv_information);
		lv_information.setAdapter(adapter);
		layout.removeAllViews();
		layout.addView(mPullRefreshListView);
		lv_information.setOnItemClickListener(new InfoItemListener());
		lv_information.setOnScrollListener(new InfoScrollListener());
		mPullRefreshListView.onRefreshComplete();
		// Jumps to the first row of the newest page. For example, with pageno 3 and getcount 10
		// the selection is row 20.
		lv_information.setSelection((pageno-1) * getcount);
	}
	class InfoItemListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			GolfActivityModel info = mList.get(position);
			Intent intent = new Intent(InformationActivity.this, InformationDetailsActivity.class);
			intent.putExtra("aid", info.getAid());
			startActivity(intent);
		}
		
	}
	class InfoScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
                // Acts only when scrolling stops with the last row visible. With pageCount 3 and
                // pageno 2 it requests page 3; at pageno 3 it returns without sending anything.
                if (view.getLastVisiblePosition() == view.getCount() - 1) { 
                	Log.i("LOADMORE", "loading...");
                	//添加数据
                	if(pageCount > pageno)
                		pageno++;
                	else 
                		return;
                	loadData();
                }
            }
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{

		}
	}
	@Override
	public void onClick(View v) 
	{
		// Tabs map to atype values as follows: the first tab gives 1, the second 2, the third 3
		// and the fourth 0.
		int tmpatype = 1;
		switch (v.getId()) {
		case R.id.lay_tehui:
			setBack(0);
			tmpatype = 1;
			break;
		case R.id.lay_saishi:
			setBack(1);
			tmpatype = 2;
			break;
		case R.id.lay_gaoqiu:
			setBack(2);
			tmpatype = 3;
			break;
		case R.id.lay_qita:
			setBack(3);
			tmpatype = 0;
			break;
		default:
			break;
		}
		// Tapping the tab that is already shown sends no request.
		if(atype != tmpatype)
		{
			atype = tmpatype;
			pageno = 1;
			mList.clear();
			// Before the first reply no adapter is set yet.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			loadData(); // 当页卡切换的时候查询
		}
	}

	public void setBack(int m) {// 方法传时参数为int型
		for (int i = 0; i < lay_id.length; i++) {
			if (i == m) {
				lay[i].setBackgroundResource(R.drawable.img_xuanzhong);// 上方四个选项卡中点击时的背景
				tv[i].setTextColor(getResources().getColor(R.color.blue));// 字体颜色
			} else {
				lay[i].setBackgroundResource(0);
				tv[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	@Override
	public void onFinish_Task(BasicAnalytic ba) 
	{
		// The request is polled before the status check, so a failed reply still removes its entry
		// and later replies stay matched to their own requests.
		JSONObject request = asked.poll();
		if(ba.getC()==ITaskConfig.STATUS_CODE_OK){
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.GOLFACTIVITYLIST:
				// Items of a tab the user has since left are dropped.
				if (request != null && request.optInt("atype") != atype) {
					break;
				}
				Analytic_Query aq = (Analytic_Query) ba;
				// The pageCount from the latest accepted reply sets the limit for the scroll
				// listener's paging.
				pageCount = aq.getPageCount();
				ArrayList<GolfActivityModel> list = aq.getList();
				mList.addAll(list);
				break;

			default:
				break;
			}
		}else{
			Toast.makeText(InformationActivity.this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
		// This runs even when the reply was dropped or failed, and that is also what ends the
		// refresh indicator.
		updataUI();
	}

}
