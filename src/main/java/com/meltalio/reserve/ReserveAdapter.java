/*
 * Builds each price row with ReserveTrainAdapter's getView, then changes the reserve button only
 * on rows that can be booked online. When the user is logged in, a tap starts BeginReserveActivity
 * with four extras: the reserve info, the row's GolfPriceModel, the city id and the date. When the
 * user is logged out, the tap starts LoginActivity with no extras.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.ReserveInfo;

import java.util.List;

/**
 * Lists the price options of one golf course: the rows of ReserveTrainAdapter, whose reserve button
 * opens BeginReserveActivity (or the login page first) instead of the practice-range booking.
 */
public class ReserveAdapter extends ReserveTrainAdapter {
	/**
	 * The constructor keeps its own copies of the values the click handler needs, besides passing
	 * them all to the superclass.
	 */
	private Activity context;
	private ReserveInfo info;
	private boolean isOnlineReserve;
	private String cityid;
	private long gdate;

	public ReserveAdapter(Activity activity,
			List<GolfPriceModel> mList, ListView listView,
			ReserveInfo reserveInfo, boolean isOnlineReserve, int value,
			String myWeek, String cityid, long gdate) {
		super(activity, mList, listView, reserveInfo, isOnlineReserve, value, myWeek, cityid, gdate);
		context = activity;
		info = reserveInfo;
		this.isOnlineReserve = isOnlineReserve;
		this.cityid = cityid;
		this.gdate = gdate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds and fills the row first; this method changes only the button's
		// listener.
		View view = super.getView(position, convertView, parent);
		final GolfPriceModel model = (GolfPriceModel) getItem(position);
		// Only a row that can be booked online opens a booking page; the others keep their notices.
		if (isOnlineReserve && model.getpFlag() == 0) {
			// A view holds one click listener, so this one replaces whatever the parent row set on
			// the button.
			view.findViewById(R.id.btn_reserve).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (CustomApp.isLogin) {
						intent.setClass(context, BeginReserveActivity.class);
						intent.putExtra("reserveInfo", info);
						intent.putExtra("GolfPriceModel", model);
						intent.putExtra("cityid", cityid);
						intent.putExtra("gdate", gdate);
					} else {
						// The chosen row is not passed to the login page, so after logging in the
						// user has to tap the row again.
						intent.setClass(context, LoginActivity.class);
					}
					context.startActivity(intent);
				}
			});
		}
		return view;
	}
}
