/*
 * Application object that every screen reaches through the static field app. onCreate sets up the
 * preference stores, the network helper and the image loader, then restores a saved login.
 * Instance fields hold the current user and the partners chosen while booking, and static fields
 * hold login and update state. The other methods are shared helpers for dates, versions, dialling
 * and the update dialogs.
 */
package com.meltalio;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.SelraNo.LibSharedPreferences.Preferences;
import com.meltalio.model.Partner;
import com.meltalio.model.UserInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 全局应用：保存登录状态和用户信息，提供日期、版本、拨号等公用方法
 */
public class CustomApp extends Application {
	/**
	 * Set in onCreate, so it is null only before the Application starts; code that reads the user
	 * fields goes through it.
	 */
	public static CustomApp app;
	public static Preferences pre;
	public static SharedPreferences sharedPreferences;
	public static boolean isLogin = false;
	public static String down_url = "";			// 新版本下载地址
	public static String former_url = "http://" + host("203.0.113.10") + ":8080/";	// 服务器地址，加在相对的下载地址前
	public static HttpUtil httputil;

	public String uid = "-1";			// 未登录为"-1"
	public String token = "";
	public String uvantages = "0";		// 余额
	public String uintegral = "0";		// 积分
	public String urealname = "";
	public UserInfoModel userModel = new UserInfoModel();
	/**
	 * LinkedHashMap keeps the partners in the order they were chosen; putting an existing key
	 * replaces its value but keeps its place.
	 */
	public LinkedHashMap<String, Partner> coachMap = new LinkedHashMap<String, Partner>();	// 已选教练
	public LinkedHashMap<String, Partner> beautyMap = new LinkedHashMap<String, Partner>();	// 已选球童
	public boolean firstStart = true;	// 本次启动还没有检查版本

	/**
	 * Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and
	 * getWeek subtracts 1.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 服务器地址：系统属性meltalio.host，没有设置时为address
	 */
	public static String host(String address) {
		return System.getProperty("meltalio.host", address);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		pre = new Preferences(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		httputil = new HttpUtil(this);
		// Universal Image Loader must be initialised before any screen calls
		// ImageLoader.getInstance() to show an image, which is why this happens at application
		// start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 自动登录：恢复上次登录保存的用户
		if (pre.getBoolean("autoLoad") && pre.getString("uid").length() != 0) {
			// Needs both the autoLoad flag and a non-empty saved uid; only uid, token and name are
			// restored here, while balance, points and userModel keep their defaults.
			uid = pre.getString("uid");
			token = pre.getString("token");
			urealname = pre.getString("urealname");
			isLogin = true;
		}
	}

	/**
	 * "yyyy-M-d HH:mm:ss"格式的时间转为毫秒
	 */
	public long StringToDate(String time) {
		// A new formatter on each call, because SimpleDateFormat must not be shared between
		// threads; the one-letter M and d accept a one- or two-digit month and day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// A bad string gives 0, which callers cannot tell apart from the epoch itself.
			return 0;
		}
	}

	/**
	 * 毫秒转为文字：0 日期和时间"yyyy-MM-dd HH:mm"，1 日期"yyyy-MM-dd"，2 时间"HH:mm"
	 */
	public String dateToString(long time, int style) {
		String pattern;
		switch (style) {
			case 1:
				pattern = "yyyy-MM-dd";
				break;
			case 2:
				pattern = "HH:mm";
				break;
			default:
				pattern = "yyyy-MM-dd HH:mm";
				break;
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 星期几，month从0开始
	 */
	public String getWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields so only the given date decides the result; month 0 is
		// January.
		c.clear();
		c.set(year, month, day);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public String getWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 打开拨号界面
	 */
	public void callOther(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	/**
	 * 本机版本号，随登录、注册请求发送("1.2.3"为1.23)；是否有新版本由 isNewer 比较
	 */
	public float getVersion() {
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int last = versionName.lastIndexOf(".");
			// Only the last dot is removed, and only when there are two or more, so "1.2" parses
			// unchanged as 1.2.
			if (versionName.indexOf(".") != last) {
				versionName = versionName.substring(0, last) + versionName.substring(last + 1);
			}
			return Float.parseFloat(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whether the server's version is newer than the installed one. Versions compare part by part
	 * as whole numbers, so 1.10 is newer than 1.9 and 1.2.1 than 1.2; a missing or non-numeric part
	 * counts as 0, so an empty version is never newer.
	 */
	public boolean isNewer(String version) {
		String installed = "";
		try {
			installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, installed stays empty and every one of its parts counts as 0,
			// so any version with a non-zero part is newer.
			e.printStackTrace();
		}
		String[] a = version.trim().split("\\."), b = installed.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A part of up to nine digits always fits in an int, so parseInt cannot overflow; a
			// longer part, or one like "3-beta", counts as 0.
			int x = i < a.length && a[i].matches("\\d{1,9}") ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].matches("\\d{1,9}") ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				// The first part that differs decides; if every position is equal, the loop falls
				// through to false.
				return x > y;
			}
		}
		return false;
	}

	/**
	 * 发现新版本，可以稍后更新
	 */
	public static void showUpdateVerDialog(String vcontent, final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(vcontent)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downNewVersion(context);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	/**
	 * 必须更新的新版本：只能更新或退出程序
	 */
	public static void showForceUpdateVerDialog(String vcontent, final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(vcontent)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downNewVersion(context);
						// The browser is started before the process is killed, so the download
						// goes on there after the app exits.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.create().show();
	}

	// 用浏览器下载新版本
	private static void downNewVersion(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(down_url));
		context.startActivity(intent);
	}

	/**
	 * 网络状态
	 */
	public static class HttpUtil {
		private Context context;

		public HttpUtil(Context context) {
			this.context = context;
		}

		public boolean isConnectingToInternet() {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				return info != null && info.isConnected();
			}
			return false;
		}
	}
}
