/*
 * Backs an auto-complete list of GolfModel entries, and each row shows only the course name. The
 * rows come from the list supplied by the constructor or setmList. The filter from getFilter
 * returns null from performFiltering in every branch, so it never replaces that list.
 * publishResults only chooses between a changed notice and an invalidated notice, based on the
 * filter's own list.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.meltalio.R;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 球场进行自动匹配Adapter
 */
public class GolfAutoCompleteAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private List<GolfModel> mList;  // 遍历数据集合
	private GolfModelArrayFilter mFilter;
	private Context context;

	public GolfAutoCompleteAdapter(Activity context, List<GolfModel> list){
		super();
		inflater = context.getLayoutInflater();
		mList = list;
		this.context=context;
	}
	
	public List<GolfModel> getmList() {
		return mList;
	}

	/**
	 * Replaces the list without notifying observers, so call notifyDataSetChanged afterwards for
	 * the view to update.
	 */
	public void setmList(List<GolfModel> mList) {
		this.mList = mList;
	}

	public int getCount() {
		return mList.size()>0?mList.size():0;
	}

	/**
	 * Returns the position, not the model; read the model with getmList().get(position).
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles convertView through the ViewHolder stored in its tag, so the name view is looked up
	 * only when a row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		GolfModel ga = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.golf_autocomplete_item, null);
			viewHolder.tv_courseName = (TextView)convertView.findViewById(R.id.tv_courseName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (ga != null ) {
			viewHolder.tv_courseName.setText(ga.getGname());
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_courseName;
	}	

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new GolfModelArrayFilter();
		}
		return mFilter;
	}
	
	private class GolfModelArrayFilter extends Filter {
		/**
		 * This list is separate from the adapter's mList. It starts null and becomes an empty list
		 * on the first call with a non-null prefix.
		 */
		private List<GolfModel> mList;
		
		protected FilterResults performFiltering(CharSequence prefix) {
			String prefixString;
			if (prefix != null) {
				prefixString = prefix.toString().trim();
			}else{
				return null;
			}

			if (mList == null||prefixString.length()==0) {
				mList=new ArrayList<GolfModel>();
				return null;
			}
			return null;
		}

		protected void publishResults(CharSequence constraint, FilterResults results) {
			if(mList.size()>0){
	            notifyDataSetChanged();
	          }else{
	            notifyDataSetInvalidated();
	          }	
		}
	}
}
