/*
 * Shows the current user's account detail records as a paged list, filtered by one of four tabs,
 * with the balance shown above it. onCreate builds the views and asks for page 1. loadData sends a
 * query through PointInterface, and onFinish_Task appends each reply's records to mList and then
 * rebuilds the adapter. Tapping a tab clears the list, marks every unanswered request as stale and
 * restarts from page 1. When scrolling stops on the last row, the next page is requested as long
 * as pageno stays within pageCount.
 */
package com.meltalio.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.UserAccountDetailsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费详情
 */
public class ExpenseActivity extends BaseUIActivity implements View.OnClickListener,TaskListener{

	private PointInterface point;
	private TextView tv_balance;
	private LinearLayout lay_all,lay_income,lay_pay,lay_return;
	/**
	 * This array is built from the four fields while they are still null, so its entries are only
	 * usable after init's loop fills them by lay_id; setBack depends on that.
	 */
	private LinearLayout[] lay = {lay_all,lay_income,lay_pay,lay_return};
	/**
	 * The order here is the tab index that setBack takes: 0 all, 1 income, 2 pay, 3 return.
	 */
	private int[] lay_id = {R.id.lay_all,R.id.lay_income,R.id.lay_pay,R.id.lay_return};

	private ListView lv_expense; // 列表
	private ExpenseAdapter adapter; // 适配器
	private List<UserAccountDetailsModel> mList; // 数据列表
	private int vType = 0; // 0,全部，1支出，2，收入，3，返还
	private int pageno = 1; // 页
	private int getcount = 10;// 每页加载数
	private int currentCount = 0;// 当前列表显示行
	private int pageCount = 0; // 页总数
	/**
	 * Requests sent and not answered yet, and how many of them were sent before the last tab
	 * change. Replies come back in the order sent, so the first stale replies are for an earlier
	 * tab and are dropped.
	 */
	private int pending = 0, stale = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.expense);
		init();
		loadData(); // 加载数据
		
	}
	
	private void init(){
		mList = new ArrayList<UserAccountDetailsModel>();
		point  = new PointInterface(this, this);
		tv_title.setText(R.string.expense_detail);
		
		//余额
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		
		//点击事件
		lay_all = (LinearLayout) findViewById(R.id.lay_all);
		lay_income = (LinearLayout) findViewById(R.id.lay_income);
		lay_pay = (LinearLayout) findViewById(R.id.lay_pay);
		lay_return = (LinearLayout) findViewById(R.id.lay_return);
		
		lay_all.setOnClickListener(this);
		lay_income.setOnClickListener(this);
		lay_pay.setOnClickListener(this);
		lay_return.setOnClickListener(this);
		
		for (int i = 0; i < lay.length; i++) {
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
		}
		setBack(0);
		
		lv_expense = (ListView) findViewById(R.id.lv_expense);
		lv_expense.setOnScrollListener(new ExpenseScrollListener());
	}
	
	/**
	 * 加载列表数据
	 */
	private void loadData(){
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.USERACCOUNTDETAILS);
			json.put("uid", CustomApp.app.uid);
			json.put("vtype", this.vType);
			json.put("pageno", this.pageno);
			json.put("getcount", this.getcount);
			
			jsonArray.put(json);
			// pending is counted before the send, so that onFinish_Task's decrement pairs with it,
			// and a tab tap made while this request is unanswered counts it as stale.
			pending++;
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void updataUI(){
		tv_balance.setText(" ￥"+CustomApp.app.uvantages);
		adapter = new ExpenseAdapter(this, mList, lv_expense);
		lv_expense.setAdapter(adapter);
		// Jumps to the first row of the newest page: with getcount 10 and pageno 3 the list opens
		// at row 20, where page 3's records start after pages 1 and 2.
		lv_expense.setSelection((pageno-1)*getcount);
	}
	
	@Override
	public void onClick(View v) {
		// Earlier pages, and the replies still to come for them, are dropped before any tab
		// change. The list restarts from page 1 with the new vType.
		mList.clear();
		// For example, with two page requests unanswered, a tap sets stale to 2 and the new
		// request makes pending 3, so the first two replies are dropped and the third is shown.
		stale = pending;
		switch (v.getId()) {
		case R.id.lay_all: // 全部
			pageno = 1;
			this.vType = 0;
			setBack(0);
			break;
		case R.id.lay_income: // 收入
			pageno = 1;
			this.vType = 2;
			setBack(1);
			break;
		case R.id.lay_pay: // 支出
			pageno = 1;
			this.vType = 1;
			setBack(2);
			break;
		case R.id.lay_return: // 返还
			pageno = 1;
			this.vType = 3;
			setBack(3);
			break;
		default:
			break;
		}
		loadData();
	}
	
	/**
	 * 点击背景切换
	 * @param id 0全部，1收入，2支出，3返还
	 */
	public void setBack(int id){
		// Any id outside 0 to 3 clears all four backgrounds.
		for (int i = 0; i < lay_id.length; i++) {
			if (i == id) {
				lay[i].setBackgroundResource(R.drawable.img_xuanzhong);
			}else{
				lay[i].setBackgroundResource(0);
			}
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// pending drops for every reply, stale ones included, so it keeps matching the number of
		// requests sent.
		pending--;
		if (stale > 0) {
			stale--;
			return;
		}
		if (ba.getC()==ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.USERACCOUNTDETAILS:
				Analytic_Query aq = (Analytic_Query) ba;
				// The latest reply's page count bounds how far the scroll listener may page.
				pageCount = aq.getPageCount();
				List<UserAccountDetailsModel> list = aq.getList();
				mList.addAll(list);
				break;
				
			default:
				break;
			}
		}else{
			// The scroll listener raised pageno before sending, so stepping back lets the same
			// page be asked for again; page 1 stays at 1.
			if (pageno > 1) {
				pageno--; // 下次滚到底部时重新加载这一页
			}
			// The message follows the current tab, not the reply; a vType outside 0 to 3 shows an
			// empty toast.
			String result = "";
			switch (this.vType) {
			case 0:
				result = "您还没有消费记录...";
				break;
			case 1:
				result = "您还没有支出记录...";
				break;
			case 2:
				result = "您还没有收入记录...";
				break;
			case 3:
				result = "您还没有返还记录...";
				break;

			default:
				break;
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
		// This runs after both success and failure, so the balance and the list are redrawn either
		// way.
		updataUI();
	}
	
	/**
	 * 滚动加载监听
	 */
	class ExpenseScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 ){//已经到了最后
				// pageno goes up before the check: with pageCount 3 and pageno 2, page 3 is
				// loaded, and from pageno 3 nothing is requested.
				pageno++;
				if (pageCount >= pageno) {
					loadData(); // 加载数据
				}
			}
		}
		
	}
	
}
