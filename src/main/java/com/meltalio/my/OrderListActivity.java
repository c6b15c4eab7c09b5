/*
 * Shows the signed-in user's orders or play records as a paged list, chosen by the boolean
 * "isOrder" extra. loadData sends one request for the current page through PointInterface, and
 * onFinish_Task appends the reply's rows to mList and rebuilds the adapter. When scrolling stops
 * on the last row and pages remain, the next page is fetched. Each later return to the screen
 * clears the list and refetches from page 1. Tapping a row opens OrderDetailsActivity for orders
 * or PlayScoreActivity for play records.
 */
package com.meltalio.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.OrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得订单或打球记录列表
 * 
 */
public class OrderListActivity extends BaseUIActivity implements TaskListener {

	private boolean isOrder = true;
	private ListView orderList;
	private int pageno = 1;//当前页码
	private int getcount = 10;//每页的记录数
	private int currentCount = 0;//当前的记录数
	/**
	 * Total pages from the last successful reply. It stays 0 until one arrives, so no scroll can
	 * request page 2 before the first page has loaded.
	 */
	private int pageCount = 0;//总页数
	private OrderAdapter adapter;
	private PointInterface point;
	private ArrayList<OrderModel> mList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.orderlist);
		init();
		loadData();//加载

	}

	/**
	 * 数据的初始化
	 */
	private void init() {
		mList = new ArrayList<OrderModel>();
		point=new PointInterface(this,this);
		isOrder = getIntent().getBooleanExtra("isOrder", true);
		if(isOrder){
			tv_title.setText(R.string.my_order);
		}else{
			tv_title.setText(R.string.play_record);
		}
		
		orderList = (ListView) findViewById(R.id.lv_order);
		orderList.setOnItemClickListener(new OrderItemListener());
		orderList.setOnScrollListener(new OrderScrollListener());
	}

	@Override
	public void onResume() {
		// adapter is null only before the first reply, so the first resume after onCreate sends no
		// second request. Later resumes, such as after PlayScoreActivity finishes, start over so
		// that changed rows show fresh data.
		if(adapter != null){
			Log.d("Point","onResume-----");
			mList.clear();
			pageno = 1;
			loadData();
		}
		super.onResume();
	}
	
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// The request is a one-element JSON array holding an object with the request number, user
		// id, page and page size.
		JSONArray jsonArray=new JSONArray();
		JSONObject json=new JSONObject();
		try {
				if(isOrder){
					json.put("ino", ITaskConfig.USERORDER1);
				}else{
					json.put("ino", ITaskConfig.USERPLAYRECORDING);
				}
				
			json.put("uid", CustomApp.app.uid);
			json.put("pageno", pageno);
			json.put("getcount",getcount);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新UI界面
	 */
	private void updataUI() {
		// A new adapter over all of mList is built after every reply, and the list then jumps to
		// the first row of the latest page: with pageno 3 and getcount 10 the selection is
		// (3-1)*10 = 20.
		adapter = new OrderAdapter(this,mList,orderList,isOrder);
		orderList.setAdapter(adapter);
		orderList.setSelection((pageno-1)*getcount);
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Every task number lands in default because this screen issues only the list request.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			// 获得订单列表或打球记录列表
			default:
				Analytic_Query aq = (Analytic_Query) ba;
				pageCount = aq.getPageCount();
				ArrayList<OrderModel> list = aq.getList();
				mList.addAll(list);
				break;
			}
		} else {
			if (pageno > 1) {
				pageno--; // 下次滚到底部时重新加载这一页
			}
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
		// Runs on failure too, redrawing the rows already in mList.
		updataUI();
		
	}
	
	/********************************对ListView的条目进行监听***************************************/
	class OrderItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			OrderModel model = mList.get(position);
			Intent intent = new Intent();
			if(isOrder){
				//订单详细
				intent.setClass(OrderListActivity.this, OrderDetailsActivity.class);
				intent.putExtra("isOrder", isOrder);
				intent.putExtra("oid", model.getOid());
				startActivity(intent);
			}else{
				// 跳到打球成绩
				intent.putExtra("model",model);
				intent.setClass(OrderListActivity.this, PlayScoreActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/********************************对ListView滚动进行监听***************************************/
	class OrderScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// pageno is raised before the page check, so with pageCount 3 and pageno 3 it becomes
			// 4 and no request is sent.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				pageno++;
				if (pageCount >= pageno) {
					loadData();
				}
			}
		}
	}
}
