/*
 * Shows golf activities in three tabs, each a pull-to-refresh list on its own ViewPager page,
 * above an ad banner pager. Tab index 0, 1 and 2 map to activity type 2, 4 and 3. Each type's rows
 * are cached in dataMap under the type as a string, so returning to a filled tab rebinds the cache
 * instead of fetching. loadData and loadAdvData send JSON requests through PointInterface and
 * queue each request in asked. onFinish_Task takes the requests back in order, appends each answer
 * to the matching list and calls updataUI or updateAdv. actype, currentIndex and pageno are shared
 * by the tab switch, scroll, refresh and response paths, and each path that switches tabs keeps
 * them in step.
 */
package com.meltalio.golfactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.AdvModel;
import com.meltalio.model.GolfActivityModel;
import com.meltalio.model.GolfModel;
import com.meltalio.reserve.GolfCourseDetailsActivity;
import com.meltalio.reserve.MyViewPagerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the TaskListener handed to PointInterface, so network answers arrive in
 * onFinish_Task, and as the click listener for the tab strip and the right title button.
 */
public class GolfActivityActivity extends BaseUIActivity implements View.OnClickListener, TaskListener{
	private ViewPager content_viewPager;
	private LinearLayout lay_bank, lay_tourism, lay_training;
	private TextView tv_training;
	private TextView tv_bank, tv_tourism;
	/**
	 * These arrays copy the view fields while those are still null; init fills each slot by index
	 * with findViewById, using lay_id and tv_id in the same order: 0 tourism, 1 bank, 2 training.
	 */
	private LinearLayout[] lay = { lay_tourism, lay_bank,lay_training };
	private int[] lay_id = { R.id.lay_tourism, R.id.lay_bank ,R.id.lay_training};
	private TextView[] tv = { tv_tourism, tv_bank ,tv_training};
	private int[] tv_id = { R.id.tv_tourism, R.id.tv_bank ,R.id.tv_training};
	/**
	 * layouts, pullToRefreshListViews and listViews each get one entry per tab, added in tab index
	 * order, so currentIndex indexes all three.
	 */
	private List<LinearLayout> layouts;
	private List<PullToRefreshListView> pullToRefreshListViews;
	private List<ListView> listViews;
	private GolfActivityAdapter pagerAdapter;

