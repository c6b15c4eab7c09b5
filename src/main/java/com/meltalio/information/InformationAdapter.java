/*
 * Binds GolfActivityModel items to information list rows with the title, the details, the
 * formatted creation time and a picture. Pictures come from AsyncImageLoader. Tagging each
 * ImageView with its URL lets a callback that arrives later find the row in the ListView that
 * still wants that picture.
 */
package com.meltalio.information;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.model.GolfActivityModel;

import java.util.List;

public class InformationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	public List<GolfActivityModel> mList;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public InformationAdapter(Activity activity, List<GolfActivityModel> list, ListView listView) {
		inflater = activity.getLayoutInflater();
		this.mList = list;
		this.listView = listView;
		context = activity;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		// A null list reports zero rows.
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is ignored, so the ViewHolder only
	 * groups the views found in this row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		GolfActivityModel info = mList.get(position);
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.information_item, null);

		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_address = (TextView) convertView
				.findViewById(R.id.tv_address);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.img_info = (ImageView) convertView.findViewById(R.id.img_info);
		
		if (info != null) {
			holder.tv_title.setText(info.getAname());
			holder.tv_address.setText(info.getAdetails());
			
			// Long.valueOf throws NumberFormatException if the creation time is not a decimal
			// number string.
			holder.tv_time.setText("发布时间：" + CustomApp.app.dateToString(Long.valueOf(info.getAcreatetime()), 1));

			String img_url = info.getApic();
			if (img_url != null && !img_url.equals("") && !img_url.equals("null")) {
				img_url = "http://" + CustomApp.host("203.0.113.10") + ":8080/Image/" + img_url;
				// The tag has to be in place before loadBitmap so the callback's findViewWithTag
				// can match it. If no view in the list still carries the tag, the lookup gives
				// null and the loaded bitmap is not used.
				holder.img_info.setTag(img_url);
				Bitmap bit = asyncImageLoader.loadBitmap(
						context, img_url, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									ImageView tmp = (ImageView) listView
											.findViewWithTag(imageUrl);
									if(tmp != null && imageDrawable != null)
									{
										tmp.setImageBitmap(imageDrawable);
									}
								}
							});
				// A null result shows the default image until the callback supplies the real one.
				if (bit == null) {
					holder.img_info.setImageResource(R.drawable.default_img);
				} else {
					holder.img_info.setImageBitmap(bit);
				}
			} else {
				// Without a picture the default image is set as the view background rather than as
				// its image content.
				holder.img_info
						.setBackgroundResource(R.drawable.default_img);
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_title, tv_address, tv_time;
		public ImageView img_info;
	}
}
