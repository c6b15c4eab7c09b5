/*
 * Shows one golf course's details screen and lets the user pick a play date and start time, see
 * prices for that slot, read and post comments, and toggle a favourite. Every server call goes as
 * a JSON array of request objects, each tagged with an "ino" task number, through point.getData.
 * The replies come back to onFinish_Task, which switches on the same task number and refreshes the
 * matching part of the screen. The date dialog, the time spinner and loadData all rebuild playTime
 * or priceListTime and then ask for prices again. Comment pages are appended to commentlist, and a
 * tappable footer asks for the next page.
 */
package com.meltalio.reserve;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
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
 * 球场详情
 * 
 * */
public class GolfCourseDetailsActivity extends BaseUIActivity  implements View.OnClickListener, TaskListener
{

    // ------------------------控件相关---------------------//

    private LinearLayout lay_map;

    /** 地图空白 */
    private LinearLayout lay_empty_map;

    /** 球场介绍,相应布局 */
    private LinearLayout lay_intro;

    /** 设置日期,时间,相应布局 */
    private RelativeLayout btn_setDate, btn_setTime;

    /** 设置日期图标,时间图标 */
    private TextView tv_setDate;

    /**
     * Despite its name this is a Spinner of start times; its selection drives SelectTime, which
     * requests prices for the chosen time.
     */
    private Spinner tv_setTime;

    /** 球场描述 */
    private TextView tv_detail;

    /** 球场描述评分 */
    private RatingBar comment_grade;

    /** 打出日期列表,评论列表 */
    private CompleteListView lv_reserve, lv_comment;

    /** 底部加载 */
    private LinearLayout mLayoutFooter;

    /** 评论数量,发表评论,评分 */
    private TextView tv_comment_num, tv_comment, tv_grade;

    /** 收藏,分享相应布局 */
    private LinearLayout lay_collect, lay_share;

    /**
     * Heart icon whose background updataCollectUI swaps according to collectFlag.
     */
    private ImageView btn_collect;

    /** 球场示意图 */
    private ImageView img_course_show;

    /**
     * Built in init with this activity as both context and listener; every request below goes
     * through its getData.
     */
    private PointInterface point;

    // ------------------------自定义属性------------------------//

    /** 球场图片地址 */
    private String urlString;

    /** 球场GPS */
    private String GPS = "";

    /** 评论列表分页数 */
    private int pageno = 1, getcount = 10;

    /**
     * 当前评论加载个数
     * */
    private int currentCount = 0, pageCount = 0;

    /** 场地信息,详情 */
    private GolfModel model = null, detailModel = null;

    /** 评论列表,价格列表 */
    private List<CommentModel> commentlist = null;

    /**
     * Prices for the current playTime; replaced by each price reply and cleared when a new date is
     * picked.
     */
    private List<GolfPriceModel> pricelist = null;

    /**
     * Lane data from the lane reply; stays null until that reply arrives and is passed as is to
     * the course picture screen.
     */
    private List<LanedModel> landlist = null;

    /**
     * Phone number taken from the details reply.
     */
    private String gtel = "";

    /**
     * Backing list for the time spinner, filled from the playtime string array resource.
     */
    private List<String> listTime;

    private ArrayAdapter<String> adapterTime;

    /**
     * Last time string picked in the spinner; the date dialog reuses it to build playTime for the
     * new date.
     */
    private String sprTimeResult = "";

    private boolean isRemove = false;

    private GolfPriceModel model_s = null, model_b = null;

    private CommentAdapter commentAdapter;

    private ReserveAdapter reserveAdapter;

    /** 评论实体,评论数量,评论等级 */
    private CommentedModel commentModel;

    /** 球场GPS集合,球场名称 */
    private List<String> listgps, names;

    /**
     * Play time in milliseconds; 0 means none was passed in. updataPriceListUI overwrites it from
     * playTime, so a saved and restored instance reopens on the last shown slot.
     */
    private long gdate = 0l;

    /** 收藏标志 */
    private int collectFlag;

    private ProgressDialog dialog = null;

