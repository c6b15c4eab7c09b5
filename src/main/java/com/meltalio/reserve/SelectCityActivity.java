/*
 * Lets the user pick a city from a district hierarchy read through DistrictManager, one level per
 * screen. The first screen shows top-level districts or a search result. Picking a district that
 * is not level 2 opens this same activity for result, with childCheck true and that District, to
 * list its children. Picking a level-2 district stores or returns it according to pageIndex, sets
 * a result and finishes, and onActivityResult passes that result up through every parent screen to
 * the first caller.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.dbmanager.DistrictManager;
import com.meltalio.model.District;
import com.meltalio.my.MyInformationActivity;
import com.meltalio.partner.PartnerListActivity;

import java.util.ArrayList;

public class SelectCityActivity extends BaseUIActivity{
	private DistrictManager dbManager;
	private EditText et_search;
	private ListView lv_city;
	private District district;
	private ArrayList<District> listCity;
	/**
	 * True on screens opened for a parent district; such screens hide search and use the parent's
	 * name as title.
	 */
	private boolean childCheck;
	private String pageIndex, keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.select_city);
		init();
		loadData();
		// Order matters: init creates listCity and the views that loadData and updataUI use.
		updataUI();
	}
	private void init(){
		childCheck = getIntent().getBooleanExtra("childCheck",
				false);
		pageIndex = getIntent().getStringExtra(
				"pageIndex");

		dbManager = new DistrictManager(this);
		listCity = new ArrayList<District>();
		et_search = (EditText) findViewById(R.id.et_search);
		lv_city = (ListView) findViewById(R.id.lv_city);
		
		et_search.addTextChangedListener(watcher);
	}
	private void loadData() {
		// A pageIndex matching none of the four names leaves listCity empty. The else branch is
		// also taken when pageIndex is null, and it needs a District extra, otherwise
		// district.getDid() throws.
		if (childCheck == false&& pageIndex != null) {
			if (pageIndex.equals("ReserveActivity")) {

				ArrayList<District> tmplistCity = dbManager
						.getDistrict(0);
				// An empty District goes first so the list opens with an extra row that the click
				// handler sends to the nearby-course screen.
				District district = new District();
				listCity.add(district);

				listCity.addAll(tmplistCity);
			} else if (pageIndex.equals("PartnerListActivity")) {

				listCity.addAll(dbManager.getDistrict(0));
			} else if (pageIndex.equals("ReserveViewNewActivity")) {

				listCity.addAll(dbManager.getDistrict(0));
			}else if (pageIndex.equals("MyInformationActivity")) {

				listCity.addAll(dbManager.getDistrict(0));
			}
		} else {

			district = (District) getIntent().getSerializableExtra(
					"District");
			// Replaces the empty list from init with the children of the passed district.
			listCity = dbManager.getDistrict(district.getDid());
		}

	}
	
	/**
	 * Runs from onCreate and on every search keystroke; each call builds a fresh CityAdapter over
	 * the current listCity and re-sets the click listener, which reads listCity at click time so
	 * positions match the rows on screen.
	 */
	private void updataUI() {
		if (childCheck == false) {
			tv_title.setText(R.string.select_city);
		} else {
			tv_title.setText(district.getName());
			et_search.setVisibility(View.GONE);
		}
		
		CityAdapter adapter = new CityAdapter(this, listCity, lv_city);
		lv_city.setAdapter(adapter);

		lv_city
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// 选择城市后，下一级别的采用递归的方式
						
						Intent intent=new Intent();

						// Position 0 is special only for ReserveActivity, matching the placeholder
						// added in loadData (no name; a search's first row is a city).
						if (pageIndex != null
								&& pageIndex
										.equals("ReserveActivity")
								&& position == 0 && listCity.get(position).getName().length() == 0) {
							intent.setClass(
									SelectCityActivity.this,
									NearbyCourseActivity.class);
							intent.putExtra("Flag", 3);
							startActivity(intent);
							finish();
						} else {

							intent
									.putExtra(
											"District",
											listCity
													.get(position));
							// Level 2 is treated as a selectable city; any other level opens
							// another screen one step down.
							if (listCity.get(position)
									.getLevel() == 2) {

								intent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								// ReserveActivity and ReserveViewNewActivity save the city under
								// cityName and cityid and return code 9; PartnerListActivity saves
								// under the filter keys and returns 11; MyInformationActivity
								// saves nothing and returns name and id as extras with code 9. Any
								// other pageIndex leaves this screen open.
								if (pageIndex != null
										&& pageIndex
												.equals("ReserveActivity")) {
									// 设置全局城市
									CustomApp.pre
											.saveString("cityName",
													listCity
															.get(position)
															.getName());
									CustomApp.pre.saveInt(
											"cityid", listCity
													.get(
															position)
													.getDid());
									intent
											.setClass(
													SelectCityActivity.this,
													ReserveViewActivity.class);
									setResult(9,
											intent);
									finish();
								}else if (pageIndex != null
										&& pageIndex
												.equals("PartnerListActivity")) {
									// 设置全局城市
									CustomApp.pre
											.saveString("filter_cityname",
													listCity
															.get(position)
															.getName());
									CustomApp.pre.saveInt(
											"filter_cityid", listCity
													.get(
															position)
													.getDid());
									intent
											.setClass(
													SelectCityActivity.this,
													PartnerListActivity.class);
									setResult(11,
											intent);
									finish();
								} else if (pageIndex != null
										&& pageIndex
												.equals("ReserveViewNewActivity")) {
									// 设置全局城市
									CustomApp.pre
											.saveString("cityName",
													listCity
															.get(position)
															.getName());
									CustomApp.pre.saveInt(
											"cityid", listCity
													.get(
															position)
													.getDid());
									intent
											.setClass(
													SelectCityActivity.this,
													ReserveViewActivity.class);
									setResult(9,
											intent);
									finish();
								}else if (pageIndex != null
										&& pageIndex
												.equals("MyInformationActivity")) {
									intent.putExtra("cityName", listCity.get(position).getName());
									intent.putExtra("cityid", listCity.get(position).getDid());
									intent
											.setClass(
													SelectCityActivity.this,
													MyInformationActivity.class);
									setResult(9,
											intent);
									finish();
								}
							} else {
								intent
										.putExtra("pageIndex",
												pageIndex);
								intent.putExtra("childCheck", true);
								intent.setClass(
										SelectCityActivity.this,
										SelectCityActivity.class);
								// The current page is not finished, so Back returns to the parent
								// level; a city picked there is handed on to this page's caller.
								startActivityForResult(intent, 0);
							}
						}
					}

				});
		

	}
	/**
	 * For example, if the child screen of a province returns code 9 with a city, data is non-null
	 * here, so the same code and intent are re-sent and this screen finishes too. Leaving a child
	 * with Back gives null data and keeps this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			setResult(resultCode, data);
			finish();
		}
	}
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			keyword = s.toString();
			DistrictManager dbManager = new DistrictManager(
					SelectCityActivity.this);
			// Each change queries again through a new DistrictManager and replaces listCity with
			// the matches.
			listCity = dbManager.getLikeDistrict(keyword);
			updataUI();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
