/*
 * Builds the home booking screen: a banner carousel of ads, a search form (city, play date and
 * course keyword with debounced autocomplete) and a second tab with the user's paged list of
 * collected courses. Every server request goes out through the shared PointInterface as a
 * one-element JSON array tagged with an "ino" task number. Every reply comes back to
 * onFinish_Task, which switches on that number to fill advlist, mgolflist or mList and redraw the
 * matching view. onCreate must run init before any request, because init creates the
 * PointInterface that all requests use. The keyword timer, the Handler, the chosen date in gdate
 * and the paging counters are shared between the click handlers, the text watcher and the reply
 * dispatcher.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LibPullRefresh.lib.PullToRefreshBase;
import com.LibPullRefresh.lib.PullToRefreshListView;
import com.LibPullRefresh.lib.internal.LoadingLayout;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.information.InformationDetailsActivity;
import com.meltalio.model.AdvModel;
import com.meltalio.model.District;
import com.meltalio.model.GolfModel;
import com.meltalio.model.UserInfoModel;
import com.meltalio.model.VersionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ReserveActivity extends BaseUIActivity implements View.OnClickListener,TaskListener{
	private RelativeLayout lay_city;
	private RelativeLayout lay_date;
	private RelativeLayout lay_keyword;
	private LinearLayout lay_keyword_content;
	private ImageView auto_search_clean;
	private LinearLayout lay_query;
	private LinearLayout lay_collect;
	private AutoCompleteTextView auto_search;
	private Button btn_query;
	private Button btn_nearby;
	private TextView tv_query;
	private TextView tv_collect;
	/**
	 * Play date in epoch milliseconds, passed to the detail and nearby screens. setInitDate sets
	 * it to this time tomorrow, and onDateSet sets it to midnight of the picked day.
	 */
	private long gdate = 0;
	/**
	 * City id sent with a keyword query. A stored value of 0 is replaced by 9 in init, and picking
	 * an autocomplete entry overwrites it and saves it.
	 */
	private int cityid= 0;
	private String cityName = "";
	private TextView tv_city_name;
	private TextView tv_reservedate;
	/**
	 * Index into mgolflist of the last picked suggestion. It is only read by btn_query while
	 * iskeysearch is true.
	 */
	private int auto_selected;
	private District district;
	private GolfAutoCompleteAdapter auto_search_adapter;
	/**
	 * Captured once in init; mYear, mMonth (1-based) and mDay form the lower bound the date dialog
	 * checks against, and c seeds the dialog's initial date.
	 */
	private Calendar c;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Created in initAutoSearch on the UI thread, so the timer's message is handled there and the
	 * keyword request starts from the main thread.
	 */
	public Handler myHandler;
	private TimerTask task;
	private Timer timer;
	/**
	 * True only right after a suggestion is picked; any edit to the search text resets it, which
	 * switches btn_query from the detail screen to a keyword search.
	 */
	private boolean iskeysearch = false;
	private PointInterface point;
	private ViewPager viewpager_ad; // 滚动图片
	/**
	 * Mirrors the selected banner page; onPageSelected keeps it in step with currentADVIndex.
	 */
	private AtomicInteger viewpager_what; // 切换当前显示的图片
	private ADPagerAdapter adPagerAdapter;
	private ViewGroup group;
	/**
	 * One indicator dot per ad, rebuilt in updateAdv and recoloured in onPageSelected; its size
	 * must match advlist.
	 */
	private ArrayList<ImageView> imageViews=null;// 广告指示点图片
	private ArrayList<AdvModel> advlist = new ArrayList<AdvModel>();
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Latest autocomplete results. Each keyword reply replaces the list, so auto_selected always
	 * refers to the newest result set.
	 */
	private List<GolfModel> mgolflist;
	/**
	 * Accumulated collected courses across pages; cleared whenever paging restarts at page 1.
	 */
	private List<GolfModel> mList = null;
	private GolfCourseAdapter adapter;  
	private ListView lv_golflist;
    /**
     * pageno is the next page to request, getcounts the page size, and pageCount the total page
     * count from the last collect reply.
     */
    private int pageno = 1;
    private int getcounts = 10;
    private int pageCount=0;
    private int currentADVIndex = 0;
    private int ctype = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init creates the PointInterface used by every request, initAutoSearch
		// creates the Handler before any timer can fire, and initCollect creates mList before the
		// collect tab can be clicked.
		super.onCreate(savedInstanceState);
		AddXML(R.layout.main);
		init();
		setInitDate();
		initAutoSearch();
		initCollect();
		loadAdvData();
		// User info is fetched only for a logged-in user, because the request carries
		// CustomApp.app.uid.
		if(CustomApp.isLogin){
			getUserInfo();
		}
		// firstStart is cleared after the first check, so the version check runs once per app
		// process and not on every recreation of this screen.
		if(CustomApp.app.firstStart){
			checkVer();
			CustomApp.app.firstStart = false;
			
		}
	}
	/**
	 * Sends the version request with the client type; the reply is handled in the GETVERSION1
	 * branch of onFinish_Task.
	 */
	private void checkVer() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try{
			json.put("ino", ITaskConfig.GETVERSION1);
			json.put("ctype", ctype);
			jsonArray.put(json);
			// Unlike the other requests, this one shows a progress message while it runs.
			point.getDataWithMsg(jsonArray.toString(), getResources().getString(R.string.checking_ver));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获取用户的抵用券、优惠券、积分数据
	 */
	private void getUserInfo() {
		// The reply stores vouchers, points and the user model on CustomApp.app in onFinish_Task.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try{
			json.put("ino", ITaskConfig.GOLFUSERINFO);
			json.put("uid", CustomApp.app.uid);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Finds and wires the views, restores the saved city, and sets the query tab as the selected
	 * tab.
	 */
	private void init(){
		point = new PointInterface(this,this);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);
		district = (District)getIntent().getSerializableExtra("District");
		cityName = CustomApp.pre.getString("cityName");
		cityid = CustomApp.pre.getInt("cityid");
		if(cityid==0)cityid = 9;
		Log.d("point",cityid+"");
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so mMonth is stored 1-based to match the date strings built
		// in onDateSet.
		mMonth = c.get(Calendar.MONTH)+1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		tv_query = (TextView)findViewById(R.id.tv_query);
		tv_collect = (TextView)findViewById(R.id.tv_collect);
		tv_reservedate = (TextView)findViewById(R.id.tv_reservedate);
		tv_city_name = (TextView)findViewById(R.id.tv_city_name);
		// The city label prefers a District passed in the Intent, then the saved city name, then
		// the default string resource.
		if(district!=null){
			tv_city_name.setText(district.getName());
		}else if(cityName!=null && !cityName.equals("")){
			tv_city_name.setText(cityName);
		}else{
			tv_city_name.setText(R.string.city);
		}
		auto_search = (AutoCompleteTextView)findViewById(R.id.auto_search);
		// The adapter gets its list later through setmList in updateUIByData, once results arrive.
		auto_search_adapter = new GolfAutoCompleteAdapter(this, mgolflist);
		auto_search.setAdapter(auto_search_adapter);
		auto_search.addTextChangedListener(new TextWatcher() {				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		
			}				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				// Any edit invalidates a previous pick, so btn_query falls back to a keyword
				// search until a suggestion is chosen again.
				iskeysearch = false;
			}				
			@Override
			public void afterTextChanged(Editable s) {
				if(auto_search.getText().toString().length()>0){
					auto_search_clean.setVisibility(View.VISIBLE);
				}else {
					auto_search_clean.setVisibility(View.GONE);
				}
				// Text that is only whitespace schedules no search and cancels any pending one, so
				// a cleared field never sends an empty keyword.
				if(auto_search.getText().toString().trim().length()>0){
					refreshAutoGolfData();
				}else {
					if(timer!=null)timer.cancel();
				}
			}
		}); 
		auto_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// setText below fires the watcher, which clears iskeysearch and schedules a new
				// search. The timer is then cancelled and iskeysearch set last, so the pick
				// survives. A non-numeric city id would make parseInt throw here.
				auto_selected = arg2;
				auto_search.setText(mgolflist.get(auto_selected).getGname());
				timer.cancel();
				iskeysearch = true;
				cityName = mgolflist.get(auto_selected).getCityname();
				cityid = Integer.parseInt(mgolflist.get(auto_selected).getCityid());
				CustomApp.pre.saveString("cityName",cityName);
				CustomApp.pre.saveInt("cityid", cityid);
				tv_city_name.setText(cityName);
			}
		});
		lay_city = (RelativeLayout)findViewById(R.id.lay_city);
		lay_date = (RelativeLayout)findViewById(R.id.lay_date);
		lay_keyword = (RelativeLayout)findViewById(R.id.lay_keyword);
		lay_keyword_content = (LinearLayout)findViewById(R.id.lay_keyword_content);
		lay_query = (LinearLayout)findViewById(R.id.lay_query);
		lay_collect= (LinearLayout)findViewById(R.id.lay_collected);
		btn_query = (Button)findViewById(R.id.btn_query);
		btn_nearby = (Button)findViewById(R.id.btn_nearby);
		auto_search_clean = (ImageView)findViewById(R.id.auto_search_clean);
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		adPagerAdapter = new ADPagerAdapter(ReserveActivity.this,advlist);
		// Starts at page 0 to match the first banner page.
		viewpager_what = new AtomicInteger(0);
		viewpager_ad.setAdapter(adPagerAdapter);
		group = (ViewGroup)findViewById(R.id.viewGroup);
		imageViews = new ArrayList<ImageView>();
		viewpager_ad.setOnPageChangeListener(new GuidePageChangeListener());
		tv_query.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		lay_city.setOnClickListener(this);
		lay_date.setOnClickListener(this);
		lay_keyword.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		btn_nearby.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		auto_search_clean.setOnClickListener(this);
		// The query tab starts highlighted and the collect tab plain; onClick swaps these styles
		// when the tabs change.
		tv_query.setTextColor(getResources().getColor(R.color.blue));
		tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
		tv_collect.setTextColor(getResources().getColor(R.color.black));
		tv_collect.setBackgroundResource(0);
	}
	
	private void setInitDate() {
		Calendar currentDate = Calendar.getInstance();
		// Calendar is lenient by default, so day+1 rolls over: the 31st of a 31-day month becomes
		// the 1st of the next month.
		currentDate.set(Calendar.DAY_OF_MONTH,currentDate.get(Calendar.DAY_OF_MONTH)+1);
		// Forces the calendar to recompute its fields after the set, so the reads below see the
		// normalised date.
		currentDate.getTime();
		tv_reservedate.setText(currentDate.get(Calendar.YEAR)+"年"+(currentDate.get(Calendar.MONTH)+1)+"月"+currentDate.get(Calendar.DAY_OF_MONTH)+"日");
		// This keeps the current time of day, not midnight, unlike dates picked in the dialog.
		gdate = currentDate.getTimeInMillis();
	}
	public void initAutoSearch(){
		mgolflist = new ArrayList<GolfModel>();
		// The timer thread cannot touch views, so it posts a message that is handled here on the
		// UI thread.
		myHandler =new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0x111) {
					loadAutoGolfData();
				}
			}
		} ;
	}
	
	public void initCollect(){
		mList = new ArrayList<GolfModel>();
		// A custom loading layout with black text is used as the pull-to-refresh indicator of the
		// collect list.
		LoadingLayout footerLayout =  new LoadingLayout(this, 1, "", "", "",R.drawable.pulltorefresh_up_arrow,R.drawable.pulltorefresh_down_arrow, R.layout.pull_to_refresh_header);
		footerLayout.setTextColor(getResources().getColor(R.color.black));
		mPullRefreshListView  = new PullToRefreshListView(this,footerLayout);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts paging from page 1 and drops every page loaded so far.
				pageno = 1;
				mList.clear();
				loadData();
			}
		});

		lv_golflist = mPullRefreshListView.getRefreshableView();
		lv_golflist.setDivider(getResources().getDrawable(R.drawable.fgx));
		lv_golflist.setCacheColorHint(Color.TRANSPARENT);
		
	}
    public void loadAdvData(){
        JSONArray jsonArray = new JSONArray();
    	JSONObject json = new JSONObject();
    	try{
    		json.put("ino",ITaskConfig.ADVURLS);
    		jsonArray.put(json);
    		point.getData(jsonArray.toString());
    	}catch (JSONException e) {
			e.printStackTrace();
		}
    }
	/**
	 * Rebuilds the pager over the same advlist and adds one 20x20 dot per ad to group, with the
	 * first dot shown as focused.
	 */
	public void updateAdv(){
		adPagerAdapter = new ADPagerAdapter(ReserveActivity.this,advlist);
		viewpager_ad.setVisibility(View.VISIBLE);
		viewpager_ad.setAdapter(adPagerAdapter);
		imageViews=new ArrayList<ImageView>();
		for(int i = 0;i < advlist.size() ;i++){
			
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(5,5,5,5);
			imageViews.add(imageView);
			if (i == 0) {
				// 默认选中第一张图片
				imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
			} else {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_blur);
			}

			group.addView(imageViews.get(i));
		}
		
	}	
	private void loadData(){
		// Shows the refresh indicator at once; updataUI clears it when the page arrives.
		mPullRefreshListView.setRefreshing(true);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try{
			// Asks for one page of the user's collected courses. The saved location is sent as
			// well, presumably for distance ordering.
			json.put("ino",ITaskConfig.SELECTGOLFLIST_COLLECT);
			json.put("uid", CustomApp.app.uid);
			json.put("ulongitude", CustomApp.pre.getString("ulongitude"));
			json.put("ulatitude", CustomApp.pre.getString("ulatitude"));
			json.put("pageno", pageno);
			json.put("getcount", getcounts);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebinds a new adapter over the whole mList after each page, puts the list back into
	 * lay_collect and stops the refresh. setSelection then jumps to the first row of the new page:
	 * with pageno 3 and getcounts 10 that is row 20.
	 */
	private void updataUI(){
		adapter = new GolfCourseAdapter(ReserveActivity.this,mList,lv_golflist);
		lv_golflist.setAdapter(adapter);
		lay_collect.removeAllViews();
		lay_collect.addView(mPullRefreshListView);
		lv_golflist.setOnItemClickListener(new GolfItemListener());
		lv_golflist.setOnScrollListener(new InfoScrollListener());
		mPullRefreshListView.onRefreshComplete();
		lv_golflist.setSelection((pageno-1)*getcounts);
	}
    /**
     * Debounces typing: each change cancels the previous timer, so the keyword request fires only
     * after 2000 ms without another edit.
     */
    public void refreshAutoGolfData() {
		if(timer!=null)
			timer.cancel();
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 0x111;
				myHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 2000);
	}
	private void loadAutoGolfData() {
		// Hides the soft keyboard so the suggestion dropdown is not covered.
		InputMethodManager imm = (InputMethodManager) auto_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try{
			json.put("ino",ITaskConfig.KEYWORDSELECTGOLFLIST);
			json.put("gkeyword", auto_search.getText().toString().trim());
			jsonArray.put(json);
			// Sends the request without a progress dialog, so the user can keep typing.
			point.getDataWithoutDialog(jsonArray.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void updateUIByData(){
		// An empty or missing result leaves the current suggestions and dropdown as they are.
		if(mgolflist != null ){
			if(mgolflist.size() > 0 ){
				auto_search_adapter.setmList(mgolflist);
				auto_search_adapter.notifyDataSetChanged();
				auto_search.showDropDown();
			}
		}
	}
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		int c = ba.getC();
		if(c==ITaskConfig.STATUS_CODE_OK){
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.SELECTGOLFLIST_COLLECT:
				Analytic_Query aq_collect = (Analytic_Query)ba;
				List<GolfModel> collectlist = aq_collect.getList();
				pageCount = aq_collect.getPageCount();
				// Pages are appended, so mList grows by one page for each load.
				mList.addAll(collectlist);
				updataUI();
				break;
			case ITaskConfig.KEYWORDSELECTGOLFLIST:
				// A fresh list replaces the previous suggestions instead of merging with them.
				mgolflist = new ArrayList<GolfModel>();
				Analytic_Query aq_keysearch = (Analytic_Query)ba;
				List<GolfModel> keysearchlist = aq_keysearch.getList();
				mgolflist.addAll(keysearchlist);
				updateUIByData();
				break;
			case ITaskConfig.ADVURLS:
				Analytic_Query aq_adv = (Analytic_Query)ba;
				ArrayList<AdvModel> tmplist = aq_adv.getList();
				// Ads are appended; loadAdvData runs only from onCreate, so this happens once per
				// screen instance.
				advlist.addAll(tmplist);
				updateAdv();
				break;
			case ITaskConfig.GOLFUSERINFO:
				Analytic_Query aq_user = (Analytic_Query)ba;
				UserInfoModel m = (UserInfoModel)aq_user.getObj();
				CustomApp.app.uvantages = m.getUvantages();
				CustomApp.app.uintegral = m.getUintegral();
				CustomApp.app.userModel = m;
				break;
			case ITaskConfig.GETVERSION1:
				Analytic_Query aq_ver = (Analytic_Query)ba;
				VersionModel model = (VersionModel)aq_ver.getObj();
				if(CustomApp.app.isNewer(model.getVer())){
					// The download URL is the app's base URL plus the relative path returned by
					// the server.
					CustomApp.down_url = CustomApp.former_url + model.getUrl();
					CustomApp.showUpdateVerDialog(model.getVcontent(), this); 
				}
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches; each branch sets its target class before starting
		// it.
		Intent intent  = new Intent();
		switch (v.getId()) {
		case R.id.btn_right:
			CustomApp.app.callOther(this, "4000000000");
			break;
		case R.id.tv_query:
			lay_collect.setVisibility(View.GONE);
			lay_query.setVisibility(View.VISIBLE);
			tv_query.setTextColor(getResources().getColor(R.color.blue));
			tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
			tv_collect.setTextColor(getResources().getColor(R.color.black));
			tv_collect.setBackgroundResource(0);
			break;
		case R.id.tv_collect:
			// The collect tab needs a login; without one, only the login screen is opened and the
			// tabs stay as they are.
			if(CustomApp.isLogin){
				tv_collect.setTextColor(getResources().getColor(R.color.blue));
				tv_collect.setBackgroundResource(R.drawable.img_xuanzhong);
				tv_query.setTextColor(getResources().getColor(R.color.black));
				tv_query.setBackgroundResource(0);
				lay_collect.setVisibility(View.VISIBLE);
				lay_query.setVisibility(View.GONE);
				pageno = 1;
				mList.clear();
				loadData();
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.lay_city:
			intent.setClass(this, SelectCityActivity.class);
			// CLEAR_TOP reuses an existing SelectCityActivity in the task instead of stacking
			// another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("pageIndex", "ReserveActivity");
			startActivity(intent);
			break;
		case R.id.lay_date:
			// Opens the managed date dialog from onCreateDialog. The Activity caches it after the
			// first call, so its initial date is always taken from c.
			showDialog(1);
			break;
		case R.id.lay_keyword: 
			lay_keyword_content.setVisibility(View.GONE);
			auto_search.setVisibility(View.VISIBLE);
			auto_search.setFocusable(true);
			auto_search.requestFocus();
			InputMethodManager m = (InputMethodManager) auto_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.auto_search_clean:
			auto_search.setText("");
			iskeysearch = false;
			break;
		case R.id.btn_query:
			// After a picked suggestion this opens that course directly; otherwise it opens a
			// keyword search in NearbyCourseActivity with Flag 2. The city extra goes under the
			// key "ctiyid".
			if(iskeysearch){
				intent.setClass(this, GolfCourseDetailsActivity.class);
				intent.putExtra("model", mgolflist.get(auto_selected));
				intent.putExtra("gdate", gdate);
				Log.d("Point",gdate+"----------gdate");
			}else{
				intent.setClass(this, NearbyCourseActivity.class);
				intent.putExtra("Flag", 2);
				intent.putExtra("gkeyword", auto_search.getText().toString().trim());
				intent.putExtra("gdate", gdate);
				intent.putExtra("ctiyid", cityid);
			}
			startActivity(intent);
			break;
		case R.id.btn_nearby:
			intent.setClass(this, NearbyCourseActivity.class);
			// Flag 3 opens the nearby list without a keyword, date or city.
			intent.putExtra("Flag", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new DatePickerDialog(ReserveActivity.this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {				
				// Both dates are built as midnight strings, so only the day counts. DatePicker
				// months are 0-based, hence month+1, while mMonth is already 1-based.
				if(CustomApp.app.StringToDate(year+"-"+(month+1)+"-"+dayOfMonth+" 00:00:00")<CustomApp.app.StringToDate(mYear+"-"+mMonth+"-"+mDay+" 00:00:00")){
					Toast.makeText(ReserveActivity.this, "选择的日期不能小于当前日期", Toast.LENGTH_SHORT).show();
				}
				else{
					tv_reservedate.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
					// Picking today or later sets gdate to midnight of the picked day; an earlier
					// day only shows a toast and keeps the old date.
					gdate = CustomApp.app.StringToDate(year+"-"+(month+1)+"-"+dayOfMonth+" 00:00:00");
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}
	
	/**
	 * Embeds the given activity's window inside lay through the local activity manager with Flag
	 * 1. The fixed id "ReserveActivity" makes later calls reuse that slot, and lay is emptied
	 * first so only one view remains.
	 */
	public void LoadActivityGroup(Class<?> cls,LinearLayout lay){
		 try {
	        	// 必须把要跳转的View先清空掉 
	 			lay.removeAllViews(); 
	 			Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 			intent.putExtra("Flag", 1);
	 			lay.addView(getLocalActivityManager().startActivity("ReserveActivity", intent).getDecorView());
	         } catch (Exception e) {
	                 e.printStackTrace();
	         }	
	}
	/**
	 * Pages of the banner carousel: each page inflates an image view, loads the ad picture and
	 * opens the ad's target when tapped.
	 */
	public class ADPagerAdapter extends PagerAdapter{
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private ArrayList<AdvModel> advs;
		private DisplayImageOptions options;

		public ADPagerAdapter(Activity context,ArrayList<AdvModel> advs) {
			inflater = context.getLayoutInflater();
			this.advs = advs;
			imageLoader = ImageLoader.getInstance();
			// Missing or failed images show the default drawable. Images are cached in memory and
			// on disc, decoded as RGB_565 and faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
					.build();
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of throwing.
			return advs == null ? 0 : advs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.partner_item_image, view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// The image URL is built from the app host, the port and the ad's pic path.
			imageLoader.displayImage("http://" + CustomApp.host("203.0.113.29") + ":8080/Image/"+advs.get(position).getPic(),
					imageView, options,new AnimateFirstDisplayListener());
			// The model is kept on the view so the click handler can read the ad that was tapped.
			imageView.setTag(advs.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvModel model = (AdvModel) v.getTag();
					// atype 0 opens acontent as a URI, 1 passes it as an article id, and 2 reads
					// it as a JSON course stub; any other value does nothing.
					switch (model.getAtype()) {
					case 0:
						Uri uri = Uri.parse(model.getAcontent());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);						
						break;
					case 1:
						intent = new Intent(ReserveActivity.this,InformationDetailsActivity.class);
						intent.putExtra("aid", model.getAcontent());
						startActivity(intent);
						break;
					case 2:
						GolfModel gmodel = new GolfModel();
						try{
							// acontent must hold gid, gname and isonlinereserve; if any is missing
							// or the JSON is malformed, the exception is printed and nothing
							// opens.
							JSONObject jsonObject = new JSONObject(model.getAcontent());
							gmodel.setGid(jsonObject.getString("gid"));
							gmodel.setGname(jsonObject.getString("gname"));
							gmodel.setIsonlinereserve(jsonObject.getInt("isonlinereserve"));
							intent = new Intent(ReserveActivity.this,GolfCourseDetailsActivity.class);
							intent.putExtra("model", gmodel);
							intent.putExtra("gdate", gdate);
							startActivity(intent);
						}catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so equality of the two is
			// the match.
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every listener for the life of the
		 * process; the synchronized wrapper guards concurrent access.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first display of each URI fades in; later loads of the same URI appear
				// at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is first set to focus, and all but the selected one are then set to blur,
			// so only the dot at position ends up focused.
			currentADVIndex = position;
			viewpager_what.getAndSet(position);
			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setImageResource(
						R.drawable.banner_dian_focus);
				if (position != i) {
					imageViews.get(i)
							.setImageResource(
									R.drawable.banner_dian_blur);
				}
			}
			
		}

	}
	class GolfItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(ReserveActivity.this,GolfCourseDetailsActivity.class);
			// position indexes mList directly; the date picked on the query tab goes along with
			// the course.
			intent.putExtra("model", mList.get(position));
			intent.putExtra("gdate", gdate);
			Log.d("Point",gdate+"----------gdate");
			startActivity(intent);
		}
	}
	class InfoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last row visible.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 滚动到底部
				Log.d("Point",  "ddddddd"+pageno);
				// pageno is advanced first, so the check compares the next page with the total:
				// with pageCount 2 and page 2 shown, pageno becomes 3 and no request is sent.
				pageno++;
				//不是最后一页，确保加载更多数据
				if (pageCount >= pageno) {
					loadData();
				}

			}
		}
	}
}
