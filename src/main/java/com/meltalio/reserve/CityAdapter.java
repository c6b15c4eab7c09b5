/*
 * Binds a list of District objects to rows of the city_item layout for a ListView, reusing
 * recycled rows through a ViewHolder stored as the row's tag. A first entry with an empty name is
 * shown as the nearby-golf row with its arrow hidden. Every other row shows the district name, and
 * its arrow is hidden only when the level is 2.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.R;
import com.meltalio.model.District;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<District> mList;
	private ListView listView;
	private Context context;

	@SuppressWarnings("unused")
	public CityAdapter(Activity activity, List<District> mList,ListView listView) {
		super();
		this.inflater = activity.getLayoutInflater();
		this.mList = mList;
		this.listView = listView;
		this.context = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getItem or getView for it.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder rides on the row as its tag, so a recycled convertView brings back the same
		// holder object; its fields are looked up again below on every call.
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.city_item, null);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		District info = mList.get(position);
		
		// Only position 0 can become the nearby row. An empty name at any other position is shown
		// as blank text.
		if(position == 0&&null!=info&&info.getName().toString().length()==0){
			holder.tv_cityname = (TextView)convertView.findViewById(R.id.tv_cityname);
			holder.tv_cityname.setText(R.string.nearby_golf);
			holder.img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
			holder.img_arrow.setVisibility(View.GONE);
		}else {
			holder.tv_cityname = (TextView)convertView.findViewById(R.id.tv_cityname);
			holder.img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
			// With a null entry nothing is set, so a recycled row keeps the text and arrow it last
			// showed.
			if(null!=info){
				holder.tv_cityname.setText(info.getName());
				if(info.getLevel()==2){
					holder.img_arrow.setVisibility(View.GONE);
				}else{
					holder.img_arrow.setVisibility(View.VISIBLE);
				}
				
			}
		}
		return convertView;
	}
	
	public  final class ViewHolder{
		public TextView tv_cityname;
		public ImageView img_arrow;
	}
}
