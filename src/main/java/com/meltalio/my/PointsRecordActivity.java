/*
 * Shows a paged list of points records for the current user, with two tabs that choose the record
 * type sent to the server. Each request goes through PointInterface. onFinish_Task appends the
 * returned page to mList, which the adapter shares, and then rebuilds the list. Scrolling to the
 * bottom asks for the next page while pageno stays within the server's pageCount. A tab tap clears
 * the list, goes back to page 1 and marks the replies still in flight as stale, so they are not
 * mixed into the new tab.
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
import com.meltalio.model.PointsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所得收入记录
 * 
 */
public class PointsRecordActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {
	private LinearLayout lay_points_record, lay_exchange_record;
	/**
	 * Built when the activity object is created, before any view exists, so both slots start as
	 * null. init fills them from lay_id, and setBack relies on that having happened.
	 */
	private LinearLayout[] lay = { lay_points_record, lay_exchange_record };
	private int[] lay_id = { R.id.lay_points_record, R.id.lay_exchange_record };
	private TextView tv_points;
	private ListView lv_points;
	private PointsRecordAdapter adapter;
	private List<PointsModel> mList;
	private PointInterface point;

	/**
	 * Sent as Edtype, and also decides which message a failed request shows.
	 */
	private int vType = 0; // 0 表示兑换码记录，1表示积分记录
	private int pageno = 1;
	private int getcount = 10;
	private int currentCount = 0;
	/**
	 * Total page count from the last successful reply. It is zero before the first reply, so a
	 * bottom scroll loads nothing until a page has arrived.
	 */
	private int pageCount = 0;
	/**
	 * Requests sent and not answered yet, and how many of them were sent before the last tab
	 * change. Replies come back in the order sent, so the first stale replies are for an earlier
	 * tab and are dropped.
	 */
	private int pending = 0, stale = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.points_record);
		init();
		loadData();
	}

	private void init() {
		mList = new ArrayList<PointsModel>();
		point = new PointInterface(this, this);
		tv_title.setText(R.string.points_record);

		tv_points = (TextView) findViewById(R.id.tv_points);
		lay_points_record = (LinearLayout) findViewById(R.id.lay_points_record);
		lay_exchange_record = (LinearLayout) findViewById(R.id.lay_exchange_record);
		lay_points_record.setOnClickListener(this);
		lay_exchange_record.setOnClickListener(this);
		for (int i = 0; i < lay.length; i++) {
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
		}

		// Must run after the loop above, because setBack reads the lay array.
		setBack(0);

		lv_points = (ListView) findViewById(R.id.lv_expense);
		lv_points.setOnScrollListener(new PointsScrollListener());
	}

	/**
	 * 调用网络获取列表
	 */
	private void loadData() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.POINTSRECORD);
			json.put("uid", CustomApp.app.uid);
			json.put("Edtype", vType);
			json.put("pageno", pageno);
			json.put("getcount", getcount);
			jsonArray.put(json);
			// Counted before sending, so onFinish_Task can match each reply against stale.
			pending++;
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新UI
	 */
	private void updataUI() {
		tv_points.setText(CustomApp.app.uintegral);
		// Each reply creates a new adapter over the same mList instead of notifying the old one.
		// Because the list is shared, clearing mList in onClick also empties what the adapter
		// reads.
		adapter = new PointsRecordAdapter(this, mList, lv_points);
		lv_points.setAdapter(adapter);
		// Jumps to the first row of the newest page. With pageno 3 and getcount 10, that is
		// position 20.
		lv_points.setSelection((pageno - 1) * getcount);
	}

	public void onClick(View v) {
		mList.clear();
		// Every request sent so far now belongs to the old tab. For example, with two still
		// pending, stale becomes 2 and the next two replies are dropped.
		stale = pending;
		switch (v.getId()) {
		case R.id.lay_points_record:
			pageno = 1;
			vType = 0;
			setBack(0);
			break;
		case R.id.lay_exchange_record:
			pageno = 1;
			vType = 1;
			setBack(1);
			break;
		}
		loadData();
	}

	public void setBack(int id) {
		for (int i = 0; i < lay_id.length; i++) {
			if (i == id) {
				lay[i].setBackgroundResource(R.drawable.img_xuanzhong);
			} else {
				lay[i].setBackgroundResource(0);
			}
		}
	}

	class PointsScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// pageno moves on even when no request follows. With pageCount 2 at page 2, a
					// bottom scroll sets pageno to 3 and sends nothing.
					pageno = pageno + 1;
					if (pageCount >= pageno) {
						loadData();
					}
				}
		}
	}

	public void onFinish_Task(BasicAnalytic ba) {
		pending--;
		// A reply for an earlier tab returns early, so it skips both the list append and updataUI.
		if (stale > 0) {
			stale--;
			return;
		}
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.POINTSRECORD:
				Analytic_Query aq = (Analytic_Query) ba;
				pageCount = aq.getPageCount();
				List<PointsModel> list = aq.getList();
				// Pages are appended in the order they arrive, so page 2 rows follow page 1 rows.
				mList.addAll(list);
				break;
			}
		} else {
			if (pageno > 1) {
				pageno--; // 下次滚到底部时重新加载这一页
			}
			String result = "";
			// The failure message depends only on the current tab, not on why the request failed.
			switch (vType) {
			case 0:
				result = "您还没有兑换记录...";
				break;
			case 1:
				result = "您还没有积分记录...";
				break;

			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
		// Runs after both success and failure, so a failed page still refreshes the points total
		// and the scroll position.
		updataUI();
	}
}
