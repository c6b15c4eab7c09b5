/*
 * Hosts the app's main screen as an ActivityGroup. Five bottom tabs each start a child activity
 * through the LocalActivityManager and show its window in lay_loadactivity, and setBack highlights
 * the chosen tab. The My tab opens only when CustomApp.isLogin is set and otherwise starts
 * LoginActivity. Between onResume and onPause the activity listens for gps or lbs fixes and stores
 * the latest longitude and latitude as strings in preferences. The back key asks for confirmation
 * and then kills the process, and a logout flag in preferences returns the user to the reserve tab
 * on resume.
 */
package com.meltalio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.golfactivity.GolfActivityActivity;
import com.meltalio.information.InformationViewActivity;
import com.meltalio.model.District;
import com.meltalio.model.UserInfoModel;
import com.meltalio.model.VersionModel;
import com.meltalio.my.MyActivity;
import com.meltalio.partner.PartnerListActivity;
import com.meltalio.reserve.ReserveViewNewActivity;

import java.util.List;

/**
 * 
 * 指点高尔夫主页面
 * 
 */
public class MeltaLioActivity extends ActivityGroup implements
		View.OnClickListener, TaskListener {
	private LinearLayout lay_reserve;
	private LinearLayout lay_partner;
	private LinearLayout lay_activity;
	private LinearLayout lay_info;
	private LinearLayout lay_my;
	private LinearLayout lay_loadactivity;
	/**
	 * lay_id and lay share index order: 0 reserve, 1 partner, 2 activity, 3 info, 4 my, matching
	 * the numbers passed to setBack.
	 */
	private int[] lay_id = { R.id.lay_reserve, R.id.lay_partner,
			R.id.lay_activity, R.id.lay_info, R.id.lay_my };
	/**
	 * The initializer runs while those fields are still null, so this array holds nulls until init
	 * fills it from lay_id.
	 */
	private LinearLayout[] lay = { lay_reserve, lay_partner, lay_activity,
			lay_info, lay_my };
	private District district;
	private PointInterface point;
	private LocationManagerProxy locationManager = null;
	private LocationListener locationListener;
	/**
	 * Zero time and zero distance ask for every update the provider delivers.
	 */
	private static final long mLocationUpdateMinTime = 0;
	private static final float mLocationUpdateMinDistance = 0.0f;
	/**
	 * Static and set on the first fix, so once any instance has a location, later resumes no
	 * longer register for updates.
	 */
	public static boolean isFirst = false;
	private int ctype = 1;
	private int flag = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meltalio);
		init();
	}

	private void init() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Double geoLat = location.getLatitude();
					Double geoLng = location.getLongitude();
					CustomApp.pre.saveString("ulongitude", geoLng + "");
					CustomApp.pre.saveString("ulatitude", geoLat + "");
					isFirst = true;
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}
		};

		// A District passed in by the launching intent is forwarded to every child page.
		district = (District) getIntent().getSerializableExtra("District");
		lay_loadactivity = (LinearLayout) findViewById(R.id.lay_loadactivity);
		lay_reserve = (LinearLayout) findViewById(R.id.lay_reserve);
		lay_partner = (LinearLayout) findViewById(R.id.lay_partner);
		lay_activity = (LinearLayout) findViewById(R.id.lay_activity);
		lay_info = (LinearLayout) findViewById(R.id.lay_info);
		lay_my = (LinearLayout) findViewById(R.id.lay_my);
		lay_reserve.setOnClickListener(this);
		lay_partner.setOnClickListener(this);
		lay_activity.setOnClickListener(this);
		lay_info.setOnClickListener(this);
		lay_my.setOnClickListener(this);

		// The reserve page is the child shown at start.
		loadActivity(ReserveViewNewActivity.class);
		
		// Must run before setBack, which calls methods on the lay entries.
		for (int i = 0; i < lay.length; i++) {
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
		}
		setBack(0);
	}

	// 点击选项跳转到对应的页面并改变背景
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_reserve:
			setBack(0);
			loadActivity(ReserveViewNewActivity.class);
			break;
		case R.id.lay_partner:
			setBack(1);
			loadActivity(PartnerListActivity.class);
			break;
		case R.id.lay_activity:
			setBack(2);
			loadActivity(GolfActivityActivity.class);
			break;
		case R.id.lay_info:
			setBack(3);
			loadActivity(InformationViewActivity.class);
			break;
		case R.id.lay_my:
			Log.d("Point", CustomApp.isLogin + "-------------isLogin");
			if (CustomApp.isLogin) {
				setBack(4);
				loadActivity(MyActivity.class);
			} else {
				Intent intent = new Intent(MeltaLioActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 装载各个子页面
	 */
	public void loadActivity(Class<?> cls) {
		// The previous child's view is removed before the new one is added, so the container holds
		// one page at a time.
		lay_loadactivity.removeAllViews();
		try {
			Intent intent = new Intent(this, cls)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (district != null) {
				intent.putExtra("District", district);
			}
			// Every child is started under the same id string, and the decor view of the returned
			// window becomes the page content; any exception is only printed, which leaves the
			// container empty.
			lay_loadactivity.addView(getLocalActivityManager().startActivity(
					"MeltaLioActivity.this", intent).getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 捕获用户点击的返回键
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts to any back-key action other than key-up and returns true, so the key is consumed
		// and never reaches the default finish.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() != KeyEvent.ACTION_UP) {
			AlertDialog alertDialog;
			// Confirming resets CustomApp.app.uid and ends the whole process rather than finishing
			// activities; cancelling only closes the dialog.
			alertDialog = new AlertDialog.Builder(MeltaLioActivity.this)
					.setTitle("退出程序")
					.setMessage("是否退出程序")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									CustomApp.app.uid = "-1";
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	// 改变背景
	public void setBack(int id) {
		// Exactly one tab gets the active drawable and resource 0 clears the others; an id outside
		// 0 to 4 clears all five.
		for (int i = 0; i < lay_id.length; i++) {
			if (i == id) {
				lay[i].setBackgroundResource(R.drawable.img_bottom_active);
			} else {
				lay[i].setBackgroundResource(0);
			}
		}
	}

	// 暂停本界面
	protected void onPause() {
		super.onPause();
		// Stops location updates while paused; onResume registers them again.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	// 恢复本界面，重新请求定位更新
	protected void onResume() {
		flag = CustomApp.pre.getInt("logout");
		// A logout flag of 1 switches to the reserve tab through its own click handler and is
		// reset to 0 so it acts only once.
		if (flag == 1) {
			lay_reserve.performClick();
			CustomApp.pre.saveInt("logout", 0);
		}
		if (locationManager == null) {
		} else {
			List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) {
				// Only enabled providers named gps or lbs are used, and each one that matches gets
				// the same listener.
				if ("gps".equals(provider)
						|| "lbs".equals(provider)) {
					// Registration is skipped once isFirst is true, so after the first fix the
					// coordinates already stored in preferences are kept.
					if (locationManager != null && isFirst == false) {
						if (provider != null && locationListener != null) {
							try {
								locationManager.getLastKnownLocation(provider);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								locationManager.requestLocationUpdates(provider,
										mLocationUpdateMinTime,
										mLocationUpdateMinDistance,
										locationListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		super.onResume();
	}

	// 获取任务回传结果
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// GOLFUSERINFO refreshes the two stored counters. GETVERSION checks the server version
		// with isNewer and, if it is newer, builds the download URL from former_url plus the
		// reply's path and shows the update dialog. Any failed task shows the generic loadfaild
		// message.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.GOLFUSERINFO:
				Analytic_Query aq_user = (Analytic_Query) ba;
				UserInfoModel m = (UserInfoModel) aq_user.getObj();
				CustomApp.app.uvantages = m.getUvantages();
				CustomApp.app.uintegral = m.getUintegral();
				break;
			case ITaskConfig.GETVERSION:
				Analytic_Query aq = (Analytic_Query) ba;
				VersionModel model = (VersionModel) aq.getObj();
				if (CustomApp.app.isNewer(model.getVer())) {
					CustomApp.down_url = CustomApp.former_url + model.getUrl();
					CustomApp
							.showUpdateVerDialog(model.getVcontent(), this);
				}
				break;
			}
		} else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT)
					.show();
		}

	}

}
