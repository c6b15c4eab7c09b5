/*
 * Fills a course or practice-range list from GolfModel entries, one recycled row per entry. Each
 * row shows the name, the price with a ￥ prefix, and the distance with a kilometre label. It also
 * shows four markers whose visibility follows the model's isnowpay, isonlinereserve, isrecommend
 * and ischeap flags: 0 hides a marker and any other value shows it.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.model.GolfModel;

import java.util.List;

/**
 * 球场/练习场列表Adapter
 */
public class GolfCourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GolfModel> mList;
	private Context context;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	// 适配器的构造方法，参数：（上下文，数据集合，列表）
	public GolfCourseAdapter(Activity context, List<GolfModel> list,ListView listView){
		super();
		inflater = context.getLayoutInflater();
		mList = list;
		this.listView=listView;
		this.context=context;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return mList.size()>0?mList.size():0;
	}

	/**
	 * Returns the position rather than the GolfModel, so callers that need the model must index
	 * their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused, so each marker's visibility is set in both directions. Leaving out either
	 * side would let a recycled row keep the previous entry's markers.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		GolfModel golfModel = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.golfcourse_item, null);
			viewHolder.tv_courseName = (TextView)convertView.findViewById(R.id.tv_courseName);
			viewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			viewHolder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_online = (Button)convertView.findViewById(R.id.tv_online);//是否在线预约球场
			viewHolder.btn_zan = (Button)convertView.findViewById(R.id.btn_zan);
			viewHolder.btn_cheap = (Button)convertView.findViewById(R.id.btn_cheap);
			viewHolder.img_flag_now=(ImageView)convertView.findViewById(R.id.btn_flag_now);//标识可以提前支付的球场
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (golfModel != null ) {
			viewHolder.tv_courseName.setText(golfModel.getGname());
			// A null or whitespace-only price clears the text instead of showing a bare ￥.
			if(golfModel.getGprice()==null||golfModel.getGprice().trim().length()==0){
				viewHolder.tv_money.setText("");
			}else{
				viewHolder.tv_money.setText("￥"+golfModel.getGprice());			
			}
			if(golfModel.getIsnowpay()==0){
				viewHolder.img_flag_now.setVisibility(View.GONE);
			}else{
				viewHolder.img_flag_now.setVisibility(View.VISIBLE);
			}
			// The distance is inserted exactly as getDistance returns it, with no rounding or unit
			// conversion.
			viewHolder.tv_distance.setText("距您"+golfModel.getDistance()+"千米");
			if(golfModel.getIsonlinereserve()==0){
				viewHolder.tv_online.setVisibility(View.GONE);
			}else{
				viewHolder.tv_online.setVisibility(View.VISIBLE);
			}
			if(golfModel.getIsrecommend()==0){
				viewHolder.btn_zan.setVisibility(View.GONE);
			}else{
				viewHolder.btn_zan.setVisibility(View.VISIBLE);
			}
			if(golfModel.getIscheap()==0){
				viewHolder.btn_cheap.setVisibility(View.GONE);
			}else{
				viewHolder.btn_cheap.setVisibility(View.VISIBLE);
			}
			// Logs the value of getGolfPic under the tag Point for each bound row.
			Log.d("Point", golfModel.getGolfPic()+"----------------------------");
		}
		return convertView;
	}

	/**
	 * Holds the row's views so that getView looks them up only once per inflated row.
	 */
	public final class ViewHolder {
		public TextView tv_courseName;
		public TextView tv_money;
		public TextView tv_distance;
		public Button tv_online;
		public Button btn_zan;
		public Button btn_cheap;
		public ImageView img_flag_now;
	}
}