    /**
     * Raw items of the playtime array before they are copied into listTime.
     */
    private String[] arrTime;

    /**
     * priceListTime holds a "year-month-day HH:mm:ss" string whose date part all later playTime
     * strings reuse; myweek is the weekday text shown beside the date and passed to
     * ReserveAdapter.
     */
    private String cityid = "", priceListTime, myweek;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_DIALOG = 0;
    /**
     * mYear, mMonth and mDay hold tomorrow, with a 1-based month. sYear, sMonth and sDay hold the
     * date picked in the dialog, also with a 1-based month.
     */
    private int mYear, mMonth, mDay, sYear, sMonth, sDay;

    /**
     * Calendar advanced to tomorrow in init; it is the source of mYear, mMonth and mDay.
     */
    private Calendar c;

    /** 打球时间 */
    public static String playTime;

    /** 判断是不是早球 */
    public static boolean isZaoQiu = true;

    /**
     * Sets up the layout, registers with ScreenManager, then init must run before loadData because
     * loadData reads model and priceListTime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AddXML(R.layout.golfcourse_details);
        ScreenManager.getScreenManager().pushActivity(this);

        init(savedInstanceState);
        loadData();
    }

    /**
     * Reads the course model and date from the saved state or the launching intent, binds the
     * views, works out the first priceListTime and playTime, and fills the time spinner.
     */
    private void init(Bundle savedInstanceState)
    {
        commentlist = new ArrayList<CommentModel>();
        point = new PointInterface(this, this);

        // After a restore the saved model and gdate win over the intent extras, so the last shown
        // slot is kept.
        if (savedInstanceState != null)
        {
            model = (GolfModel) savedInstanceState.getSerializable("model");
            gdate = savedInstanceState.getLong("gdate");
        }
        else
        {
            model = (GolfModel) getIntent().getSerializableExtra("model");
            gdate = getIntent().getLongExtra("gdate", 0l);
        }

        // model must be present here, because its name and city are read without a null check.
        String name = model.getGname();
        cityid = model.getCityid();
        if (cityid == null)
        {
            cityid = "";
        }

        // Titles longer than six characters are cut and marked, so a nine-character name shows its
        // first six characters followed by "...".
        if (name.length() > 6)
        {
            name = name.substring(0, 6) + "...";
        }
        tv_title.setText(name);
        // The right title button becomes a phone button; its click is handled in onClick.
        btn_right.setVisibility(View.VISIBLE);

        btn_right.setBackgroundResource(R.drawable.img_btn_phone);

        // listgps starts empty and gets the course's coordinates when details arrive; names holds
        // the single course name in the same order for the map screens.
        listgps = new ArrayList<String>();
        names = new ArrayList<String>();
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

        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_empty_map.setOnClickListener(this);
        lay_intro.setOnClickListener(this);
        btn_setDate.setOnClickListener(this);
        btn_setTime.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        img_course_show.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // Adding one to DATE lets the lenient Calendar roll over, so the 31st of a month becomes
        // the 1st of the next, and the year changes too in the last month.
        c = Calendar.getInstance();

        c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        mYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added here for display and strings, and one is
        // taken away again wherever getWeek or the date picker expect a 0-based month.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Without a passed date the first price query is for tomorrow at 06:00; otherwise the
        // passed millisecond value is formatted and used.
        if (gdate == 0)
        {
            priceListTime = mYear + "-" + mMonth + "-" + mDay + " " + "06:00:00";
            myweek = CustomApp.app.getWeek(mYear, mMonth - 1, mDay);
            tv_setDate.setText(mMonth + "月" + mDay + "日 " + myweek);
        }
        else
        {
            priceListTime = CustomApp.app.dateToString(gdate, 0) + ":00";
            myweek = CustomApp.app.getWeek(gdate);
            tv_setDate.setText(new Date(gdate).getMonth() + 1 + "月" + new Date(gdate).getDate() + "日 " + myweek);
        }
        Log.d("point", "priceListTime:" + priceListTime);

        // Spinner items come from the playtime resource; each is expected to be "HH:mm", because
        // SelectTime appends ":00" to it.
        arrTime = getResources().getStringArray(R.array.playtime);
        listTime = new ArrayList<String>();
        for (int i = 0; i < arrTime.length; i++)
        {
            listTime.add(arrTime[i]);
        }

        adapterTime = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTime);
        tv_setTime.setAdapter(adapterTime);
        // A Spinner also reports its first selection once it is laid out, so SelectTime runs at
        // start and sends a second price request for the default item.
        tv_setTime.setOnItemSelectedListener(new SelectTime());

