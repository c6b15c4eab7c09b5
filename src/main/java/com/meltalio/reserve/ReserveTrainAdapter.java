/*
 * Fills a list of price rows, one per GolfPriceModel, and wires each row's reserve button. Rows
 * are recycled through a ViewHolder stored as the view's tag, so widgets are looked up once per
 * inflated view, while text, background and click handler are rebound on every getView call. When
 * the course takes online booking, a row shows the option's memo, a payment-mode label, the total
 * price and an optional discount; otherwise only the button background is set. A click opens the
 * booking screen with the reserve info, model, city id and date, opens login first, or shows a
 * toast.
 */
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

import java.math.BigDecimal;
import java.util.List;

public class ReserveTrainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GolfPriceModel> mList;
	private ListView listView;
	private Context context;
	private ReserveInfo info;
	/**
	 * Chooses between the online branch, which fills price and discount text and allows booking,
	 * and the phone-style branch, which only styles the button and toasts on click.
	 */
	private boolean isOnlineReserve;
	private int value;
	private String myweek, cityid;
	private long gdate;
	private boolean hasEarlyPoint;

	public ReserveTrainAdapter(Activity activity,
			List<GolfPriceModel> mList, ListView listView,
			ReserveInfo reserveInfo, boolean isOnlineReserve, int value,
			String myWeek, String cityid, long gdate) {
		inflater = activity.getLayoutInflater();
		this.mList = mList;
		this.listView = listView;
		context = activity;
		info = reserveInfo;
		this.isOnlineReserve = isOnlineReserve;
		this.value = value;
		myweek = myWeek;
		this.cityid = cityid;
		this.gdate = gdate;
		// mList must be non-null here, even though getCount accepts null. hasEarlyPoint becomes
		// true once any entry has ptype 2 and stays false for an empty list.
		for (GolfPriceModel gpm : mList) {
			if (gpm.getPtype() == 2) {
				hasEarlyPoint = true;
			}
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView shows nothing instead of failing.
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
		// Read before the recycling branch so the click listener below can capture this position's
		// model.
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

			// The holder kept as the tag lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (model != null) {
			holder.tv_costtype.setText(model.getPcontent());
			
			// 设置预订的按钮
			if(isOnlineReserve){
				// pFlag 0 marks an option bookable online; any other value gets the phone-style
				// background and, on click, a toast.
				if(model.getpFlag() == 0){
					holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_online_selector);
				}else{
					holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_tel_selector);
				}
				
				holder.tv_description.setText(model.getPmemo());

				//设置部分预付，全额预付，全额现付
				float payprice = Float.parseFloat(model.getPayprice());
				float gprice = Float.parseFloat(model.getGprice());
				float totalprice = Float.parseFloat(model.getTotalprice());
				if (payprice > 0 && gprice > 0) {
					holder.tv_pay_desc.setText("部分预付");
				} else if (payprice == 0) {
					holder.tv_pay_desc.setText("全额预付");
				} else if (gprice == 0) {
					holder.tv_pay_desc.setText("全额现付");
				}
				
				//设置价格显示
				holder.tv_cost.setText("￥"+model.getTotalprice());
				
				// Decimal prices are taken as they are, and whole ones read as before. For example,
				// gprice "500" and cheapPrice "420" give "惠 80￥", and "500.5" with "420" gives
				// "惠 80.5￥".
				if (model.getIscheap() == 1) {
					holder.tv_cheap.setText(
							"惠 " +
							new BigDecimal(model.getGprice()).subtract(new BigDecimal(
									model.getCheapPrice())).stripTrailingZeros().toPlainString()
									+ "￥");
					holder.tv_cheap.setVisibility(View.VISIBLE);
				} else {
					holder.tv_cheap.setVisibility(View.GONE);
				}
			}else{
				holder.btn_reserve.setBackgroundResource(R.drawable.btn_item_tel_selector);
			}

			// A new listener is set on every bind so a recycled button acts on the model of the
			// row it now shows, not an earlier one.
			holder.btn_reserve.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if(isOnlineReserve){
						if(model.getpFlag() == 0){
							// Login state is read at click time, not at bind time.
							if (CustomApp.isLogin) {
								intent.setClass(context, BeginTrainReserveActivity.class);
								intent.putExtra("reserveInfo", info);
								intent.putExtra("GolfPriceModel", model);
								intent.putExtra("cityid", cityid);
								intent.putExtra("gdate", gdate);
							} else {
								intent.setClass(context, LoginActivity.class);
							}
							context.startActivity(intent);
						}else{
							Toast.makeText(context, "不可预订", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "该球场不支持在线预订", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Caches one row's widgets; one instance lives in each inflated view's tag.
	 */
	public final class ViewHolder {
		public TextView tv_costtype, tv_cost, tv_cheap,tv_pay_desc,tv_description;
		public Button btn_reserve;
	}

	private boolean getIsReserve(int type) {
		return false;
	}
}
