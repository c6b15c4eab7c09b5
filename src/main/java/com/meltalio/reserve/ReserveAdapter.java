package com.meltalio.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.ReserveInfo;

import java.util.List;

/**
 * Lists the price options of one golf course, the course counterpart of ReserveTrainAdapter. Each
 * row shows the price, the payment mode and a reserve button that opens BeginReserveActivity (or
 * the login page first).
 */
public class ReserveAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GolfPriceModel> mList;
	private Context context;
	private ReserveInfo info;
	private boolean isOnlineReserve;
	private String cityid;
	private long gdate;

	public ReserveAdapter(Activity activity,
			List<GolfPriceModel> mList2, ListView listView2,
			ReserveInfo reserveInfo, boolean isOnlineReserve2, int value2,
			String myWeek, String id, long gdate2) {
		inflater = activity.getLayoutInflater();
		this.mList = mList2;
		context = activity;
		info = reserveInfo;
		isOnlineReserve = isOnlineReserve2;
		cityid = id;
		gdate = gdate2;
	}

	@Override
	public int getCount() {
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
		final ViewHolder holder;
		final GolfPriceModel model = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reserve_item, null);
			holder.tv_costtype = (TextView) convertView
					.findViewById(R.id.tv_costtype);
			holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			holder.tv_cheap = (TextView) convertView
					.findViewById(R.id.tv_cheap);
			holder.btn_reserve = (Button) convertView
					.findViewById(R.id.btn_reserve);

			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_pay_desc = (TextView) convertView.findViewById(R.id.tv_pay_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (model != null) {
			holder.tv_costtype.setText(model.getPcontent());

			// 设置预订的按钮
			if (isOnlineReserve) {
				// pFlag 0: the price can be booked online.
				if (model.getpFlag() == 0) {
					holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_online_selector);
				} else {
					holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_tel_selector);
				}

				holder.tv_description.setText(model.getPmemo());

				//设置部分预付，全额预付，全额现付
				float payprice = Float.parseFloat(model.getPayprice());
				float gprice = Float.parseFloat(model.getGprice());
				if (payprice > 0 && gprice > 0) {
					holder.tv_pay_desc.setText("部分预付");
				} else if (payprice == 0) {
					holder.tv_pay_desc.setText("全额预付");
				} else if (gprice == 0) {
					holder.tv_pay_desc.setText("全额现付");
				}

				//设置价格显示
				holder.tv_cost.setText("￥" + model.getTotalprice());

				if (model.getIscheap() == 1) {
					holder.tv_cheap.setText(
							"惠 " +
							(Integer.parseInt(model.getGprice()) - Integer
									.parseInt(model.getCheapPrice()))
									+ "￥");
					holder.tv_cheap.setVisibility(View.VISIBLE);
				} else {
					holder.tv_cheap.setVisibility(View.GONE);
				}
			} else {
				holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_tel_selector);
			}

			// Rebound on every getView so that a recycled button acts on this row's model.
			holder.btn_reserve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (isOnlineReserve) {
						if (model.getpFlag() == 0) {
							if (CustomApp.isLogin) {
								intent.setClass(context, BeginReserveActivity.class);
								intent.putExtra("reserveInfo", info);
								intent.putExtra("GolfPriceModel", model);
								intent.putExtra("cityid", cityid);
								intent.putExtra("gdate", gdate);
							} else {
								intent.setClass(context, LoginActivity.class);
							}
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "不可预订", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "该球场不支持在线预订", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_costtype, tv_cost, tv_cheap, tv_pay_desc, tv_description;
		public Button btn_reserve;
	}
}