	/******************************** 广告创意区 *************************************/
	private ViewPager viewpager_ad;
	private ViewGroup group;
	private ArrayList<ImageView> imageViews = null;
	private ADPagerAdapter adPagerAdapter;
	private RelativeLayout lay_adv_bottom;
	/**
	 * Index of the selected ad page, written by GuidePageChangeListener.
	 */
	private AtomicInteger viewpager_what;
	private MyViewPagerLayout adv_layout;
	private ArrayList<AdvModel> advlist = new ArrayList<AdvModel>();
	/**
	 * Builds one image page per ad in the list it was given; updateAdv makes a new adapter each
	 * time advlist grows.
	 */
	public class ADPagerAdapter extends PagerAdapter {
		private ArrayList<AdvModel> advs;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		
		public ADPagerAdapter(Activity acti, ArrayList<AdvModel> advs) {
			inflater = acti.getLayoutInflater();
			this.advs = advs;
			imageLoader = ImageLoader.getInstance();
			// Empty or failed URIs show default_img; images are cached in memory and on disc,
			// scaled exactly to the view, decoded as RGB_565 and faded in over 300 ms.
			options=new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img)
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300))
					.build();
		}

		@Override
		public int getCount() {
			return advs == null ? 0 : advs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching; addView below puts it at index 0 of the pager.
			View imageLayout = inflater.inflate(R.layout.partner_item_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// The image URL is the host, port 8080, /Image/ and then the ad's pic value.
			imageLoader.displayImage("http://" + CustomApp.host("203.0.113.10") + ":8080/Image/"+ advs.get(position).getPic(),imageView, options, new AnimateFirstDisplayListener());
			// The model rides on the view's tag so the click handler reads the ad this page shows.
			imageView.setTag(advs.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AdvModel model = (AdvModel) v.getTag();
					// atype picks the action: 0 opens acontent as a URI with ACTION_VIEW, 1 opens
					// activity details with acontent as aid, 2 reads acontent as course JSON; any
					// other value does nothing.
					switch (model.getAtype()) {
					case 0:
						Uri uri = Uri.parse(model.getAcontent());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(intent);
						break;
					case 1:
						Intent intent1 = new Intent(GolfActivityActivity.this, GolfActivityDetailsActivity.class);
						intent1.putExtra("aid", model.getAcontent());
						startActivity(intent1);
						break;
					case 2:
						GolfModel gmodel = new GolfModel();
						try {
							// acontent must be a JSON object with gid, gname and isonlinereserve;
							// if a key is missing or the text is not JSON, the stack trace is
							// printed and no screen opens.
							JSONObject jsonObject = new JSONObject(model.getAcontent());
							gmodel.setGid(jsonObject.getString("gid"));
							gmodel.setGname(jsonObject.getString("gname"));
							gmodel.setIsonlinereserve(jsonObject.getInt("isonlinereserve"));
							Intent intent2 = new Intent(GolfActivityActivity.this, GolfCourseDetailsActivity.class);
							intent2.putExtra("model", gmodel);
							// gdate is tomorrow's time in millis, set in init.
							intent2.putExtra("gdate", gdate);
							startActivity(intent2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
			view.addView(imageLayout, 0);
			// The page view itself is the key object, so isViewFromObject matches by equality and
			// destroyItem can remove it directly.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so pages are rebuilt from advs.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
	 * static and synchronized, shared by every instance, so a URI seen once is not animated again
	 * while the process lives. Null bitmaps are skipped.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	/******************************** 广告创意区 *************************************/
	
	private PointInterface point;
	/**
	 * Page to request next, counted from 1; reset to 1 on a tab switch or refresh, and raised by
	 * scrolling and by updataUI.
	 */
	private int pageno = 1;
	/**
	 * Rows per page, sent as getcount and used to turn row counts into pages.
	 */
	private int getcount = 10;
	private int currentCount = 0;
	/**
	 * Total pages of the tab on screen; scrolling stops asking for more once pageno reaches it.
	 */
	private int pageCount = 0;
	/** Each tab's own page count, by tab index; updataUI takes the shown tab's. */
	private int[] pageCounts = new int[lay_id.length];
	/**
	 * Activity type of the shown tab; starts at 2, matching tab 0.
	 */
	private int actype = 2;
	private int currentIndex = 0;
	private long gdate;
	private String tmpkey = "";
	private ArrayList<GolfActivityModel> mList;
	/**
	 * Row lists keyed "2", "4" and "3". Each list is created once in init and shared with its
	 * tab's adapter, so rows appended here show after notifyDataSetChanged.
	 */
	private HashMap<String, ArrayList<GolfActivityModel>> dataMap;
	/**
	 * The requests not yet answered, oldest first: the network layer answers them one by one in
	 * that order, each with one onFinish_Task call, failures included.
	 */
	private LinkedList<JSONObject> asked = new LinkedList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first, because loadData reads pullToRefreshListViews, point and
		// currentIndex, which are all set there.
		AddXML(R.layout.golf_activity);
		init();
		loadData();
	}

	private void init() {
		Calendar c = Calendar.getInstance();
		// Tomorrow at the current time of day; Calendar rolls month and year over, so the 31st of
		// a 31-day month becomes the 1st.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
		c.getTime();
		gdate = c.getTimeInMillis();
		point = new PointInterface(this, this);

		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.golf_activity);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);

		dataMap = new HashMap<String, ArrayList<GolfActivityModel>>();
		mList = new ArrayList<GolfActivityModel>();
		tv_tourism = (TextView) findViewById(R.id.tv_tourism);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_training = (TextView) findViewById(R.id.tv_training);
		content_viewPager = (ViewPager) findViewById(R.id.content_viewpager);
		lay_tourism = (LinearLayout) findViewById(R.id.lay_tourism);
		lay_bank = (LinearLayout) findViewById(R.id.lay_bank);
		lay_training = (LinearLayout) findViewById(R.id.lay_training);
		layouts = new ArrayList<LinearLayout>();
		listViews = new ArrayList<ListView>();
		pullToRefreshListViews = new ArrayList<PullToRefreshListView>();
		
		for (int i = 0; i < lay.length; i++) {
			final ArrayList<GolfActivityModel> dataList = new ArrayList<GolfActivityModel>();
			/**初始化ListView及对应的listener及adapter,并将其显示的View置入ViewPager(内存)**/
			currentIndex = i;
			tmpkey = "2";
			if(currentIndex==0){
				tmpkey = "2";
				
			}else if(currentIndex==1){
				tmpkey = "4";
				
			}else{
				tmpkey = "3";
				
			}
			// The key mapping mirrors onPageSelected: index 0 gives "2", 1 gives "4", 2 gives "3".
			dataMap.put(tmpkey, dataList);
			lay[i] = (LinearLayout) findViewById(lay_id[i]);
			tv[i] = (TextView) findViewById(tv_id[i]);

			LoadingLayout loadingLayout = new LoadingLayout(this, 1, "",
					"", "", R.drawable.pulltorefresh_up_arrow,
					R.drawable.pulltorefresh_down_arrow,
					R.layout.pull_to_refresh_header);
			loadingLayout.setTextColor(getResources().getColor(R.color.black));
			PullToRefreshListView mPullRefreshListView = new PullToRefreshListView(
					this, loadingLayout);

			mPullRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Reads currentIndex and actype when the pull fires, not the loop's i, so it refreshes
			// the tab on screen: back to page 1, with the list emptied and redrawn before the new
			// request.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				public void onRefresh() {
					pageno = 1;
					dataMap.get(actype + "").clear();
					((GolfActivityItemAdapter) listViews.get(currentIndex).getAdapter()).notifyDataSetChanged();
					loadData();					
				}
			});

			final ListView listView = mPullRefreshListView.getRefreshableView();
			listView.setDivider(getResources().getDrawable(R.drawable.fgx));
			listView.setCacheColorHint(0);
			// The adapter holds the same list object stored in dataMap, so rows appended there
			// later belong to this tab.
			GolfActivityItemAdapter adapter = new GolfActivityItemAdapter(this, dataMap.get(tmpkey), listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new InfoItemListener());
			listView.setOnScrollListener(new InfoScrollListener());

			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.info_view_item, null);
			linearLayout.addView(mPullRefreshListView);
			mPullRefreshListView.onRefreshComplete();
			// pageno is still 1 here, so this selects row 0.
			listView.setSelection((pageno - 1) * getcount);

			layouts.add(linearLayout);
			pullToRefreshListViews.add(mPullRefreshListView);
			listViews.add(listView);

		}
		/**初始化ViewPager对应的adapter**/
		content_viewPager = (ViewPager) findViewById(R.id.content_viewpager);
		// Pages are the layouts in tab index order.
		pagerAdapter = new GolfActivityAdapter(layouts);
		content_viewPager.setAdapter(pagerAdapter);
		// Start on tab 0, which matches the initial actype 2.
		currentIndex = 0;
		content_viewPager.setCurrentItem(currentIndex);
		setBack(currentIndex);
		lay_tourism.setOnClickListener(this);
		lay_bank.setOnClickListener(this);
		lay_training.setOnClickListener(this);
		
		content_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int tmpatype;
				currentIndex = arg0;
				if(currentIndex==0){
					tmpatype = 2;
				}else if(currentIndex==1){
					tmpatype = 4;
				}else{
					tmpatype = 3;
				}
				setBack(currentIndex);
				if (actype != tmpatype) {
					actype = tmpatype;
					pageno = 1;
					if (dataMap.get(actype + "") != null&& dataMap.get(actype + "").size() > 0) {
						updataUI();
					} else {
						dataMap.get(actype + "").clear();
						loadData();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		/**初始化广告创意区**/
		lay_adv_bottom = (RelativeLayout) findViewById(R.id.lay_adv_bottom);
		adv_layout = (MyViewPagerLayout) findViewById(R.id.adv_layout);
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		adPagerAdapter = new ADPagerAdapter(this, advlist);
		viewpager_what = new AtomicInteger(0);
		viewpager_ad.setAdapter(adPagerAdapter);
		group= (ViewGroup) findViewById(R.id.viewGroup);
		imageViews = new ArrayList<ImageView>();
		viewpager_ad.setOnPageChangeListener(new GuidePageChangeListener());
		adv_layout.setChild_viewpager(viewpager_ad);
		lay_adv_bottom.setVisibility(View.GONE);
		
		btn_right.setOnClickListener(this);
	}
	private void loadData() {
		// Shows the spinner on the shown tab; updataUI ends it.
		pullToRefreshListViews.get(currentIndex).setRefreshing(true);
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("ino", ITaskConfig.GETZDACTIVITY);
			object.put("uid", CustomApp.app.uid);
			object.put("actype", actype);
			object.put("pageno", pageno);
			object.put("getcount", getcount);
			array.put(object);
			// Queued before sending so onFinish_Task can pair the answer with this request and
			// check its actype.
			asked.add(object);
			point.getData(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/********************** 设置监听器 ********************************/
	class InfoScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * When scrolling stops with the last row visible and the server has more pages, the next
		 * page is fetched. For example, pageCount 3 and pageno 1 requests page 2; at pageno 3
		 * nothing more is asked.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					Log.i("LOADMORE", "loading...");
					if (pageCount > pageno) {
						pageno++;
						loadData();
					}
				}
			}
		}
	}

	class InfoItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes straight into the shown type's list.
			GolfActivityModel model = dataMap.get(actype + "").get(position);
			Intent intent = new Intent(GolfActivityActivity.this, GolfActivityDetailsActivity.class);
			intent.putExtra("aid", model.getAid());
			startActivity(intent);
		}
	}

	/**
	 * Rebinds the adapter to the current type's list, puts the pull view back in its page,
	 * reattaches listeners and ends the refresh spinner. Paging then goes on from that tab's own
	 * page count and from the pages its list holds, also when the tab is shown again from the cache.
	 */
	private void updataUI() {
		GolfActivityItemAdapter adapter = (GolfActivityItemAdapter) listViews.get(currentIndex).getAdapter();
		adapter.mList = dataMap.get(actype + "");
		adapter.notifyDataSetChanged();
		pageCount = pageCounts[currentIndex];
		// removeAllViews detaches the pull view first, so addView does not meet a child that
		// already has a parent.
		layouts.get(currentIndex).removeAllViews();
		layouts.get(currentIndex).addView(pullToRefreshListViews.get(currentIndex));
		listViews.get(currentIndex).setOnItemClickListener(new InfoItemListener());
		listViews.get(currentIndex).setOnScrollListener(new InfoScrollListener());
		pullToRefreshListViews.get(currentIndex).onRefreshComplete();
		// Uses pageno before it is raised: after page 2 arrives, pageno 2 scrolls to row 10, the
		// first new row.
		listViews.get(currentIndex).setSelection((pageno - 1) * getcount);
		// Rounds rows up to pages: 25 rows with getcount 10 gives (25+9)/10 = 3, so a cached tab
		// reopened at pageno 1 resumes at page 3. An empty list gives 0 and leaves pageno as it
		// is.
		pageno = Math.max(pageno, (adapter.mList.size() + getcount - 1) / getcount);
	}

	/**
	 * Highlights tab id with img_xuanzhong and blue text; the other tabs lose their background
	 * (resource 0) and turn black.
	 */
	public void setBack(final int id) {
		for (int i = 0; i < lay_id.length; i++) {
			if (i == id) {
				lay[i].setBackgroundResource(R.drawable.img_xuanzhong);
				tv[i].setTextColor(getResources().getColor(R.color.blue));
			} else {
				lay[i].setBackgroundResource(0);
				tv[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	/**
	 * Asks for the banner list; onFinish_Task handles the answer under ADVURLS.
	 */
	public void loadAdvData() {

		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("ino", ITaskConfig.ADVURLS);
			array.put(object);
			asked.add(object);
			point.getData(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Replaces the adapter with one over advlist and adds one 20 by 20 dot per ad to group, with
	 * the first dot shown as focused.
	 */
	public void updateAdv() {
		adPagerAdapter = new ADPagerAdapter(this, advlist);

		viewpager_ad.setVisibility(View.VISIBLE);
		
		viewpager_ad.setAdapter(adPagerAdapter);
		
		imageViews = new ArrayList<ImageView>();
		
		for (int i = 0; i < advlist.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);
			imageViews.add(imageView);
			if (i == 0) {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
			} else {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_blur);
			}
			group.addView(imageViews.get(i));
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
		public void onPageSelected(int arg0) {
			// Sets every dot to focus, then the others to blur, leaving only the dot for page arg0
			// focused.
			viewpager_what.getAndSet(arg0);
			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setImageResource(R.drawable.banner_dian_focus);
				if (arg0 != i) {
					imageViews.get(i).setImageResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Taken before the status check, so a failed answer still removes its request and the
		// queue stays aligned with later answers. An empty queue yields null, which the type check
		// below lets through.
		JSONObject request = asked.poll();
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.ADVURLS:
				Analytic_Query aq_adv = (Analytic_Query) ba;
				ArrayList<AdvModel> tmplist = aq_adv.getList();
				// Appended, not replaced, before the banner is rebuilt.
				advlist.addAll(tmplist);
				updateAdv();
				break;
			case ITaskConfig.GETZDACTIVITY:
				// A page of a tab the user has since left is dropped; that tab fetches it again
				// when it is shown.
				if (request != null && request.optInt("actype") != actype) {
					break;
				}
				Analytic_Query aq = (Analytic_Query) ba;
				// Stored under the shown tab, which the check above ties to this request's type.
				pageCounts[currentIndex] = aq.getPageCount();
				ArrayList<GolfActivityModel> list = aq.getList();
				dataMap.get(actype + "").addAll(list);
				updataUI();			
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		int tmpatype=0;
		switch (v.getId()) {
		case R.id.btn_right:
			// Passes a fixed number string to CustomApp.app.callOther.
			CustomApp.app.callOther(this, "4000000000");
			break;
		// Each tab press highlights its tab. If the type changes, it resets paging, moves the
		// pager and then shows cached rows or fetches page 1.
		case R.id.lay_tourism:
			tmpatype = 2;
			setBack(0);
			if (actype != tmpatype) {
				actype = tmpatype;
				pageno = 1;
				// setCurrentItem reports the page to onPageSelected, which moves currentIndex.
				// Because actype already matches there, it does not load again, and the updataUI
				// or loadData call below acts on the new page.
				content_viewPager.setCurrentItem(0);
				if(dataMap.get(actype+"") != null && dataMap.get(actype+"").size() > 0){
					updataUI();
				}else {
					dataMap.get(actype+"").clear();
					loadData();
				}
			}
			break;
		case R.id.lay_bank:
			tmpatype = 4;
			setBack(1);
			if (actype != tmpatype) {
				actype = tmpatype;
				pageno = 1;
				content_viewPager.setCurrentItem(1);
				if(dataMap.get(actype+"") != null && dataMap.get(actype+"").size() > 0){
					updataUI();
				}else {
					dataMap.get(actype+"").clear();
					loadData();
				}
			}
			break;
		case R.id.lay_training:
			tmpatype = 3;
			setBack(2);
			if (actype != tmpatype) {
				actype = tmpatype;
				pageno = 1;
				content_viewPager.setCurrentItem(2);
				if(dataMap.get(actype+"") != null && dataMap.get(actype+"").size() > 0){
					updataUI();
				}else {
					dataMap.get(actype+"").clear();
					loadData();
				}
			}
			break;
		case R.id.tv_training:
			content_viewPager.setCurrentItem(1);
			break;
		case R.id.tv_query:
			content_viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Clears group, starts cls through getLocalActivityManager under the id "GolfActivityActivity"
	 * with FLAG_ACTIVITY_CLEAR_TOP and the extra Flag=1, then embeds its decor view in group. Any
	 * exception is printed and group stays empty.
	 */
	public void LoadActivityGroup(Class<?> cls, LinearLayout group) {
		try {
			group.removeAllViews();
			Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Flag", 1);
			Window window = getLocalActivityManager().startActivity("GolfActivityActivity", intent);
			View view = window.getDecorView();
			group.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
