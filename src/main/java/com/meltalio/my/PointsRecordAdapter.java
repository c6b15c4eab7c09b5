/*
 * Binds PointsModel records to rows that show a formatted time, an amount and a type label, with
 * alternating gray backgrounds. It reads the list it was given directly, so changes the activity
 * makes to that list show on the next redraw.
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
import com.meltalio.model.PointsModel;

import java.util.List;

/**
 * 
 * 兑换记录的Adapter
 * 
 */
public class PointsRecordAdapter extends BaseAdapter {
	private List<PointsModel> mList;
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;

	public PointsRecordAdapter(Activity activity, List<PointsModel> mList,
			ListView listView) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		PointsModel info = mList.get(position);

		ViewHolder holder = new ViewHolder();
		// Each call inflates a new row. convertView is never reused, and the holder is not stored
		// on the view.
		View view = inflater.inflate(R.layout.points_record_item, null);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);

		if (info != null) {
			holder.tv_time.setText(CustomApp.app.dateToString(
					Long.valueOf(info.getEdCtime()), 1));
			holder.tv_money.setText(info.getEdintegral());
			int vtype = info.getEdtype();
			String type = "";
			// Only Edtype values 0 and 1 get a label. Any other value leaves the type column
			// empty.
			if (vtype == 0) {
				type = "兑换";
			} else if (vtype == 1) {
				type = "收入";
			}
			holder.tv_type.setText(type);
		}

		// Odd positions get the darker gray, so rows 0, 2 and 4 are light and rows 1, 3 and 5 are
		// dark.
		if (position % 2 == 1) {
			view.setBackgroundResource(R.color.deep_gray);
		} else {
			view.setBackgroundResource(R.color.gray);
		}

		return view;
	}

	public final class ViewHolder {
		public TextView tv_time, tv_money, tv_type;
	}
}
