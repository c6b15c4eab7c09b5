/*
 * Shows one golf training course and lets the user pick a date and time slot for its price list,
 * read and post comments, mark it as a favourite, share it, call, and open a map. init reads a
 * GolfModel and an optional timestamp from the saved state or the launching intent, then loadData
 * sends one batched request for details, prices, the first comment page and the favourite flag.
 * Every reply comes back to onFinish_Task, which switches on the task number and updates the
 * matching part of the screen. The price list is drawn only once both prices and details have
 * arrived. The date picker and the time spinner both rebuild playTime from priceListTime and ask
 * for prices again.
 */
package com.meltalio.reserve;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.commonUI.AMapActivity;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.ImageService;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.model.CommentModel;
import com.meltalio.model.CommentedModel;
import com.meltalio.model.GolfModel;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.LanedModel;
import com.meltalio.model.ReserveInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in init, and as the TaskListener whose
 * onFinish_Task receives the parsed replies to requests sent through point.
 */
public class GolfTrainCourseDetailsActivity extends BaseUIActivity implements
		OnClickListener, TaskListener {
	/**
	 * Built in init with this activity for both arguments; every server request in this class goes
	 * out through its getData as a JSON array string.
	 */
	private PointInterface point;

	/**
	 * Starts as the object from the intent or the saved state and is replaced by the server's
	 * detail object when that reply arrives.
	 */
	private GolfModel model; // 详情列表数据集

	/**
	 * Stays null until the details reply arrives; the price reply checks it to decide whether it
	 * can draw rows yet.
	 */
	private GolfModel detailModel; // 详情列表数据集

	private List<CommentModel> commentlist; // 评论列表数据集

	private List<GolfPriceModel> pricelist; // 价格列表数据集

	private List<LanedModel> landlist; // 开球列表数据集

	private LinearLayout lay_map; // 小地图

	private LinearLayout lay_empty_map; // 空地图

	private LinearLayout lay_intro; // 球场介绍

	private RelativeLayout btn_setDate; // 选择日期按钮

	private RelativeLayout btn_setTime; // 显示时间

	private Spinner tv_setTime; // 下拉列表显示选择的时间

	private TextView tv_detail; // 简介

	private TextView tv_grade; // 平均分

	private TextView tv_comment_num; // 累计点评数

	private RatingBar comment_grade; // 评论分数

	private ImageView img_course_show; // 球场图

	private static final int DATE_DIALOG = 0;

	/**
	 * Holds tomorrow's date, which is the earliest date the picker accepts; mMonth is 1-based
	 * because Calendar.MONTH is 0-based and init adds 1.
	 */
	private Calendar c;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * The date last accepted in the picker, with a 1-based month.
	 */
	private int sYear;
	private int sMonth;
	private int sDay;

	/**
	 * Built as "longitude,latitude" from the detail reply and added to listgps for the map
	 * screens.
	 */
	private String GPS = "";

	private List<String> listgps;

	private List<String> names;

	private ArrayAdapter<String> adapterTime;

	private List<String> listTime;

	/**
	 * Spinner entries from R.array.playtime; the code appends ":00" to an entry and later parses
	 * the result with HH:mm:ss, so each entry is expected to be hours and minutes.
	 */
	private String[] arrTime;

	private String myweek;

	private TextView tv_setDate;

	private TextView tv_comment;
	private CompleteListView lv_reserve; // 列表菜单
	private CompleteListView lv_comment; // 评论列表

	private LinearLayout mLayoutFooter;
	ProgressDialog proDialog;

	private ReserveTrainAdapter reserveAdapter;

	private CommentAdapter commentAdapter;
	private CommentedModel commentModel;

	private ImageView btn_collect;
	private LinearLayout lay_collect;
	private LinearLayout lay_share;

	private String urlString;

	/**
	 * Paging state for comments: pageno is the page to request next, and currentCount is the size
	 * of the last page received, which decides whether a "load more" footer is shown.
	 */
	private int pageno = 1; // 页码
	private int getcount = 10; // 请求获得的条数

	private int currentCount = 0; // 当前列表获得的数量
	private int pageCount = 0; // 所有列表获得的数量
	/**
	 * A "year-month-day HH:mm:ss" string; only its date part, everything except the last 8
	 * characters, is reused when building playTime.
	 */
	private String priceListTime;
	private String gtel = "";
	private String ratingString;

	/**
	 * Text of the current spinner selection; it stays empty until the spinner reports a selection.
	 */
	private String sprTimeResult = "";
	/**
	 * Static, so it lives on the class rather than the instance and can be read from outside this
	 * activity.
	 */
	public static String playTime;

	/**
	 * 1 means the course is a favourite and 0 means it is not, as set by the favourite replies.
	 */
	private int collectFlag;
	ProcessThread mThread;
	private boolean isRemove = false;

	private GolfPriceModel model_s = null;
	private GolfPriceModel model_b = null;
	public static boolean isZaoQiu = true;

	/**
	 * Time in milliseconds; 0 means no date was passed in, so tomorrow is used. It is reset from
	 * playTime whenever prices are drawn and is kept across recreation.
	 */
	private long gdate = 0;

	private ProgressDialog dialog = null;
	/**
	 * Never null after init, because a missing city id becomes an empty string; it is handed to
	 * ReserveTrainAdapter.
	 */
	private String cityid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before init looks up its views, and init must set model before
		// loadData reads model.getGid().
		AddXML(R.layout.golfcourse_details);
		ScreenManager.getScreenManager().pushActivity(this);
		init(savedInstanceState);
		loadData();
	}

	private void init(Bundle savedInstanceState) {

		commentlist = new ArrayList<CommentModel>();
		point = new PointInterface(this, this);
		if (savedInstanceState != null) {
			// model and gdate come from onSaveInstanceState when recreating. model may by then be
			// the server detail object from task 58.
			model = (GolfModel) savedInstanceState.getSerializable("model");
			gdate = savedInstanceState.getLong("gdate");
		} else {
			model = (GolfModel) getIntent().getSerializableExtra("model");
			gdate = getIntent().getLongExtra("gdate", 0);
		}
		// Names longer than 6 characters are shortened for the title bar; a 9-character name shows
		// its first 6 characters followed by "...".
		String name = model.getGname();
		cityid = model.getCityid();
		if (cityid == null) {
			cityid = "";
		}
		if (name.length() > 6) {
			name = name.substring(0, 6) + "...";
		}
		tv_title.setText(name);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);

		listgps = new ArrayList<String>();
		names = new ArrayList<String>();

		// The map screens get the full name, not the shortened title.
		names.add(model.getGname());

		lay_map = (LinearLayout) findViewById(R.id.lay_small_map);
		lay_empty_map = (LinearLayout) findViewById(R.id.lay_empty_map);
		lay_intro = (LinearLayout) findViewById(R.id.lay_intro);
		btn_setDate = (RelativeLayout) findViewById(R.id.btn_setDate);
		btn_setTime = (RelativeLayout) findViewById(R.id.btn_setTime);
		tv_setDate = (TextView) findViewById(R.id.tv_setDate);
		tv_setTime = (Spinner) findViewById(R.id.tv_setTime);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		comment_grade = (RatingBar) findViewById(R.id.ratingbar_comment);
		lv_reserve = (CompleteListView) findViewById(R.id.lv_reserve);
		lv_comment = (CompleteListView) findViewById(R.id.lv_comment);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
		btn_collect = (ImageView) findViewById(R.id.btn_collect);
		lay_share = (LinearLayout) findViewById(R.id.lay_share);
		img_course_show = (ImageView) findViewById(R.id.img_course_show);

		// All these views share the single onClick switch, which branches on the view id.
		lay_collect.setOnClickListener(this);
		lay_share.setOnClickListener(this);
		lay_empty_map.setOnClickListener(this);
		lay_intro.setOnClickListener(this);
		btn_setDate.setOnClickListener(this);
		btn_setTime.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// 得到明天的日期
		c = Calendar.getInstance();

		// Calendar is lenient by default, so adding one day to the last day of a month rolls over
		// into the next month, or the next year.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// With no timestamp passed in, prices are first queried for tomorrow's early session at
		// 06:00:00.
		if (gdate == 0L) {
			priceListTime = (mYear + "-" + mMonth + "-" + mDay + " " + "06:00:00");// 查询价格表默认是早场

			// This getWeek overload is given a 0-based month, hence mMonth - 1; the picker
			// callback passes its own 0-based month the same way.
			myweek = CustomApp.app.getWeek(mYear, mMonth - 1, mDay);
			tv_setDate.setText(mMonth + "月" + mDay + "日 " + myweek);// 在按钮上显示日期
		} else {
			priceListTime = CustomApp.app.dateToString(gdate, 0) + ":00";
			myweek = CustomApp.app.getWeek(gdate);
			// Date.getMonth is 0-based, so 1 is added for display.
			tv_setDate.setText((new Date(gdate).getMonth() + 1) + "月"
					+ new Date(gdate).getDate() + "日 " + myweek);// 在按钮上显示日期
		}
		Log.d("point", "priceListTime:" + priceListTime);

		arrTime = getResources().getStringArray(R.array.playtime);
		listTime = new ArrayList<String>();
		for (int i = 0; i < arrTime.length; i++) {
			listTime.add(arrTime[i]);
		}

		adapterTime = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listTime);
		tv_setTime.setAdapter(adapterTime);
		// Android normally reports the spinner's initial selection as well, so SelectTime can send
		// a second price query for the first entry soon after loadData's.
		tv_setTime.setOnItemSelectedListener(new SelectTime());

		// Drops the trailing 8-character "HH:mm:ss" and appends the early session time. For
		// example, "yyyy-M-d HH:mm:ss" becomes "yyyy-M-d 06:00:00". This assumes priceListTime
		// always ends with an 8-character time.
		playTime = priceListTime.substring(0, priceListTime.length() - 8)
				+ "06:00:00";
	}

	private void loadData() {
		// The four requests go out in one array; onFinish_Task does not rely on the order of the
		// replies, because prices and details each check whether the other has arrived.
		JSONArray jsonArray = new JSONArray();

		try {
			JSONObject golfdetailsJson = new JSONObject(); // 球场详情
			golfdetailsJson.put("ino", ITaskConfig.GOLFTRAINDETAILS);
			golfdetailsJson.put("uid", CustomApp.app.uid);
			golfdetailsJson.put("tid", model.getGid());

			JSONObject golfcommentlistJson = new JSONObject(); // 点评数据
			golfcommentlistJson.put("ino", ITaskConfig.GOLFCOMMENTLIST);
			golfcommentlistJson.put("uid", CustomApp.app.uid);
			golfcommentlistJson.put("gid", model.getGid());
			golfcommentlistJson.put("pageno", pageno);
			golfcommentlistJson.put("getcount", getcount);

			JSONObject golfpriceJson = new JSONObject(); // 价格表
			golfpriceJson.put("ino", ITaskConfig.GOLFTRAINPRICE);
			golfpriceJson.put("tid", model.getGid());
			// StringToDate turns the text date into the value sent as ptime; the same call's
			// result is stored in the long gdate elsewhere.
			golfpriceJson.put("ptime", CustomApp.app.StringToDate(priceListTime));

			JSONObject golfcollectJson = new JSONObject(); // 是否收藏
			golfcollectJson.put("ino", ITaskConfig.GETGOLFCOLLECTFLAG);
			golfcollectJson.put("uid", CustomApp.app.uid);
			golfcollectJson.put("gid", model.getGid());

			jsonArray.put(golfdetailsJson);
			jsonArray.put(golfpriceJson);
			jsonArray.put(golfcommentlistJson);
			jsonArray.put(golfcollectJson);

			point.getData(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests only the page in pageno; callers set pageno first, to 1 after a post or one higher
	 * from the footer.
	 */
	private void loadDataCommentList() {
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject golfcommentlistJson = new JSONObject(); // 点评数据
			golfcommentlistJson.put("ino", ITaskConfig.GOLFCOMMENTLIST);
			golfcommentlistJson.put("uid", CustomApp.app.uid);
			golfcommentlistJson.put("gid", model.getGid());
			golfcommentlistJson.put("pageno", pageno);
			golfcommentlistJson.put("getcount", getcount);
			jsonArray.put(golfcommentlistJson);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all the cases; each case sets only what it needs.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_right:
			// The phone icon hands a fixed number to CustomApp.callOther.
			CustomApp.app.callOther(this, "4000000000");
			break;
		case R.id.lay_empty_map:
			intent.setClass(GolfTrainCourseDetailsActivity.this,
					GolfCourseMapActivity.class);
			// listgps gets its only entry when the details reply arrives, so it is empty before
			// then.
			intent.putExtra("listgps", (Serializable) listgps);
			intent.putExtra("names", (Serializable) names);
			startActivity(intent);
			break;
		case R.id.lay_collect: // 收藏
			// Users who are not logged in are sent to LoginActivity with request code 5, which
			// onActivityResult handles by fetching the favourite flag again.
			if (CustomApp.isLogin) {
				JSONArray jsonArray = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("ino", ITaskConfig.GOLFCOLLECT1);
					json.put("uid", CustomApp.app.uid);
					json.put("gid", model.getGid());
					json.put("ctype", 1);
					jsonArray.put(json);
					point.getData(jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.lay_share:
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "球场名称：" + model.getGname()
					+ "\n" + "球场地点：" + model.getGplace());
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.lay_intro: // 球场介绍
			intent.setClass(this, GolfCourseIntroActivity.class);
			// detailModel is still null if this is tapped before the details reply arrives.
			intent.putExtra("detailModel", detailModel);
			startActivity(intent);
			break;
		case R.id.btn_setDate:
			// Android's managed dialogs create the dialog once per id and reuse it afterwards, so
			// the starting date below is worked out only on the first show.
			showDialog(DATE_DIALOG);
			break;
		case R.id.btn_setTime:
			// Tapping the surrounding row opens the spinner as if it had been tapped directly.
			tv_setTime.performClick();
			break;
		case R.id.tv_comment:
			if (CustomApp.isLogin) {
				commentDialog();
			} else {
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 5);
			}

			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			int year = 0;
			int monthOfYear = 0;
			int dayOfMonth = 0;
			// The picker starts on tomorrow, or on the passed-in day; Date.getYear counts years
			// from 1900, so 1900 is added back.
			if (gdate == 0L) {
				year = mYear;
				monthOfYear = mMonth - 1;
				dayOfMonth = mDay;
			} else {
				Date date = new Date(gdate);
				year = date.getYear() + 1900;
				monthOfYear = date.getMonth();
				dayOfMonth = date.getDate();
			}
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							Log.d("Point", year + "-----" + (month + 1)
									+ "====" + dayOfMonth);

							// Both dates are compared at midnight. Picking tomorrow gives d1 == d2
							// and is accepted, while today or an earlier day only shows the toast
							// and changes nothing.
							long d1 = CustomApp.app.StringToDate(year + "-"
									+ (month + 1) + "-" + dayOfMonth
									+ " 00:00:00");
							// mMonth is already 1-based, while the picker's month is 0-based and
							// needs the +1.
							long d2 = CustomApp.app.StringToDate(mYear + "-"
									+ (mMonth) + "-" + mDay + " 00:00:00");
							if (d1 < d2) {
								Toast.makeText(GolfTrainCourseDetailsActivity.this,
										"不能查看当前日期以前的数据", Toast.LENGTH_SHORT)
										.show();
							} else {
								myweek = CustomApp.app.getWeek(year, month,
										dayOfMonth);
								sYear = year;
								sMonth = (month + 1);
								sDay = dayOfMonth;
								// Only the date part of this midnight string is used, because
								// playTime drops its last 8 characters and appends the spinner's
								// time instead.
								priceListTime = sYear + "-" + sMonth + "-"
										+ sDay + " " + "00:00:00";

								playTime = priceListTime.substring(0,
										priceListTime.length() - 8)
										+ sprTimeResult + ":00";

								// Old prices are dropped before the query for the new date; the
								// list showing them is told.
								if (pricelist!=null) {
									pricelist.clear();
									if (reserveAdapter != null) {
										reserveAdapter.notifyDataSetChanged();
									}
								}
								JSONArray jsonArray = new JSONArray();
								JSONObject json = new JSONObject();
								try {
									json.put("ino", ITaskConfig.GOLFTRAINPRICE);
									json.put("tid", model.getGid());
									json.put("ptime", CustomApp.app
											.StringToDate(playTime));
									jsonArray.put(json);
									point.getData(jsonArray.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The button text is updated only when a date is accepted, so
								// rejected dates leave the old label.
								tv_setDate.setText(sMonth + "月" + sDay + "日"
										+ " " + myweek);// 在按钮上显示选择的日期

							}

						}
					}, year, monthOfYear, dayOfMonth);

			break;
		}
		return dialog;
	}

	private void commentDialog() {

		// Cleared on every open, so a new rating must be chosen before each submit.
		ratingString = "";
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.comment_dialog);

		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
		final TextView tv_comment_grade = (TextView) dialog
				.findViewById(R.id.tv_comment_grade);
		final TextView tv_num = (TextView) dialog.findViewById(R.id.tv_num);

		final RatingBar ratingBar = (RatingBar) dialog
				.findViewById(R.id.ratingbar_grade);

		final EditText content = (EditText) dialog
				.findViewById(R.id.edit_content);

		// Limits the comment to 70 characters and keeps the counter label current.
		content.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_num.setText(s.length() + "/70");
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// 超过70个字符时删除最后输入的字符
				if (temp.length() > 70) {
					// Removes the character just before the cursor, which is the one just typed;
					// typing a 71st character at the end removes that character.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// setText runs this watcher again, but the text is now 70 characters long, so
					// nothing more is deleted.
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}
		});

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stored as text such as "3.5" and parsed back with Float.valueOf when the
						// comment is sent.
						ratingString = String.valueOf(rating);
						tv_comment_grade.setText(ratingString + "分");
					}
				});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both a rating and some text are needed; the dialog closes only after the request
				// has been handed to point.
				if (ratingString != null && !ratingString.equals("")
						&& content.getText().toString() != null
						&& !content.getText().toString().equals("")) {

					JSONArray jsonArray = new JSONArray();
					JSONObject json = new JSONObject();
					try {
						json.put("ino", ITaskConfig.GOLFCOMMENT1);
						json.put("uid", CustomApp.app.uid);
						json.put("gid", model.getGid());
						json.put("content", content.getText().toString());
						json.put("mark", Float.valueOf(ratingString));
						json.put("type", "2");
						jsonArray.put(json);
						point.getData(jsonArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					dialog.dismiss();
				} else if (content.getText().toString() != null
						&& !content.getText().toString().equals("")) {
					Toast.makeText(GolfTrainCourseDetailsActivity.this, "请选择评分", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GolfTrainCourseDetailsActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Runs the given activity inside lay_map through the local activity manager, so the map
	 * appears as part of this screen.
	 */
	public void LoadActivityGroup(Class<?> cls) {
		try {
			// Old views are removed first so that another details reply does not stack a second
			// map.
			lay_map.removeAllViews();
			Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("listgps", (Serializable) listgps);
			intent.putExtra("names", (Serializable) names);
			lay_map.addView(getLocalActivityManager().startActivity(
					"SignInActivity", intent).getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();

		switch (requestCode) {
		// Only a successful return from login triggers a fresh favourite-flag request for the
		// now-known uid; the tap that led to login is not repeated.
		case 5:
			if (resultCode == RESULT_OK) {
				try {
					json.put("ino", ITaskConfig.GETGOLFCOLLECTFLAG);
					json.put("uid", CustomApp.app.uid);
					json.put("gid", model.getGid());
					jsonArray.put(json);
					point.getData(jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		Analytic_Query aq;
		// Replies with any other status code are ignored without a message.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK){
			switch (ba.getTaskNO()) {
			case ITaskConfig.GOLFTRAINDETAILS:
				aq = (Analytic_Query) ba;
				detailModel = (GolfModel) aq.getObj();
				// Later requests and the saved state use the server's object from here on.
				model = detailModel;
				updataDetailsUI();
				// Prices that came before the details are shown now (see the price reply).
				if (pricelist != null) {
					updataPriceListUI();
				}
				break;
			case ITaskConfig.GOLFTRAINPRICE:
				aq = (Analytic_Query) ba;
				if (pricelist!=null) {
					// This clears the previous list object before the reference is replaced by the
					// new one.
					pricelist.clear();
				}
				pricelist = aq.getList();
				// The rows need the details' supplier, so prices that come first wait for task 58.
				if (detailModel != null) {
					updataPriceListUI();
				}
				break;
			// After a comment is posted, the summary is refreshed and the list restarts at page 1.
			// The list is cleared and the footer removed before reloading, so the addAll below
			// does not duplicate old rows.
			case ITaskConfig.GOLFCOMMENT1:
				aq = (Analytic_Query) ba;
				// The reply to a posted comment carries the new summary (count and mark) shown by
				// updataCommentUI.
				pageCount = aq.getPageCount();
				commentModel = (CommentedModel) aq.getObj();
				updataCommentUI();
				pageno = 1;
				commentlist.clear();
				removeFooter();
				loadDataCommentList();
				break;
			case ITaskConfig.GOLFCOMMENTLIST:
				aq = (Analytic_Query) ba;
				pageCount = aq.getPageCount();
				List<CommentModel> list = aq.getList();
				// A page of fewer than 10 items marks the end of the comments, which
				// updataCommentListUI uses to hide the footer.
				currentCount = list.size();
				commentlist.addAll(list);
				updataCommentListUI();
				break;
			case ITaskConfig.GETGOLFCOLLECTFLAG:
				aq = (Analytic_Query) ba;
				collectFlag = (Integer) aq.getObj(); // 0:没收藏，1：收藏
				updataCollectUI();
				break;
			case ITaskConfig.GOLFCOLLECT1:
				aq = (Analytic_Query) ba;
				collectFlag = (Integer) aq.getObj(); // 0:没收藏，1：收藏
				updataCollectUI();
				break;
			}
		}
	}

	private void updataDetailsUI() {
		GPS = detailModel.getGlongitude() + "," + detailModel.getGlatitude();
		// One entry is added each time a details reply arrives.
		listgps.add(GPS);
		gtel = detailModel.getGtel();

		// A blank or missing mark leaves the rating bar and the grade text as they were; a mark
		// that is not a number makes Float.valueOf throw.
		if (detailModel.getGmark() != null
				&& detailModel.getGmark().trim().length() != 0) {
			comment_grade.setRating(Float.valueOf(detailModel.getGmark()));
			tv_grade.setText(detailModel.getGmark() + "分");
		}
		tv_comment_num.setText(detailModel.getCommentCount() + "份点评");
		tv_detail.setText(detailModel.getGdetails());

		// urlString must be set before Init, because the download thread started there reads it.
		urlString = "http://" + CustomApp.host("203.0.113.10") + ":8080/Image/" + detailModel.getGolfPic();

		// The image is downloaded off the UI thread while the progress dialog is shown, and it is
		// set on the ImageView when the dialog is dismissed.
		Init("正在调整界面,请稍等...");
		LoadActivityGroup(AMapActivity.class);
	}

	private void updataCommentListUI() {
		// A new adapter is built over the whole accumulated list for every page.
		commentAdapter = new CommentAdapter(this, commentlist, lv_comment);
		// A page of 1 to 9 items is the last page, so there is no footer; 0 items shows a toast;
		// 10 or more adds the "load more" footer.
		if (currentCount < 10 && currentCount > 0) {// 不可见
			removeFooter();
		} else if (currentCount == 0) {
			Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
			removeFooter();
		} else {
			addFooter();// 可见
		}
		lv_comment.setAdapter(commentAdapter);
		// Scrolls to the first row of the newly loaded page, once the new adapter is set. For
		// example, page 3 with 10 per page goes to index 20.
		lv_comment.setSelection((pageno - 1) * (getcount));
	}

	private void updataPriceListUI() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str = formatter.format(System.currentTimeMillis());

		int value=0;
		try {
			// The value passed to the adapter: 0 to 3 from DateCompare between now and playTime; a
			// parse failure leaves it at 0.
			value = this.DateCompare(str, playTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The supplier fields come from detailModel, which is why drawing prices waits for the
		// details reply.
		ReserveInfo info = new ReserveInfo(model.getGname(), model.getGid(),
				detailModel.getGsupplier(), detailModel.getGsuppliertel(),
				playTime);
		boolean isOnlineReserve = false;
		if (model.getIsonlinereserve() == 1) {
			isOnlineReserve = true;
		}
		// gdate follows the chosen slot, so a recreated screen reopens on it.
		gdate = CustomApp.app.StringToDate(playTime);
		reserveAdapter = new ReserveTrainAdapter(this, pricelist, lv_reserve,
				info, isOnlineReserve, value, myweek, cityid, gdate);
		lv_reserve.setAdapter(reserveAdapter);
		Log.d("Point", "-----...." + pricelist.size());
	}

	private void updataCommentUI() {
		tv_comment_num.setText(commentModel.getDataCount() + "份点评");
		// Float.valueOf throws if the mark is missing or not a number.
		comment_grade.setRating(Float.valueOf(commentModel.getGmark()));
		tv_grade.setText(commentModel.getGmark() + "分");
	}

	private void updataCollectUI() {
		// A flag of 1 uses one drawable; any other value uses the other.
		if (collectFlag == 1) {
			btn_collect.setBackgroundResource(R.drawable.hongxin);
		} else {
			btn_collect.setBackgroundResource(R.drawable.heartxin);
		}
	}

	/*************************** 创建评论列表加载更多的页尾 ********************************/
	private void addFooter() {
		// A new footer is built on each call; removeFooter drops the reference to the old one.
		mLayoutFooter = new LinearLayout(this);
		mLayoutFooter.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutFooter.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.footer);
		mLayoutFooter.addView(imageView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 80));
		mLayoutFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer is removed as soon as it is tapped so it cannot trigger a second
				// load, and the reply adds a new one if the page comes back full.
				pageno++;
				loadDataCommentList();
				removeFooter();
			}
		});
		lv_comment.addFooterView(mLayoutFooter);
	}

	protected void removeFooter() {
		// The null check lets this be called when no footer is attached, as after a post.
		if (mLayoutFooter != null) { // 去掉评论列表尾部
			lv_comment.removeFooterView(mLayoutFooter);
		}
		mLayoutFooter = null;
	}

	private void Init(String msg) {
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(msg);
		proDialog.setIndeterminate(false);
		// Touches outside the dialog do not dismiss it, so it normally closes when run finishes.
		proDialog.setCanceledOnTouchOutside(false);
		mThread = new ProcessThread();
		// The thread is also the dismiss listener, and that callback runs on the dialog's UI
		// thread, so the image is set there rather than in run.
		proDialog.setOnDismissListener(mThread);
		proDialog.show();
		mThread.start();
	}

	/**
	 * run writes bitmap on the background thread, and onDismiss reads it once run has dismissed
	 * the dialog.
	 */
	class ProcessThread extends Thread implements OnDismissListener {
		Bitmap bitmap;

		@Override
		public void run() {
			// Without a connection no download is tried and bitmap stays null, but the dialog is
			// still dismissed.
			if (CustomApp.httputil.isConnectingToInternet()) {
				byte[] data = null;
				try {
					data = ImageService.getImage(urlString);
					// Empty or missing data is not decoded, which leaves bitmap null.
					if (data != null && data.length != 0) {
						bitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached on every path, including failures, so the dialog is always closed and
			// onDismiss always runs.
			proDialog.dismiss();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			img_course_show.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * Every selection rebuilds playTime from the date part of priceListTime plus the chosen time
	 * and asks for prices again; an entry such as 07:30 gives "<date> 07:30:00".
	 */
	class SelectTime implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("Point", position+"-----SelectTime");
				sprTimeResult = tv_setTime.getSelectedItem().toString();
				playTime = priceListTime.substring(0,
						priceListTime.length() - 8)
						+ sprTimeResult + ":00";
				
				JSONArray jsonArray = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("ino", ITaskConfig.GOLFTRAINPRICE);
					json.put("tid", model.getGid());
					json.put("ptime", CustomApp.app
							.StringToDate(playTime));
					jsonArray.put(json);
					point.getData(jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Both strings must match yyyy-MM-dd HH:mm:ss or parse throws. The result is 0 for the same
	 * day-of-month less than 24h apart, 1 for a different day less than 24h apart, 2 for 24h up to
	 * 48h, and 3 for 48h or more.
	 */
	private int DateCompare(String s1, String s2) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = sdf.parse(s1); // 格式化两个字符串为时间
		Date d2 = sdf.parse(s2);
		long oneday = 24 * 60 * 60 * 1000; // 一天的毫秒数
		// The absolute difference makes the order of arguments irrelevant. For example, 23:00 now
		// against 06:00 the next day is 7h on different days, giving 1; 10:00 now against 06:00
		// two days later is 44h, giving 2.
		long v = Math.abs(d1.getTime() - d2.getTime()); // 取两个日期差的绝对值
		int value = 0;
		if (v >= oneday && v < 2 * oneday) {
			value = 2;
		} else if (v >= 2 * oneday) {
			value = 3;
		} else {
			// Only the day of the month is compared, which is enough here because the gap is under
			// a day.
			if (d1.getDate() != d2.getDate()) {
				value = 1;
			} else {
				value = 0;
			}

		}
		return value;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that init reads back, so a recreated screen gets the same
		// course and slot.
		outState.putSerializable("model", model);
		outState.putLong("gdate", gdate);
	}

}
