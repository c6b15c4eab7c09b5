/*
 * Shows golf course locations on an AMap map view in one of two modes chosen by the isNearBy
 * intent extra. In nearby mode, courses near the user's stored position come from the server
 * through PointInterface. Otherwise a list of coordinate strings and names is passed in the
 * intent. Both paths fill the parallel lists listgps and names, which addGolfFieldsSiteOverLays
 * turns into markers; in nearby mode drawing waits for onFinish_Task unless a cached static answer
 * from a point within 50 metres can be reused. Background threads for POI search and geocoding
 * report back through the handler by message code, and the locate button centres the map on the
 * first location fix.
 */
package com.meltalio.commonUI;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TaskListener for its own PointInterface, so server answers to loadNearGolfData
 * arrive in onFinish_Task.
 */
public class AMapActivity extends MapActivity implements TaskListener  {

	private GetLocation mGetLocation;
	private Location mLocation;
	private MapView mMapView;
	private MapController mMapController;
	private MyLocationOverlay mMyLocationOverlay;
	private Geocoder coder;
	private ImageButton mainLocationCallBack;
	private List<Overlay> map_list;
	private PoiOverlay poiOverlay;
	//查询地址参数
	private String query = "";
	/**
	 * Written by the search thread in doSearchQuery and read by the handler after message 1000.
	 */
	private PoiPagedResult result;
	/**
	 * Set by the geocoding threads; message 3000 announces it, but the handler does nothing with
	 * it.
	 */
	private String addressName;
	/**
	 * User position from preferences, 0 when unset; it places the own-location marker and feeds
	 * the 50-metre cache check.
	 */
	private double lat;
	private double lon;

	private String poiType;

	//附近的球场
	private List<String> listgps;
	/**
	 * Parallel to listgps: names.get(i) titles the marker built from listgps.get(i), so both lists
	 * must keep the same order and length.
	 */
	private List<String> names;
	private PointInterface point;
	private boolean isNearBy = false;
	
	
	/*************************判断以前有没有获取过附近球场球场*************************/
	private static double formerLat = 0;
	/**
	 * Static together with formerLat, so the point of the last answered nearby query outlives this
	 * instance. A value of 0,0 means no nearby query has been answered yet in this process.
	 */
	private static double formerLon = 0;
	/**
	 * Static cache of the last successful nearby answer, reused by later instances when the
	 * position has moved 50 metres or less.
	 */
	private static List<GolfModel> nearGolfFields; //附近的球场
	/**
	 * Sent as the search range in the nearby request.
	 */
	private int range = 50;
	
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		initView();
		// Must be read before initData, which picks zoom 11 for nearby mode and 16 otherwise.
		isNearBy = getIntent().getBooleanExtra("isNearBy", false);

		String ulatitude = CustomApp.pre.getString("ulatitude");
		String ulongitude = CustomApp.pre.getString("ulongitude");

		// Missing or blank coordinates become 0; a non-numeric stored value would make parseDouble
		// throw.
		if (ulatitude == null || ulongitude == null || ulatitude.trim().length() == 0 || ulongitude.trim().length() == 0) { 
			ulatitude = "0";
			ulongitude = "0";
		}

		lat = Double.parseDouble(ulatitude);
		lon = Double.parseDouble(ulongitude);
		initData();	
		initListener();
		// Must exist before the nearby branch below, which sends its request through it; this
		// activity is the listener and the parent activity is the context.
		point = new PointInterface(this,this.getParent());
		listgps = new ArrayList<String>();
		names = new ArrayList<String>();
		
		
		if(isNearBy) { //查询当前位置附近的球场    
			// Because 0,0 is the not-yet-answered marker, a real position of exactly 0,0 triggers a
			// new query every time.
			if(formerLat == 0 && formerLon == 0) {
				loadNearGolfData();
				// Returns before drawing; onFinish_Task calls addGolfFieldsSiteOverLays once the
				// answer arrives.
				return;
			}else {
				//如果两个点的距离大于50米，则重新加载附近的球场数据
				if(AMapActivity.GetDistance(lon, lat, formerLon, formerLat)> 50) {
					// For example, a move of 0.001 degrees of latitude is about 111 m, so the data
					// is fetched again.
					loadNearGolfData();
					return;
				}else {
					// Rebuilds listgps and names from the cache, so the markers are drawn straight
					// away below.
					getLocation(nearGolfFields);
				}
			}
		}else { //显示某个球场的具体地址
			// Expected as longitude,latitude strings with names in the same order, matching what
			// getLocation builds.
			listgps = (List<String>)getIntent().getSerializableExtra(
			"listgps");//父类传过来的附近球场经纬度字符串
			names = (List<String>)getIntent().getSerializableExtra("names");
		}