        // Removing the last eight characters drops the time but keeps the trailing space, so the
        // date part is followed by "06:00:00".
        playTime = priceListTime.substring(0, priceListTime.length() - 8) + "06:00:00";

    }

    // 加载详情,球道,价格,评论,收藏状态
    private void loadData()
    {
        // Builds one batched request with five parts: details, lanes, prices, the first comment
        // page and the favourite flag. The detail and price replies each check whether the other
        // has arrived before the price rows are drawn.
        JSONArray jsonArray = new JSONArray();
        try
        {
            // 加载详情

            JSONObject golfdetailsJson = new JSONObject();
            golfdetailsJson.put("ino", ITaskConfig.GOLFDETAILS);
            golfdetailsJson.put("uid", CustomApp.app.uid);
            golfdetailsJson.put("gid", model.getGid());

            // 评论列表
            JSONObject golfcommentlistJson = new JSONObject();
            golfcommentlistJson.put("ino", ITaskConfig.GOLFCOMMENTLIST);
            golfcommentlistJson.put("uid", CustomApp.app.uid);
            golfcommentlistJson.put("gid", model.getGid());
            golfcommentlistJson.put("pageno", pageno);
            golfcommentlistJson.put("getcount", getcount);

            // 加载价格列表

            JSONObject golfpriceJson = new JSONObject();
            golfpriceJson.put("ino", ITaskConfig.GOLFPRICE1);
            golfpriceJson.put("gid", model.getGid());
            // The first price request uses priceListTime, which is either 06:00 tomorrow or the
            // passed-in gdate. Later price requests use playTime.
            golfpriceJson.put("ptime", CustomApp.app.StringToDate(priceListTime));

            // 球道列表

            JSONObject golflaneJson = new JSONObject();
            golflaneJson.put("ino", ITaskConfig.GOLFLANED);
            golflaneJson.put("gid", model.getGid());

            // 用户收藏状态

            JSONObject golfcollectJson = new JSONObject();
            golfcollectJson.put("ino", ITaskConfig.GETGOLFCOLLECTFLAG);
            golfcollectJson.put("uid", CustomApp.app.uid);
            golfcollectJson.put("gid", model.getGid());

            jsonArray.put(golfdetailsJson);
            jsonArray.put(golflaneJson);
            jsonArray.put(golfpriceJson);
            jsonArray.put(golfcommentlistJson);
            jsonArray.put(golfcollectJson);

            // A JSONException while building leaves the batch unsent, and only the stack trace is
            // printed.
            point.getData(jsonArray.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 加载球场评论列表
    private void loadDataCommentList()
    {
        // Asks for the comment page in pageno with getcount items; the reply is appended to
        // commentlist in onFinish_Task.
        try
        {
            JSONArray jsonArray = new JSONArray();
            JSONObject golfcommentlistJson = new JSONObject();
            golfcommentlistJson.put("ino", ITaskConfig.GOLFCOMMENTLIST);
            golfcommentlistJson.put("uid", CustomApp.app.uid);
            golfcommentlistJson.put("gid", model.getGid());
            golfcommentlistJson.put("pageno", pageno);
            golfcommentlistJson.put("getcount", getcount);

            jsonArray.put(golfcommentlistJson);
            point.getData(jsonArray.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // One Intent is shared by all branches; each branch sets either a target class or an
        // action before use.
        Intent intent = new Intent();
        switch (v.getId())
        {
            // Phone button: dials the fixed number through CustomApp.callOther.
            case R.id.btn_right:
                CustomApp.app.callOther(GolfCourseDetailsActivity.this, "4000000000");
                break;

            // Opens the full map with the same coordinates and names given to the embedded map.
            case R.id.lay_empty_map:
                intent.setClass(this, GolfCourseMapActivity.class);
                intent.putExtra("listgps", (Serializable) listgps);
                intent.putExtra("names", (Serializable) names);
                startActivity(intent);
                break;

            // landlist is null until the lane reply arrives, and it is passed as it is.
            case R.id.img_course_show:
                intent.setClass(this, GolfCourseShowActivity.class);
                intent.putExtra("landlist", (Serializable) landlist);
                startActivity(intent);
                break;

            // 收藏
            case R.id.lay_collect:

                // Logged-in users send a toggle request; others go to login with request code 5,
                // and onActivityResult then fetches the favourite flag again instead of toggling
                // it.
                if (CustomApp.isLogin)
                {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    try
                    {

                        // The server result (task 61) sets collectFlag; the heart icon is not
                        // changed before that reply.
                        json.put("ino", ITaskConfig.GOLFCOLLECT1);
                        json.put("uid", CustomApp.app.uid);
                        json.put("gid", model.getGid());
                        json.put("ctype", 0);

                        jsonArray.put(json);
                        point.getData(jsonArray.toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {

                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;

            // 分享
            case R.id.lay_share:
                // Shares plain text with the course name and place through the system chooser.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "球场名称：" + model.getGname() + "\n" + "球场地点：" + model.getGplace());
                startActivity(Intent.createChooser(intent, "分享"));
                break;

            // 球场介绍
            case R.id.lay_intro:

                // detailModel is null until the detail reply arrives.
                intent.setClass(this, GolfCourseIntroActivity.class);
                intent.putExtra("detailModel", detailModel);
                startActivity(intent);
                break;

            // 打出日期
            case R.id.btn_setDate:
                // Managed dialogs are made once by onCreateDialog and reused, so later openings
                // start from the date computed on the first opening.
                showDialog(DATE_DIALOG);
                break;

            // Tapping the row around the spinner opens the spinner itself.
            case R.id.btn_setTime:
                tv_setTime.performClick();
                break;

            // 发表评论
            case R.id.tv_comment:
                // Commenting needs a login; the login result only refreshes the favourite flag, so
                // the user taps comment again afterwards.
                if (CustomApp.isLogin)
                {
                    commentDialog();
                }
                else
                {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 5);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Builds the date picker, starting at tomorrow or at the passed gdate. Date.getYear counts
     * from 1900 and getMonth is 0-based, as DatePickerDialog expects.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        int year = 0, month = 0, day = 0;
        switch (id)
        {
            case DATE_DIALOG:
                if (gdate == 0)
                {
                    year = mYear;
                    month = mMonth - 1;
                    day = mDay;
                }
                else
                {
                    Date date = new Date(gdate);
                    year = date.getYear() + 1900;
                    month = date.getMonth();
                    day = date.getDate();
                }

                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
                    {
                        Log.d("Point", year + "-----" + (month + 1) + "====" + dayOfMonth);
                        // Both sides are turned into milliseconds at midnight. Because mYear,
                        // mMonth and mDay are tomorrow, picking today or any earlier day is
                        // rejected with a toast and nothing is reloaded.
                        if (CustomApp.app.StringToDate(year + "-" + (month + 1) + "-" + dayOfMonth + " " + "00:00:00") < CustomApp.app
                            .StringToDate(mYear + "-" + mMonth + "-" + mDay + " " + "00:00:00"))
                        {
                            Toast.makeText(GolfCourseDetailsActivity.this, "不能查看当前日期以前的数据", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // month from the picker is 0-based and goes straight to getWeek;
                            // sMonth is shifted to 1-based for strings and display.
                            myweek = CustomApp.app.getWeek(year, month, dayOfMonth);
                            sYear = year;
                            sMonth = month + 1;
                            sDay = dayOfMonth;
                            // Only the date part of priceListTime is used later, because
                            // SelectTime strips the last 8 characters, so midnight here is just a
                            // placeholder.
                            priceListTime = sYear + "-" + sMonth + "-" + sDay + " " + "00:00:00";
                            // playTime keeps the spinner's last time on the new date; if the time
                            // was "08:30", playTime ends in "08:30:00".
                            playTime = priceListTime.substring(0, priceListTime.length() - 8) + sprTimeResult + ":00";
                            if (pricelist != null)
                            {
                                // Old prices are dropped before the new request so they are not
                                // shown for the new date; the list showing them is told.
                                pricelist.clear();
                                if (reserveAdapter != null)
                                {
                                    reserveAdapter.notifyDataSetChanged();
                                }
                            }
                            // Requests prices for the new date and time; the reply replaces
                            // pricelist in onFinish_Task.
                            JSONArray jsonArray = new JSONArray();
                            JSONObject json = new JSONObject();
                            try
                            {
                                json.put("ino", ITaskConfig.GOLFPRICE1);
                                json.put("gid", model.getGid());
                                json.put("ptime", CustomApp.app.StringToDate(playTime));
                                jsonArray.put(json);

                                point.getData(jsonArray.toString());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // The date label is updated right away, before the price reply comes
                            // back.
                            tv_setDate.setText(sMonth + "月" + sDay + "日" + " " + myweek);
                        }

                    }

                }, year, month, day);

                break;
        }
        return dialog;
    }

    // 评论弹出窗
    private void commentDialog()
    {

        // Cleared on every opening so a rating from an earlier dialog cannot satisfy the submit
        // check.
        ratingString = "";
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.comment_dialog);

        final Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
        final TextView tv_comment_grade = (TextView) dialog.findViewById(R.id.tv_comment_grade);
        final TextView tv_num = (TextView) dialog.findViewById(R.id.tv_num);

        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar_grade);
        final EditText content = (EditText) dialog.findViewById(R.id.edit_content);

        // 评论内容监听
        content.addTextChangedListener(new TextWatcher()
        {

            // temp keeps the latest text from onTextChanged, so afterTextChanged can test its
            // length against the 70-character limit.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The counter shows the current length against 70, for example "12/70", and is
                // updated on every edit.
                tv_num.setText(s.length() + "/" + 70);
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                // When the text passes 70 characters, characters ending at the cursor are deleted,
                // the text is written back, and the cursor is put back at its old position.
                if (temp.length() > 70)
                {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    content.setText(s);
                    content.setSelection(tempSelection);
                }

            }
        });

        // 点击评论分数
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // The rating is stored as text, such as "3.5", and shown with the 分 suffix;
                // Float.valueOf parses it back on submit.
                ratingString = String.valueOf(rating);
                tv_comment_grade.setText(ratingString + "分");
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A post needs both a rating and text. With text but no rating the user is asked
                // for a rating, and with no text the user is asked for content.
                if (ratingString != null && !ratingString.equals("") && content.getText().toString() != null
                    && !content.getText().toString().equals(""))
                {

                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("ino", ITaskConfig.GOLFCOMMENT1);
                        json.put("uid", CustomApp.app.uid);
                        json.put("gid", model.getGid());
                        json.put("content", content.getText().toString());
                        // "type" is sent as the string "1" while "mark" is a number; the reply to
                        // this task refreshes the counts and restarts comment paging.
                        json.put("mark", Float.valueOf(ratingString));
                        json.put("type", "1");

                        jsonArray.put(json);
                        point.getData(jsonArray.toString());
                    }
                    catch (JSONException e)
                    {

                        e.printStackTrace();
                    }

                    // The dialog closes as soon as the request is handed off, before the reply.
                    dialog.dismiss();

                }
                else if (content.getText().toString() != null && !content.getText().toString().equals(""))
                {
                    Toast.makeText(GolfCourseDetailsActivity.this, "请选择评分", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(GolfCourseDetailsActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }

    /** 评论等级 */
    private String ratingString;

    /**
     * Activity组件加入Group中
     * 
     * @param cls
     * */
    public void LoadActivityGroup(Class<?> cls)
    {
        // Embeds the given activity's window in lay_map through the local activity manager,
        // handing it the same coordinates and names as the full map screen.
        try
        {
            // Old views are removed first so that repeated detail replies do not stack several
            // maps.
            lay_map.removeAllViews();
            Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("listgps", (Serializable) listgps);
            intent.putExtra("names", (Serializable) names);
            lay_map.addView(getLocalActivityManager().startActivity("SignInActivity", intent).getDecorView());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 5 with RESULT_OK is handled; a cancelled login sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        switch (requestCode)
        {
            // 用户登录
            case 5:
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        json.put("ino", ITaskConfig.GETGOLFCOLLECTFLAG);
                        json.put("uid", CustomApp.app.uid);
                        json.put("gid", model.getGid());

                        jsonArray.put(json);
                        point.getData(jsonArray.toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Replies without the OK status are ignored, so the screen keeps its previous state for that
     * part.
     */
    @Override
    public void onFinish_Task(BasicAnalytic ba)
    {
        if (ba.getC() == ITaskConfig.STATUS_CODE_OK)
        {
            switch (ba.getTaskNO())
            {
                case ITaskConfig.GOLFDETAILS:

                    // The detail result replaces model, so later gid, name and online-reserve
                    // reads use the server copy.
                    detailModel = (GolfModel) ((Analytic_Query) ba).getObj();
                    model = detailModel;
                    updataDetailsUI();
                    // Prices that came before the details are shown now (see the price reply).
                    if (pricelist != null)
                    {
                        updataPriceListUI();
                    }

                    break;

                case ITaskConfig.GOLFLANED:

                    landlist = ((Analytic_Query) ba).getList();

                    break;

                case ITaskConfig.GOLFPRICE1:

                    Analytic_Query priceaq = (Analytic_Query) ba;
                    // The old list is cleared before it is replaced, so an adapter still holding
                    // it shows no stale rows.
                    if (pricelist != null)
                    {
                        pricelist.clear();
                    }
                    pricelist = priceaq.getList();
                    // The rows need the details' supplier, so prices that come first wait for
                    // task 8.
                    if (detailModel != null)
                    {
                        updataPriceListUI();
                    }

                    break;

                case ITaskConfig.GOLFCOMMENTLIST:

                    Analytic_Query commentaq = (Analytic_Query) ba;
                    // currentCount is the size of this page only, and updataCommentListUI uses it
                    // to decide whether another page may exist.
                    pageCount = commentaq.getPageCount();
                    List<CommentModel> list = commentaq.getList();
                    currentCount = list.size();

                    // Pages are appended, so commentlist must be cleared whenever paging restarts
                    // from page 1, as posting a comment does.
                    commentlist.addAll(list);
                    updataCommentListUI();

                    break;

                case ITaskConfig.GETGOLFCOLLECTFLAG:
                    // Both this reply and the toggle reply carry an Integer flag, where 1 means
                    // favourited.
                    collectFlag = (Integer) ((Analytic_Query) ba).getObj();
                    updataCollectUI();

                    break;

                // 发表评论
                case ITaskConfig.GOLFCOMMENT1:
                    // The post reply carries updated totals, which are shown before the list
                    // reload.
                    Analytic_Query aq = (Analytic_Query) ba;
                    pageCount = aq.getPageCount();
                    commentModel = (CommentedModel) aq.getObj();
                    updataCommentUI();

                    // 添加评论后刷新
                    pageno = 1;
                    // Clearing here, together with pageno reset to 1, makes the reload start from
                    // an empty list, so the appended first page contains no duplicates.
                    commentlist.clear();
                    removeFooter();
                    loadDataCommentList();

                    break;

                // 收藏与取消收藏
                case ITaskConfig.GOLFCOLLECT1:
                    collectFlag = (Integer) ((Analytic_Query) ba).getObj();
                    updataCollectUI();

                    break;
            }
        }
    }

    private void updataDetailsUI()
    {
        // Coordinates are stored as "longitude,latitude" and appended, so each detail reply adds
        // another entry to listgps.
        GPS = detailModel.getGlongitude() + "," + detailModel.getGlatitude();
        listgps.add(GPS);
        // The server phone number is kept in gtel.
        gtel = detailModel.getGtel();

        // 球场评分
        comment_grade.setRating(Float.valueOf(detailModel.getGmark()));
        tv_grade.setText(detailModel.getGmark() + "分");
        tv_comment_num.setText(detailModel.getCommentCount() + "份点评");
        // 球场描述
        tv_detail.setText(detailModel.getGdetails());

        // The picture URL must be set before Init, because the download thread reads urlString.
        urlString = "http://" + CustomApp.host("203.0.113.10") + ":8080/Image/" + detailModel.getGolfPic();

        Init("正在调整界面,请稍等...");
        // 第一次切换界面
        LoadActivityGroup(AMapActivity.class);
    }

    // 加载评论后添加评论界面

    private void updataCommentListUI()
    {
        // A new adapter over the whole accumulated list is made for each page.
        commentAdapter = new CommentAdapter(this, commentlist, lv_comment);

        // The footer is kept only when a page came back with ten or more items; a shorter page
        // means the end was reached, and an empty page also shows a "no more data" toast.
        if (currentCount < 10 && currentCount > 0)
        {
            removeFooter();
        }
        else if (currentCount == 0)
        {
            Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
            removeFooter();
        }
        else
        {
            addFooter();
        }
        // The footer is decided before the adapter is attached.
        lv_comment.setAdapter(commentAdapter);
        // Scrolls to the first item of the newest page, once the new adapter is set. For example,
        // with page 3 and 10 per page, that is position 20.
        lv_comment.setSelection((pageno - 1) * getcount);

    }

    private void updataPriceListUI()
    {
        // 判断时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted in the same pattern as playTime so DateCompare can parse
        // both.
        String timeStr = simpleDateFormat.format(System.currentTimeMillis());
        int value = 0;

        try
        {
            // If either string fails to parse, value stays 0, the same-day bucket.
            value = DateCompare(timeStr, playTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // detailModel is already set by the detail result (task 8), as the callers wait for it; the
        // supplier fields come only from it.
        ReserveInfo info = new ReserveInfo(model.getGname(), model.getGid(), detailModel.getGsupplier(),
            detailModel.getGsuppliertel(), playTime);
        // Online reserving is on only when the model flag is exactly 1.
        boolean isOnlineReserve = false;
        if (model.getIsonlinereserve() == 1)
        {
            isOnlineReserve = true;
        }
        // gdate is updated to the slot on show, which onSaveInstanceState then keeps.
        gdate = CustomApp.app.StringToDate(playTime);
        // The adapter gets the day bucket, weekday, city and time in milliseconds with the price
        // rows.
        reserveAdapter = new ReserveAdapter(this, pricelist, lv_reserve, info, isOnlineReserve,
            value,myweek,cityid,gdate);
        lv_reserve.setAdapter(reserveAdapter);
        Log.d("Point", "-----...." + pricelist.size());
    }

    private void updataCommentUI()
    {
        // Refreshes the total and average from the post reply rather than from the detail model.
        tv_comment_num.setText(commentModel.getDataCount() + "份点评");
        comment_grade.setRating(Float.valueOf(commentModel.getGmark()));
        tv_grade.setText(commentModel.getGmark() + "分");

    }

    private void updataCollectUI()
    {
        // Any value other than 1, including the default 0 before a reply, shows the empty heart.
        if (collectFlag == 1)
        {
            btn_collect.setBackgroundResource(R.drawable.hongxin);
        }
        else
        {
            btn_collect.setBackgroundResource(R.drawable.heartxin);
        }
    }

    private void addFooter()
    {
        // Builds a clickable footer with a fixed image 80 pixels high.
        mLayoutFooter = new LinearLayout(this);
        mLayoutFooter.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutFooter.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.footer);

        mLayoutFooter.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80));
        mLayoutFooter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The footer asks for the next page and removes itself, and updataCommentListUI
                // adds a new one if that page is full.
                pageno += 1;
                loadDataCommentList();
                removeFooter();
            }
        });
        lv_comment.addFooterView(mLayoutFooter);
    }

    protected void removeFooter()
    {
        // Null-guarded so it can be called when no footer is attached, as posting a comment does.
        if (mLayoutFooter != null)
        {
            this.lv_comment.removeFooterView(mLayoutFooter);
        }
        // Setting the field to null lets addFooter and this method both test whether a footer is
        // present.
        mLayoutFooter = null;
    }

    private void Init(String msg)
    {
        // Shows a progress dialog that cannot be closed by touching outside, then starts the
        // thread that downloads the course picture.
        proDialog = new ProgressDialog(this);
        proDialog.setMessage(msg);
        proDialog.setIndeterminate(false);
        proDialog.setCanceledOnTouchOutside(false);
        // The thread is also the dialog's dismiss listener, so dismissing the dialog from the
        // thread is what puts the picture on screen.
        mThread = new ProcessThread();
        proDialog.setOnDismissListener(mThread);

        proDialog.show();
        mThread.start();
    }

    ProcessThread mThread;
    ProgressDialog proDialog;

    /**
     * Downloads the course picture off the UI thread into bitmap, then dismisses proDialog;
     * onDismiss sets the picture.
     */
    class ProcessThread extends Thread implements DialogInterface.OnDismissListener
    {

        Bitmap bitmap;

        @Override
        public void run()
        {
            // With no connection no download is tried and bitmap stays null, but the dialog is
            // still dismissed below.
            if (CustomApp.httputil.isConnectingToInternet())
            {
                byte[] data;
                try
                {
                    data = ImageService.getImage(urlString);

                    // An empty or null response leaves bitmap null.
                    if (data != null && data.length != 0)
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Dismissing here in every path makes sure the progress dialog always closes.
            proDialog.dismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {

            // The background is set even when bitmap is null.
            img_course_show.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * 选择具体打出时间
     * 
     * */
    class SelectTime implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d("Point", position + "-----SelectTime");
            // Reads the chosen "HH:mm" item and keeps it for the date dialog.
            sprTimeResult = tv_setTime.getSelectedItem().toString();
            // Uses the date part of priceListTime with the new time, so "08:30" gives the date
            // followed by " 08:30:00".
            playTime = priceListTime.substring(0, priceListTime.length() - 8) + sprTimeResult + ":00";
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            try
            {
                json.put("ino", ITaskConfig.GOLFPRICE1);
                json.put("gid", model.getGid());
                json.put("ptime", CustomApp.app.StringToDate(playTime));
                jsonArray.put(json);

                // Each selection sends a new price request; the reply replaces pricelist in
                // onFinish_Task.
                point.getData(jsonArray.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /***
     * java 日期比较
     * 
     * @param s1
     * @param s2
     * @return 0 同一天, 1 不足一天但日期不同, 2 相差一天以上不足两天, 3 相差两天及以上
     * @throws Exception
     *             异常
     */
    private int DateCompare(String s1, String s2) throws Exception
    {
        int value = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d1 = sdf.parse(s1);
        java.util.Date d2 = sdf.parse(s2);
        // The absolute gap in milliseconds is compared with whole days, so the result does not
        // depend on which argument is earlier.
        long v = Math.abs(d1.getTime() - d2.getTime());
        long oneday = 24 * 60 * 60 * 1000;
        if (v >= oneday && v < 2 * oneday)
        {// 差1天
            value = 2;
        }
        else if (v >= 2 * oneday)
        {// 两天及以上
            value = 3;
        }
        else
        {
            // Under one day apart, only the day-of-month is compared. Ten hours apart across
            // midnight gives 1, and a 30-hour gap gives 2 in the branch above.
            if (d1.getDate() != d2.getDate())// 是否同一天
                value = 1;
            else
                value = 0;
        }

        return value;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the model and the last play time in milliseconds; init reads both back.
        super.onSaveInstanceState(outState);
        outState.putSerializable("model", model);
        outState.putLong("gdate", gdate);
    }
}
