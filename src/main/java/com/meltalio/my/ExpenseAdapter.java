/*
 * Binds account detail records to expense_item rows, showing the time, the amount after a ¥ sign
 * and a label for the record's type, on alternating gray backgrounds. It reads the list it was
 * given, which ExpenseActivity also appends to, so the rows follow that list's current contents.
 */
package com.meltalio.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.model.UserAccountDetailsModel;

import java.util.List;

/**
 * 消费详情列表数据适配器
 */
public class ExpenseAdapter extends BaseAdapter{

	private List<UserAccountDetailsModel> mList;
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	public ExpenseAdapter(Activity activity,List<UserAccountDetailsModel> mList,ListView listView){
		inflater = activity.getLayoutInflater();
		this.mList = mList;
		this.listView = listView;
		context = activity;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserAccountDetailsModel info = mList.get(position);
		// Each call inflates a new row and looks up its three views again.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.expense_item, null);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);  //时间
		holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);  //金额
		holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);  //类型
		if (info != null) {
			// vdealtime must be numeric text; Long.valueOf throws NumberFormatException on
			// anything else.
			holder.tv_time.setText(CustomApp.app.dateToString(Long.valueOf(info.getVdealtime()), 1));
			holder.tv_money.setText("￥ "+info.getVantages());
			String vtype = info.getVtype();
			String type = "";
			// Codes "0" to "3" map to labels; null, empty or any other code leaves the label
			// empty.
			if (vtype != null && !vtype.equals("")) {
				if (vtype.equals("0")) {
					type = "全部";
				}else if (vtype.equals("1")) {
					type = "支出";
				}else if (vtype.equals("2")) {
					type = "收入";
				}else if (vtype.equals("3")) {
					type = "返还";
				}
			}
			holder.tv_type.setText(type);
		}
		// Odd positions get deep gray and even positions gray, so row 0 is gray and row 1 is deep
		// gray.
		if (position%2==1){
			convertView.setBackgroundResource(R.color.deep_gray);
		}
		else
			convertView.setBackgroundResource(R.color.gray);
		
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView tv_time,tv_money,tv_type;

	}
	
}