		addGolfFieldsSiteOverLays();
	}



	/**
	 * 附近球场数据从网络加载
	 */
	private void loadNearGolfData() {

		// Reads the stored position again rather than using lat and lon; the same blank-to-0 rule
		// applies.
		String ulatitude = CustomApp.pre.getString("ulatitude");
		String ulongitude = CustomApp.pre.getString("ulongitude");

		if (ulatitude == null || ulongitude == null || ulatitude.trim().length() == 0
				|| ulongitude.trim().length() == 0) {
			ulatitude = "0";
			ulongitude = "0";
		}

		// 查询当前位置附近range范围内的球场
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// One request object inside an array; PointInterface adds the token and keeps this uid
			// because it is already present.
			json.put("ino", ITaskConfig.SELECTGOLFLIST_NEARBY);
			json.put("range", range);
			json.put("uid",CustomApp.app.uid);
			json.put("ulongitude", ulongitude);
			json.put("ulatitude", ulatitude);
			// Asks for the first page of at most 100 courses.
			json.put("pageno", 1);
			json.put("getcount", 100);
			jsonArray.put(json);
			point.getData(jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	/**
	 * 初始化界面内容
	 */
	private void initView() {
		mMapView = (MapView)findViewById(R.id.mapView);
		mainLocationCallBack = (ImageButton) findViewById(R.id.main_location_callback);
	}

	/**
	 *初始化数据
	 */
	private void initData() {
		coder = new Geocoder(this);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();

		if(isNearBy)//显示附近
			mMapController.setZoom(11);
		else
			mMapController.setZoom(16);

		mMyLocationOverlay = new MyLocationOverlay(this,mMapView);
		map_list = mMapView.getOverlays();
		//初始化当前位置
		Drawable d1 = getResources().getDrawable(R.drawable.img_location_b);
		MyItemizedOverlay itemizedOverlay1 = new MyItemizedOverlay(d1, this);
		// GeoPoint takes integer microdegrees: 39.9 becomes 39900000, and the cast truncates
		// toward zero.
		GeoPoint point = new GeoPoint((int)(lat * 1E6),(int)(lon * 1E6));
		OverlayItem overlayitem1 = new OverlayItem(point, "我的位置", "snippet1");
		itemizedOverlay1.addOverlay(overlayitem1);
		map_list.add(itemizedOverlay1);
	}

	private void addGolfFieldsSiteOverLays(){
		Drawable d = getResources().getDrawable(R.drawable.img_location_small);
		MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(d, this);
		//有可能<1传空的gps
		for(int i=0;i<listgps.size();i++) {
			String Gps = listgps.get(i);
			if(Gps!=null&&!Gps.equals("")) {
				// Entries are longitude first: "116.4,39.9" gives lon 116.4 and lat 39.9; anything
				// that does not split into exactly two parts shows a toast instead of a marker.
				String[] s = Gps.split(",");
				if(s.length==2) {
					double lat = Double.parseDouble(s[1]);
					double lon = Double.parseDouble(s[0]);
					GeoPoint point = new GeoPoint((int)(lat * 1E6),(int)(lon * 1E6));
					OverlayItem overlayitem = new OverlayItem(point, names.get(i), "snippet1");
					itemizedOverlay.addOverlay(overlayitem);
					// Only index 0 centres the map, so if the first entry is blank or malformed
					// the centre stays where initData left it.
					if(i==0){
						mMapController.setCenter(point);
					}
				}else {
					Toast.makeText(this, "未获取到位置信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Added even when no entry produced a marker.
		map_list.add(itemizedOverlay);
	}

	/**
	 * 界面事件监听内容
	 */
	private void initListener() {
		mainLocationCallBack.setOnClickListener(new MyOnclickListener());
	}

	public class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.main_location_callback:{
				mMyLocationOverlay.enableMyLocation();
				mMyLocationOverlay.enableCompass();
				// Guard keeps repeated taps from adding the location overlay twice.
				if(!mMapView.getOverlays().contains(mMyLocationOverlay))
					mMapView.getOverlays().add(mMyLocationOverlay);
				// The runnable fires once the first fix is known; it starts a reverse geocode and
				// sends 1002 so the handler moves the map on the main thread.
				mMyLocationOverlay.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						getCurrentLocation();
						handler.sendMessage(Message.obtain(handler,1002));
					}
				});

				break;
			}
			}
		}
	}
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Only search intents start a POI search; other new intents are ignored.
		if (Intent.ACTION_SEARCH.equals(newIntent.getAction())) {
			doSearchQuery(newIntent);
		}
	}
	protected void doSearchQuery(final Intent intent) {
		query = intent.getStringExtra(SearchManager.QUERY);
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions( AMapActivity.this,"com.amap.cn.apis.poisearch.MySuggestionProvider", 1);
		suggestions.saveRecentQuery(query, null);
		// searchPOI returns its result synchronously, so it runs off the main thread and reports
		// the outcome as message 1000 or 1001.
		Thread t = new Thread(new Runnable(){
			public void run(){
				try {
					PoiSearch poiSearch = new PoiSearch(AMapActivity.this, new PoiSearch.Query(query, "", "010"));
					// Limits the search to the area currently shown in the map view, ten results
					// per page.
					poiSearch.setBound(new PoiSearch.SearchBound(mMapView));	
					poiSearch.setPageSize(10);
					result = poiSearch.searchPOI();
					handler.sendMessage(Message.obtain(handler, 1000));
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, 1001));
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	/**
	 * Keeps its own item list, which the base class reads through size and createItem, so every
	 * change must be followed by populate.
	 */
	public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> over_list = new ArrayList<OverlayItem>();
		private Context mContext;
		private View popUpView;
		private LayoutInflater inflater;
		public MyItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors each marker at the bottom centre of its drawable, so the
			// tip sits on the point.
			super(boundCenterBottom(defaultMarker));
		}
		public MyItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService
			(Context.LAYOUT_INFLATER_SERVICE); 
		}	
		@Override
		protected boolean onTap(int i) {
			setFocus(over_list.get(i));
			// A new popup view is inflated and added on every tap; only the latest one is tracked
			// in popUpView.
			popUpView = inflater.inflate(R.layout.popup, null);
			GeoPoint pt = over_list.get(i).getPoint();
			TextView poiName = (TextView)popUpView.findViewById(R.id.PoiName);
			poiName.setText(over_list.get(i).getTitle());

			MapView.LayoutParams lp = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,   //width
					MapView.LayoutParams.WRAP_CONTENT,  //height
					pt,                                  //location
					0, -30,          //alignment
					81);                                 //bottom | center_horizontal

			mMapView.addView(popUpView, lp);

			popUpView.setVisibility(View.VISIBLE);
			return super.onTap(i);
		}
		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {	
			// A tap anywhere on the map hides only the most recent popup.
			if(popUpView != null)
				popUpView.setVisibility(View.GONE);
			return super.onTap(arg0, arg1);
		}
		@Override
		protected OverlayItem createItem(int i) {
			return over_list.get(i);
		}
		@Override
		public int size() {
			return over_list.size();
		}
		/**
		 * 将item添加到数组列表中
		 * @param overlay
		 */
		public void addOverlay(OverlayItem overlay) {	
			over_list.add(overlay);
			populate();
		}

		/**
		 * 将item从数组列表中移除
		 * @param overlay
		 */
		public void dropOverlay(OverlayItem overlay) {
			// Removing an item not in the list does nothing and skips populate.
			if(over_list.contains(overlay)) {
				over_list.remove(overlay);
				populate();
			}	
		}
	}
	@Override
	protected void onPause() {
		// Location and compass updates stop while paused and restart in onResume.
		mMyLocationOverlay.disableCompass();
		mMyLocationOverlay.disableMyLocation();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMyLocationOverlay.enableCompass();
		mMyLocationOverlay.enableMyLocation();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeDialog(4000);
		removeDialog(4001);
		removeDialog(4002);
	}
	
	/**
	 * 获取当前gps信息
	 */
	private void getCurrentLocation() {
		mGetLocation = new GetLocation(AMapActivity.this);
		mLocation = mGetLocation.getLocation();
		// If GetLocation yields no location, no address lookup starts.
		if(mLocation!=null){
			Double longitude=mLocation.getLongitude();    //经度
			Double latitude=mLocation.getLatitude();   //纬度
			getAddress(latitude,longitude);
		}
	}

	/**
	 * 根据地址解析经纬度
	 * @param name
	 */
	public void getLatlon(final String name) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Asks for up to three matches but uses only the first; the result string puts
					// latitude before longitude, the reverse of listgps entries.
					List<Address> address=coder.getFromLocationName(name,3);
					if(address!=null&&address.size()>0){
						Address addres = address.get(0); 
						addressName = String.valueOf(addres.getLatitude())+","+addres.getLongitude();
						handler.sendMessage(Message.obtain(handler, 3000));
					}
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, 1001));
				}
			}
		});
		t.start();
	}
	
	/**
	 * 根据经纬度反向解析地址
	 * @param mlat
	 * @param mLon
	 */
	public void getAddress(final double mlat,final double mLon) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					List<Address> address=coder.getFromLocation(mlat,mLon,3);
					if(address!=null&&address.size()>0){
						Address addres = address.get(0); 
						// A missing address part appears as the text null in the joined name.
						addressName = String.valueOf(addres.getAdminArea())+addres.getSubLocality()+addres.getFeatureName()+"附近";
						handler.sendMessage(Message.obtain(handler, 3000));
					}
				} catch (AMapException e) {
					handler.sendMessage(Message.obtain(handler, 1001));
				}
			}
		});
		t.start();
	}
	private static final double EARTH_RADIUS = 6378137.0;
	private static double rad(double d){
		return d * Math.PI / 180.0;
	}
	/**
	 * 经纬度转化为距离（米）
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double GetDistance(double lon1,double lat1,double lon2, double lat2){  
		// Haversine formula on a sphere with the WGS-84 equatorial radius, in metres; note
		// longitude comes first in the arguments. Example: two points 0.001 degrees of latitude
		// apart give a = 1.745e-5 rad and s ≈ 1.745e-5 × 6378137 ≈ 111 m.
		double radLat1 = rad(lat1);  
		double radLat2 = rad(lat2);  
		double a = radLat1 - radLat2;  
		double b = rad(lon1) - rad(lon2);  
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +     
				Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2))); 
		s = s * EARTH_RADIUS;  
		return s;  
	}
	/************************************************Handle**********************************************************************************/
	//用来处理返回的数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1000 search done, 1001 search or geocoding failed, 1002 first location fix,
			// 3000 address resolved; 1001 and 3000 change nothing on screen.
			switch (msg.what) {
			case 1000:
				try {
					// Shows only the first page: zooms to 13, moves to the first POI, replaces any
					// earlier POI overlay and opens the first popup.
					if(result!=null){	
						List<PoiItem> poiItems = result.getPage(1);
						if (poiItems != null && poiItems.size() > 0) {
							mMapController.setZoom(13);
							mMapController.animateTo(poiItems.get(0).getPoint());
							if(poiOverlay != null) {
								poiOverlay.removeFromMap();
							}
							Drawable drawable = getResources().getDrawable(R.drawable.img_location_small);
							poiOverlay = new PoiOverlay(drawable, poiItems);
							poiOverlay.addToMap(mMapView);
							poiOverlay.showPopupWindow(0);
						}
					}
				}catch(AMapException e){
				}
				break;
			case 1001:
				break;
			case 1002:
				mMapController.animateTo(mMyLocationOverlay.getMyLocation());
				break;
			case 3000:
				break;
			}
		}
	};

	/******************************************POI Interface*****************************************************/
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// On success the answer's list is copied into the static cache before the markers are
		// rebuilt from it.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			// 完成task后，获取该task的编号
			int type = ba.getTaskNO();
			Analytic_Query aq = (Analytic_Query) ba;
			List<GolfModel> list = aq.getList();
			nearGolfFields = new ArrayList<GolfModel>();
			nearGolfFields.addAll(list);
			// The point is kept only with its answer, so a failed query is asked again.
			formerLat = lat;
			formerLon = lon;
			for(int i=0;i<nearGolfFields.size();i++){
				Log.d("Point", nearGolfFields.get(i).getGname());
			}
			switch (type) {
			case ITaskConfig.SELECTGOLFLIST_NEARBY:
				// Turns the cached courses into listgps and names for the drawing step below.
				getLocation(nearGolfFields);
				break;
			default:
				break;
			}

		} else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
		// Runs in both branches; after a failed first load listgps is still the empty list from
		// onCreate, so only the own-location marker shows.
		addGolfFieldsSiteOverLays();
	}

	/**
	 * Replaces both lists with fresh parallel ones in longitude,latitude form, the order
	 * addGolfFieldsSiteOverLays parses.
	 */
	private void getLocation(List<GolfModel> list){
		listgps = new ArrayList<String>();
		names = new ArrayList<String>();
		for(int i=0;i<list.size();i++) {
			listgps.add(list.get(i).getGlongitude()+","+list.get(i).getGlatitude());
			names.add(list.get(i).getGname());
		}
	}
	
}
