/*
 * Runs the booking home screen as a two-page ViewPager: a query page (city, date, keyword search
 * with suggestions, ad banner) and a favourites page with a pull-to-refresh, paged list. Each
 * server call is built as a one-element JSON array tagged with an "ino" task code and sent through
 * PointInterface. Results come back to onFinish_Task, which dispatches on that task number to
 * refresh the matching part of the screen. Keyword suggestions are debounced with a Timer whose
 * task posts to myHandler on the main thread. onCreate's order matters: init creates the views,
 * initAutoSearch creates the suggestion list and handler, and initCollect creates the favourites
 * list before any request can answer.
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

public class ReserveViewActivity extends BaseUIActivity implements TaskListener,
        View.OnClickListener {

    /**
     * Snapshot of "now" taken in init; its 0-based month seeds the date picker's initial
     * selection.
     */
    private Calendar c;

    /**
     * Chosen play date in epoch milliseconds, forwarded as "gdate" to every course screen opened
     * from here.
     */
    private long gdate = 0;
    /**
     * City id sent with the keyword query; 0 from preferences means none is stored and is replaced
     * by 9.
     */
    private int cityid = 0;
    private String cityName = "";

    /**
     * True only after a suggestion is picked and before the text is edited again; btn_query uses
     * it to choose between opening that course and a search.
     */
    private boolean iskeysearch = false;

    /**
     * Today's date with a 1-based month (mMonth), used as the lower bound when a picked date is
     * validated.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private LinearLayout lay_query;

    private TextView tv_reservedate;
    private TextView tv_city_name;
    private RelativeLayout lay_city;
    private RelativeLayout lay_date;
    private RelativeLayout lay_keyword;
    private LinearLayout lay_keyword_content;
    private Button btn_query;
    private Button btn_nearby;

    private AutoCompleteTextView auto_search;

    public Handler myHandler;

    private List<GolfModel> mgolflist;
    private GolfAutoCompleteAdapter auto_search_adapter;

    private District district;

    private ViewPager content_viewPager;

    private LinearLayout lay_collect;

    private TextView tv_query;
    private TextView tv_collect;

    private ListView lv_golflist;
    private GolfCourseAdapter adapter;

    /**
     * One indicator dot per ad, in the same order as advlist, so dot i matches banner page i.
     */
    private ArrayList<ImageView> imageViews = null;
    private ViewGroup group;

    private ArrayList<AdvModel> advlist = new ArrayList<AdvModel>();
    private ADPagerAdapter adPagerAdapter;

    private ViewPager viewpager_ad;
    private MyViewPagerLayout adv_layout;

    private List<GolfModel> mList = null;
    /**
     * Favourites paging: pageno is 1-based, getcounts items are asked for per page, pageCount is
     * the total the server reported.
     */
    private int pageno = 1;
    private int getcounts = 10;
    private int pageCount = 0;

    private PointInterface point;

    private ImageView auto_search_clean;

    /**
     * Holds the banner page last selected, written by GuidePageChangeListener.
     */
    private AtomicInteger viewpager_what;
    private Timer timer;
    private TimerTask task;
    /**
     * Index into mgolflist of the suggestion the user tapped.
     */
    private int auto_selected;
    /**
     * Client type sent with the version check request.
     */
    private int ctype = 1;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Builds the UI, sets the default date to tomorrow and fires the ad request; user info is
     * fetched only when logged in, and the version check runs once per app start because
     * firstStart is cleared right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AddXML(R.layout.reserve_view);
        init();

        setInitDate();

        initAutoSearch();
        initCollect();

        loadAdvData();

        if (CustomApp.isLogin)
            getUserInfo();
        if (CustomApp.app.firstStart) {
            checkVer();
            CustomApp.app.firstStart = false;
        }
    }

    /**
     * Every time the screen comes back it returns to the query page, so leaving for the login
     * screen from the favourites tab lands back on page 0.
     */
    public void onResume() {

        content_viewPager.setCurrentItem(0);

        super.onResume();
    }

    /**
     * Version check; its result is handled in the GETVERSION1 branch of onFinish_Task.
     */
    private void checkVer() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ino", ITaskConfig.GETVERSION1);
            json.put("ctype", ctype);
            jsonArray.put(json);
            point.getDataWithoutDialog(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the logged-in user's details; the reply fills uvantages and uintegral on
     * CustomApp.app.
     */
    private void getUserInfo() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ino", ITaskConfig.GOLFUSERINFO);
            json.put("uid", CustomApp.app.uid);
            jsonArray.put(json);
            point.getData(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the query and favourites pages, restores the saved city and hooks up every click and
     * text listener; it must run before setInitDate, which writes into tv_reservedate.
     */
    private void init() {
        point = new PointInterface(this, this);

        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.VISIBLE);

        tv_title.setText(R.string.app_name);
        btn_right.setBackgroundResource(R.drawable.img_btn_phone);

        // A District passed in the intent only changes the city label; cityid still comes from
        // preferences.
        district = (District) getIntent().getSerializableExtra("District");
        cityName = CustomApp.pre.getString("cityName");
        cityid = CustomApp.pre.getInt("cityid");

        if (cityid == 0) {
            cityid = 9;
        }

        Log.d("point", cityid + "");

        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so +1 gives the 1-based month used in the date strings
        // compared in onDateSet.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        content_viewPager = (ViewPager) findViewById(R.id.content_viewpager);
        // Both pages are inflated with no parent; ContentViewPagerAdapter places them as page 0
        // and page 1.
        lay_query = (LinearLayout) getLayoutInflater().inflate(
                R.layout.reserve_query, null);

        lay_collect = (LinearLayout) getLayoutInflater().inflate(
                R.layout.reserve_collect, null);

        tv_reservedate = (TextView) lay_query.findViewById(R.id.tv_reservedate);
        tv_city_name = (TextView) lay_query.findViewById(R.id.tv_city_name);

        if (district != null) {
            tv_city_name.setText(district.getName());
        } else {

            if (cityName != null && !cityName.equals(""))
                tv_city_name.setText(cityName);
            else
                tv_city_name.setText(R.string.city);
        }

        auto_search = (AutoCompleteTextView) lay_query
                .findViewById(R.id.auto_search);
        // mgolflist is still null here; initAutoSearch creates it later in onCreate and
        // updateUIByData hands the real list over through setmList.
        auto_search_adapter = new GolfAutoCompleteAdapter(this, mgolflist);

        auto_search.setAdapter(auto_search_adapter);

        auto_search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            // Any edit clears a picked suggestion, so btn_query falls back to a keyword search
            // once the text differs from the chosen course.
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                iskeysearch = false;
            }

            // The clear icon shows for any text, spaces included, but a lookup is scheduled only
            // for non-blank text; blank text cancels any pending lookup.
            public void afterTextChanged(Editable s) {
                if (auto_search.getText().toString().length() > 0) {
                    auto_search_clean.setVisibility(View.VISIBLE);
                } else {
                    auto_search_clean.setVisibility(View.GONE);
                }

                if (auto_search.getText().toString().trim().length() > 0) {
                    refreshAutoGolfData();
                } else {
                    if (timer != null)
                        timer.cancel();
                }
            }
        });

        // Order matters: setText fires the watcher, which clears iskeysearch and schedules a new
        // lookup, so the timer is cancelled and the flag is set only after setText.
        auto_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                auto_selected = arg2;

                auto_search.setText(mgolflist.get(auto_selected).getGname());
                timer.cancel();
                iskeysearch = true;

                // Picking a course also switches the current city to the course's city and stores
                // it, so the next launch shows that city.
                cityName = mgolflist.get(auto_selected).getCityname();
                cityid = Integer
                        .parseInt(mgolflist.get(auto_selected).getCityid());

                CustomApp.pre.saveString("cityName", cityName);
                CustomApp.pre.saveInt("cityid", cityid);

                tv_city_name.setText(cityName);

            }
        });

        lay_city = (RelativeLayout) lay_query.findViewById(R.id.lay_city);
        lay_date = (RelativeLayout) lay_query.findViewById(R.id.lay_date);

        lay_keyword = (RelativeLayout) lay_query.findViewById(R.id.lay_keyword);
        lay_keyword_content = (LinearLayout) lay_query
                .findViewById(R.id.lay_keyword_content);

        btn_query = (Button) lay_query.findViewById(R.id.btn_query);
        btn_nearby = (Button) lay_query.findViewById(R.id.btn_nearby);

        auto_search_clean = (ImageView) lay_query
                .findViewById(R.id.auto_search_clean);

        adv_layout = (MyViewPagerLayout) lay_query
                .findViewById(R.id.adv_layout);
        viewpager_ad = (ViewPager) lay_query.findViewById(R.id.viewpager_ad);
        adPagerAdapter = new ADPagerAdapter(this, advlist);
        viewpager_what = new AtomicInteger(0);
        viewpager_ad.setAdapter(adPagerAdapter);
        group = (ViewGroup) lay_query.findViewById(R.id.viewGroup);
        imageViews = new ArrayList<ImageView>();

        viewpager_ad.setOnPageChangeListener(new GuidePageChangeListener());

        adv_layout.setChild_viewpager(viewpager_ad);

        tv_query.setOnClickListener(this);
        tv_collect.setOnClickListener(this);

        lay_city.setOnClickListener(this);
        lay_date.setOnClickListener(this);
        lay_keyword.setOnClickListener(this);
        btn_query.setOnClickListener(this);
        btn_nearby.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        auto_search_clean.setOnClickListener(this);

        tv_query.setTextColor(getResources().getColor(R.color.blue));
        tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
        tv_collect.setTextColor(getResources().getColor(R.color.black));
        tv_collect.setBackgroundResource(0);

        // Page order here fixes the positions used by onPageSelected and by the
        // tv_query/tv_collect clicks: 0 is query, 1 is favourites.
        ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
        layoutList.add(lay_query);
        layoutList.add(lay_collect);

        content_viewPager.setAdapter(new ContentViewPagerAdapter(layoutList));
        content_viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        switch (position) {
                        case 0:
                            tv_query.setTextColor(getResources().getColor(
                                    R.color.blue));
                            tv_query.setBackgroundResource(R.drawable.img_xuanzhong);
                            tv_collect.setTextColor(getResources().getColor(
                                    R.color.black));
                            tv_collect.setBackgroundResource(0);
                            break;
                        case 1:
                            // Leaving the query page hides the keyboard that the keyword field may
                            // have opened.
                            InputMethodManager imm = (InputMethodManager) auto_search
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    auto_search.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            // Favourites need a user id, so a guest gets a prompt and the login
                            // screen, and the tab highlight stays on the query tab.
                            if (CustomApp.isLogin) {

                                tv_collect.setTextColor(getResources()
                                        .getColor(R.color.blue));
                                tv_collect.setBackgroundResource(R.drawable.img_xuanzhong);
                                tv_query.setTextColor(getResources().getColor(
                                        R.color.black));
                                tv_query.setBackgroundResource(0);

                                // Each visit to the favourites page reloads from page 1, clearing
                                // the old items first so they are not appended twice.
                                pageno = 1;
                                mList.clear();
                                loadData();
                            } else {

                                Toast.makeText(ReserveViewActivity.this,
                                        "请登录…", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent();
                                intent.setClass(ReserveViewActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);

                            }
                            break;
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
    }

    /**
     * Shows tomorrow's date and stores it in gdate. If today is the last day of a month, DATE
     * becomes 32 or similar and the lenient Calendar rolls it to the 1st of the next month.
     */
    private void setInitDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
        // getTime forces the calendar to normalise the rolled-over date before its fields are
        // read.
        cal.getTime();
        tv_reservedate.setText(cal.get(Calendar.YEAR) + "年"
                + (cal.get(Calendar.MONTH) + 1) + "月"
                + cal.get(Calendar.DAY_OF_MONTH) + "日");
        // gdate keeps the current time of day, unlike dates picked in the dialog, which are set to
        // midnight.
        gdate = cal.getTimeInMillis();
    }

    /**
     * Creates the suggestion list and the handler that timer threads post to, so the network call
     * and showDropDown run on the main thread.
     */
    public void initAutoSearch() {
        mgolflist = new ArrayList<GolfModel>();
        myHandler = new Handler() {

            public void handleMessage(Message msg) {

                // 273 is posted by the debounce timer in refreshAutoGolfData; 274 is posted by
                // updateUIByData once suggestions have arrived.
                if (msg.what == 273) {
                    loadAutoGolfData();
                }

                if (msg.what == 274) {
                    auto_search.showDropDown();
                }

            }

        };
    }

    /**
     * Builds the favourites list view without attaching it; updataUI adds it to lay_collect after
     * the first successful load.
     */
    public void initCollect() {
        mList = new ArrayList<GolfModel>();

        LoadingLayout footerLayout = new LoadingLayout(this,
                1, "", "", "",
                R.drawable.pulltorefresh_up_arrow,
                R.drawable.pulltorefresh_down_arrow,
                R.layout.pull_to_refresh_header);
        footerLayout.setTextColor(getResources().getColor(R.color.black));

        mPullRefreshListView = new PullToRefreshListView(this, footerLayout);

        // Pull-to-refresh restarts paging from page 1 and drops the items already shown.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        pageno = 1;
                        mList.clear();
                        loadData();

                    }
                });

        lv_golflist = mPullRefreshListView.getRefreshableView();
        // The divider drawable is drawn between favourite rows.
        lv_golflist.setDivider(getResources().getDrawable(R.drawable.fgx));
        // With a transparent cache colour hint the list background stays visible while scrolling.
        lv_golflist.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Requests banner ads; the reply is appended to advlist and shown by updateAdv.
     */
    public void loadAdvData() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ino", ITaskConfig.ADVURLS);
            jsonArray.put(json);
            point.getData(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the banner adapter so the pager picks up the new advlist, then adds one indicator
     * dot per ad to group, with the first shown as focused.
     */
    public void updateAdv() {

        adPagerAdapter = new ADPagerAdapter(this, advlist);
        viewpager_ad.setVisibility(View.VISIBLE);
        viewpager_ad.setAdapter(adPagerAdapter);

        imageViews = new ArrayList<ImageView>();

        // 广告栏小点
        for (int i = 0; i < advlist.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 20×20 px with 5 px padding on every side.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 5, 5, 5);
            imageViews.add(imageView);
            if (i == 0) {
                // 默认选中的是第一张图片，显示小白点
                imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
            } else {
                imageViews.get(i).setImageResource(R.drawable.banner_dian_blur);
            }
            group.addView(imageViews.get(i));

        }

    }

    /**
     * Asks for one page of favourites, sorted by the stored user position; setRefreshing shows the
     * spinner, which updataUI stops when the page arrives.
     */
    private void loadData() {
        mPullRefreshListView.setRefreshing(true);
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ino", ITaskConfig.SELECTGOLFLIST_COLLECT);
            json.put("uid", CustomApp.app.uid);
            json.put("ulongitude", CustomApp.pre.getString("ulongitude"));
            json.put("ulatitude", CustomApp.pre.getString("ulatitude"));
            json.put("pageno", pageno);
            json.put("getcount", getcounts);
            jsonArray.put(json);
            point.getData(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the whole mList to a new adapter after each page arrives and attaches the pull list
     * to the favourites page.
     */
    private void updataUI() {

        adapter = new GolfCourseAdapter(this, mList, lv_golflist);

        lv_golflist.setAdapter(adapter);

        // Removing first keeps mPullRefreshListView from being added while it still has a parent,
        // which Android rejects with an exception.
        lay_collect.removeAllViews();

        lay_collect.addView(mPullRefreshListView);

        lv_golflist.setOnItemClickListener(new GolfItemListener());

        lv_golflist.setOnScrollListener(new InfoScrollListener());

        mPullRefreshListView.onRefreshComplete();
        // Scrolls to the first item of the newest page: with pageno 3 and getcounts 10 the list
        // jumps to position 20.
        lv_golflist.setSelection((pageno - 1) * getcounts);

    }

    /**
     * Opens the tapped favourite's details with the chosen play date.
     */
    class GolfItemListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
            Intent intent = new Intent(ReserveViewActivity.this,
                    GolfCourseDetailsActivity.class);

            intent.putExtra("model", mList.get(position));
            intent.putExtra("gdate", gdate);

            Log.d("Point", gdate + "----------gdate");

            startActivity(intent);
        }

    }

    /**
     * Debounces typing: each change cancels the pending timer and schedules the lookup 2000 ms
     * later, so only a 2-second pause sends a request.
     */
    public void refreshAutoGolfData() {
        if (timer != null)
            timer.cancel();
        // A cancelled Timer cannot take new tasks, so a fresh one is created on every call.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 273;
                myHandler.sendMessage(message);
            }
        };

        timer.schedule(task, 2000);
    }

    /**
     * Hides the keyboard, then sends the trimmed text as the keyword query without a progress
     * dialog; the answer arrives in the KEYWORDSELECTGOLFLIST branch.
     */
    private void loadAutoGolfData() {
        InputMethodManager imm = (InputMethodManager) auto_search.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);

        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ino", ITaskConfig.KEYWORDSELECTGOLFLIST);
            json.put("gkeyword", auto_search.getText().toString().trim());
            jsonArray.put(json);
            point.getDataWithoutDialog(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With at least one match, hands the list to the suggestion adapter and, 200 ms later, posts
     * message 274 so the dropdown opens on the main thread. An empty result leaves the old
     * suggestions as they were.
     */
    public void updateUIByData() {
        if (mgolflist != null && mgolflist.size() > 0) {

            auto_search_adapter.setmList(mgolflist);

            auto_search_adapter.notifyDataSetChanged();

            Timer showTimer = new Timer();
            TimerTask showTimerTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 274;
                    myHandler.sendMessage(message);
                }
            };

            showTimer.schedule(showTimerTask, 200);

        }

    }

    /**
     * Callback for every request made through point; replies whose status is not STATUS_CODE_OK
     * are ignored, and each branch casts to Analytic_Query before reading the list or object.
     */
    @Override
    public void onFinish_Task(BasicAnalytic ba) {
        int c = ba.getC();

        if (c == ITaskConfig.STATUS_CODE_OK) {
            int type = ba.getTaskNO();
            switch (type) {

            case ITaskConfig.SELECTGOLFLIST_COLLECT:
                Analytic_Query aq_collect = (Analytic_Query) ba;
                List<GolfModel> collectlist = aq_collect.getList();
                pageCount = aq_collect.getPageCount();
                // Favourites are appended, so page 2 follows page 1 in mList; refresh and tab
                // entry clear the list beforehand.
                mList.addAll(collectlist);
                updataUI();
                break;
            case ITaskConfig.GOLFUSERINFO:
                Analytic_Query aq_user = (Analytic_Query) ba;
                UserInfoModel m = (UserInfoModel) aq_user.getObj();
                CustomApp.app.uvantages = m.getUvantages();
                CustomApp.app.uintegral = m.getUintegral();
                break;
            case ITaskConfig.KEYWORDSELECTGOLFLIST: // 关键字查询

                Analytic_Query aq_keysearch = (Analytic_Query) ba;
                List<GolfModel> keysearchlist = aq_keysearch.getList();

                // The old suggestion list is replaced, not cleared, so auto_selected now indexes
                // into the new list.
                mgolflist = new ArrayList<GolfModel>();
                mgolflist.addAll(keysearchlist);

                updateUIByData();

                break;
            case ITaskConfig.ADVURLS:
                Analytic_Query aq_adv = (Analytic_Query) ba;
                ArrayList<AdvModel> tmplist = aq_adv.getList();
                // Ads are appended to advlist, which the new adapter in updateAdv then shows.
                advlist.addAll(tmplist);
                updateAdv();
                break;
            case ITaskConfig.GETVERSION1:
                Analytic_Query aq_ver = (Analytic_Query) ba;
                VersionModel model = (VersionModel) aq_ver.getObj();
                if (CustomApp.app.isNewer(model.getVer())) {
                    // The download address is former_url followed by the relative path the server
                    // returned.
                    CustomApp.down_url = CustomApp.former_url + model.getUrl();
                    // ismupdate equal to 1 selects the forced-update dialog; any other value shows
                    // the optional one.
                    if (model.getIsmupdate() == 1) {
                        CustomApp.showForceUpdateVerDialog(model.getVcontent(),
                                this);
                    } else {
                        CustomApp.showUpdateVerDialog(model.getVcontent(), this);
                    }
                }
                break;

            }
        }

    }

    /**
     * Only resultCode 9 is handled, whatever the request code; the city is read back from
     * preferences rather than from the returned intent, and an empty name resets both label and id
     * to the defaults.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 9) {
            cityName = CustomApp.pre.getString("cityName");
            cityid = CustomApp.pre.getInt("cityid");
            if (cityName == null || cityName.length() == 0) {
                cityName = "城市";
                cityid = 9;
            }

            tv_city_name.setText(cityName);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One shared intent is filled per case; only the cases that call startActivity use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.btn_right:
            CustomApp.app.callOther(this, "4001234567");
            break;
        case R.id.tv_query:

            content_viewPager.setCurrentItem(0);

            break;

        case R.id.tv_collect:

            content_viewPager.setCurrentItem(1);

            break;

        // The city picker is opened with request code 8, and its choice comes back through
        // onActivityResult.
        case R.id.lay_city:

            intent.setClass(this, SelectCityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageIndex", "ReserveActivity");

            startActivityForResult(intent, 8);

            break;
        case R.id.lay_date:
            // Shows dialog id 1, which onCreateDialog builds as the date picker.
            showDialog(1);

            break;
        // Replaces the static keyword row with the editable search field, focuses it and toggles
        // the soft keyboard.
        case R.id.lay_keyword:
            lay_keyword_content.setVisibility(View.GONE);
            auto_search.setVisibility(View.VISIBLE);
            auto_search.setFocusable(true);
            auto_search.requestFocus();

            InputMethodManager m = (InputMethodManager) auto_search.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            break;

        case R.id.auto_search_clean:
            auto_search.setText("");
            iskeysearch = false;

            break;

        case R.id.btn_query:

            // With a picked suggestion, btn_query opens that course directly; otherwise it opens
            // NearbyCourseActivity with Flag 2, the trimmed keyword (possibly empty), the date and
            // the city id under the key "ctiyid".
            if (iskeysearch) {
                intent.setClass(this, GolfCourseDetailsActivity.class);

                intent.putExtra("model", mgolflist
                        .get(auto_selected));
                intent.putExtra("gdate", gdate);

                Log.d("Point", gdate + "----------gdate");

            } else {
                intent.setClass(this, NearbyCourseActivity.class);
                intent.putExtra("Flag", 2);
                intent.putExtra("gkeyword", auto_search.getText().toString()
                        .trim());
                intent.putExtra("gdate", gdate);
                intent.putExtra("ctiyid", cityid);
            }

            startActivity(intent);

            break;

        // Flag 3 opens NearbyCourseActivity with no keyword, date or city.
        case R.id.btn_nearby:
            intent.setClass(this, NearbyCourseActivity.class);
            intent.putExtra("Flag", 3);

            startActivity(intent);

            break;

        default:
            break;
        }

    }

    /**
     * Builds the date picker for any dialog id, starting at the date held in c; DatePickerDialog
     * uses a 0-based month, which matches c.get(Calendar.MONTH).
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                            int dayOfMonth) {

                        // Both dates are turned into numbers through StringToDate at midnight. The
                        // picker's month is 0-based, so it gets +1, while mMonth is already
                        // 1-based; a day before today is rejected with a toast and gdate is left
                        // as it was.
                        if ((CustomApp.app.StringToDate(year + "-"
                                + (month + 1) + "-" + dayOfMonth
                                + " 00:00:00")) < (CustomApp.app
                                .StringToDate(mYear + "-" + mMonth + "-"
                                        + mDay + " 00:00:00"))) {

                            Toast.makeText(ReserveViewActivity.this,
                                    "选择的日期不能小于当前日期", Toast.LENGTH_SHORT).show();

                        } else {
                            tv_reservedate.setText(year + "年" + (month + 1) + "月"
                                    + dayOfMonth + "日");
                            // Stores midnight of the picked day as the new play date.
                            gdate = CustomApp.app.StringToDate(year + "-"
                                    + (month + 1) + "-" + dayOfMonth
                                    + " 00:00:00");

                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        return dialog;
    }

    /**
     * Clears lay, starts cls inside the LocalActivityManager under the id "ReserveActivity" with
     * extra Flag 1, and shows its window's decor view in lay. Any exception is only printed, so
     * lay can be left empty.
     */
    public void LoadActivityGroup(Class<?> cls, LinearLayout lay) {
        try {
            lay.removeAllViews();

            Intent intent = new Intent(this, cls)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("Flag", 1);
            lay.addView(getLocalActivityManager().startActivity(
                    "ReserveActivity", intent).getDecorView());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner pager: one page per AdvModel in advs, each an image loaded from the server's image
     * path with a click action chosen by the ad's type.
     */
    public class ADPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<AdvModel> advs;

        private DisplayImageOptions options;
        private ImageLoader imageLoader;

        public ADPagerAdapter(Activity activity, ArrayList<AdvModel> advModels) {
            inflater = activity.getLayoutInflater();
            this.advs = advModels;
            imageLoader = ImageLoader.getInstance();
            // Missing or failed images show default_img, and RGB_565 halves memory per pixel
            // compared with ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_img)
                    .showImageOnFail(R.drawable.default_img) // 加载失败
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true) // 是否缓存都内存中
                    .cacheOnDisc(true) // 是否缓存到sd卡
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                    .build();
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return advs == null ? 0 : advs.size();
        }

        /**
         * The image URL is the fixed host and port followed by the ad's picture name; the model is
         * kept as the view's tag so the click handler can read it.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.partner_item_image,
                    view, false);

            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);

            imageLoader.displayImage("http://" + CustomApp.host("203.0.113.10") + ":8080/Image/"
                    + advs.get(position).getPic(), imageView, options,
                    new AnimateFirstDisplayListener());

            imageView.setTag(advs.get(position));

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AdvModel model = (AdvModel) v.getTag();

                    // atype 0 opens acontent as a URL in a viewer, 1 opens the information screen
                    // with acontent as "aid", 2 parses acontent as JSON with gid, gname and
                    // isonlinereserve; other values do nothing.
                    switch (model.getAtype()) {
                    case 0:
                        // 网页
                        Uri uri = Uri.parse(model.getAcontent());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        break;
                    case 1:
                        // 资讯
                        intent = new Intent(ReserveViewActivity.this,
                                InformationDetailsActivity.class);
                        intent.putExtra("aid", model.getAcontent());
                        startActivity(intent);

                        break;
                    case 2:
                        // 球场
                        GolfModel gmodel = new GolfModel();

                        // A missing key or bad JSON is only printed, and no screen opens.
                        try {
                            JSONObject jsonObject = new JSONObject(model
                                    .getAcontent());
                            gmodel.setGid(jsonObject.getString("gid"));
                            gmodel.setGname(jsonObject.getString("gname"));
                            gmodel.setIsonlinereserve(jsonObject
                                    .getInt("isonlinereserve"));

                            intent = new Intent(ReserveViewActivity.this,
                                    GolfCourseDetailsActivity.class);
                            intent.putExtra("model", gmodel);
                            intent.putExtra("gdate", gdate);
                            startActivity(intent);
                        } catch (JSONException e) {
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

        /**
         * Each page is keyed by its own view, the object that instantiateItem returns.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * The adapter saves no state, so pages are rebuilt from advs after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Adds a 500 ms fade the first time a given image URI is shown. The URI list is static, so it
     * is shared by every adapter for the life of the process.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * A synchronized list, so loader callbacks on different threads can add to it and read it
         * together.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Keeps the indicator dots in step with the banner: after the loop only the dot at the
     * selected position shows banner_dian_focus.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            viewpager_what.getAndSet(position);
            // Every dot is first set to focused, then each one not at the selected position is set
            // back to blurred.
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setImageResource(
                        R.drawable.banner_dian_focus);
                if (position != i) {
                    imageViews.get(i).setImageResource(
                            R.drawable.banner_dian_blur);
                }
            }

        }

    }

    /**
     * Loads the next favourites page when scrolling stops with the last row visible.
     */
    class InfoScrollListener implements AbsListView.OnScrollListener {

        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }

        /**
         * pageno goes up on each stop at the bottom, but a request is sent only while pageno is
         * within pageCount. With pageCount 3 and pageno 3, pageno becomes 4 and nothing is loaded.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {

                Log.d("Point", "ddddddd" + pageno);
                pageno = pageno + 1;
                if (pageCount >= pageno) {
                    loadData();
                }

            }

        }
    }

}
