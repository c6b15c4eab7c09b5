/*
 * Shows CommentModel entries as comment_item rows: the comment content, then a line made from the
 * formatted comment time followed by the mark in parentheses. Each getView call inflates a new row
 * and ignores convertView, so the ViewHolder only groups the two looked-up TextViews for that
 * call.
 */
package com.meltalio.reserve;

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
import com.meltalio.model.CommentModel;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<CommentModel> mList;
	@SuppressWarnings("unused")
	private ListView listView;
	@SuppressWarnings("unused")
	private Context context;

	@SuppressWarnings("unused")
	public CommentAdapter(Activity activity, List<CommentModel> mList,ListView listView) {
		super();
		this.inflater = activity.getLayoutInflater();
		this.mList = mList;
		this.listView = listView;
		this.context = activity;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing in the ListView.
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

		CommentModel info = mList.get(position);
		ViewHolder holder = new ViewHolder();
		// Inflating on every call means no row is reused, so no stale text can carry over from an
		// earlier position.
		convertView = inflater.inflate(R.layout.comment_item, null);
		holder.tv_comment_content = (TextView)convertView.findViewById(R.id.tv_comment_content);
		holder.tv_comment_time = (TextView)convertView.findViewById(R.id.tv_comment_time);
		
		if(null!=info){
			holder.tv_comment_content.setText(info.getCcontent());
			// ctime must hold a numeric epoch-millisecond string, or Long.valueOf throws
			// NumberFormatException. dateToString uses style 1, and a mark of "4" appends " (4分)".
			holder.tv_comment_time.setText(CustomApp.app.dateToString(Long.valueOf(info.getCtime()), 1)+" ("+info.getCmark()+"分)");
		}
		return convertView;
	}
	
	public  final class ViewHolder{
		public TextView  tv_comment_content;
		public TextView  tv_comment_time;
	}
}
