/*
 * Turns a list of OrderModel items into order_item rows. Each row shows the course name, order and
 * play dates and the price. The last column depends on isOrder: in order mode it shows the order
 * status, otherwise it shows the score under the swings_count label.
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
import com.meltalio.model.OrderModel;

import java.util.List;

/**
 * 功能描述:我的订单列表展示
 */

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderModel> mList;
	private ListView listView;
	private Context context;
	/**
	 * Chooses what the state column shows: true gives the order status text, false gives the
	 * score.
	 */
	private boolean isOrder;
	public OrderAdapter(Activity activity, List<OrderModel> mList,
			ListView listView,boolean isOrder) {
		this.inflater = activity.getLayoutInflater();
		this.mList = mList;
		this.listView = listView;
		this.context=activity;
		this.isOrder=isOrder;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for rows.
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
		// Each call inflates a new row and does not reuse convertView, so the holder only groups
		// this call's view lookups.
		OrderModel info = mList.get(position);
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.order_item, null);
		holder.tv_orderName = (TextView) convertView
				.findViewById(R.id.tv_order_name);// 订单名称
		holder.tv_orderTime = (TextView) convertView
				.findViewById(R.id.tv_order_time);// 订单日期
		holder.tv_playTime = (TextView) convertView
				.findViewById(R.id.tv_play_time);// 打球日期
		holder.orderPrice = (TextView) convertView
				.findViewById(R.id.tv_order_price);// 订单价格
		holder.orderState = (TextView) convertView
				.findViewById(R.id.tv_order_state);// 订单状态

		if (info != null) {
			holder.tv_orderName.setText(info.getGname());
			// otime and ptime are strings parsed with Long.valueOf and formatted with style 0.
			// Text that is not a number throws NumberFormatException.
			holder.tv_orderTime
					.setText(context.getResources().getString(R.string.order_time)
							+ CustomApp.app.dateToString(
									Long.valueOf(info.getOtime()), 0));
			holder.tv_playTime
					.setText(context.getResources().getString(R.string.play_time)
							+ CustomApp.app.dateToString(
									Long.valueOf(info.getPtime()), 0));
			holder.orderPrice.setText(context.getResources().getString(R.string.order_price)
					+ info.getOprice());
			
			if(isOrder){
				int state=info.getOstate();
				String orderstate;
				// Status codes 1 to 5 each have their own text. Any other code, such as 6 or 0,
				// shows the completed-deal text.
				if(state==1){
					orderstate="等待付款";
				}else if(state==2){
					orderstate="支付失败";
				}else if(state==3){
					orderstate="已取消";
				}else if(state==4){
					orderstate="付款成功";
				}else if(state==5){
					orderstate="处理中";
				}else {
					orderstate="交易成功";
				}
			 holder.orderState.setText(orderstate + "");
			}else{
				// When the score is empty, the state view keeps whatever the layout gave it.
				if(!info.getScore().equals("")){
				 holder.orderState.setText(context.getResources().getString(R.string.swings_count)+info.getScore());
				}
			}
		}
		return convertView;

	}

	public final class ViewHolder {
		public TextView tv_orderName;// 订单名称
		public TextView orderPrice;// 订单价格
		public TextView tv_orderTime;// 订单时间
		public TextView tv_playTime;// 打球时间
		public TextView orderState;// 订单状态
	}
}
