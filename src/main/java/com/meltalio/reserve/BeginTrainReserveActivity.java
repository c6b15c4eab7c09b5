/*
 * Builds the practice-bay booking screen: it reads the booking and price model from the launching
 * intent, shows the course, time and contact fields, and lets the user choose 1–4 bays and step
 * each bay's amount up or down. `addPlayTime` creates one row per bay and stores each row's value
 * view in `playTimeList`. The plus and minus handlers and the "all same" checkbox all write to
 * that shared list and the shared `isAllSame` flag. After every change the three price totals are
 * summed again from all rows. The next button turns the rows into a summary string and passes it,
 * with the models, to `ConfirmOrderActivity`.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.ReserveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BeginTrainReserveActivity extends BaseUIActivity implements View.OnClickListener{
	
	private Button btn_next;
	private TextView tv_courseName;
	private TextView tv_playTime;
	private TextView tv_userPhone;
	private TextView tv_userContacts;
	private EditText et_userPhone;
	private EditText et_userContacts;
	private Spinner tv_play_num;
	private LinearLayout layout_play_num;
	private CheckBox ck_all;
	
	private TextView  O_price;
	private TextView O_total_price;
	private TextView O_cash_price;
	
	/**
	 * Both `info` and `model` come in as serializable intent extras and are passed unchanged to
	 * `ConfirmOrderActivity` under the same keys.
	 */
	private ReserveInfo info;
	private String cityid = "";
	private long gdate;
	
	/**
	 * Price of one unit (one box or one hour). It is taken from the cheap price when
	 * `getIscheap()` is 1, otherwise from the regular price, and it is multiplied by each bay's
	 * value to build the totals.
	 */
	private float unitprice = (float) 0.0;
	/**
	 * Number of bay rows. It starts at 1 for the first build, and afterwards follows the spinner's
	 * selected entry.
	 */
	private int play_num=1;
	
	
	private LinearLayout lay_loadbutton_time;
	/**
	 * Entry i is the value view of bay i, and each row's plus and minus buttons carry i as their
	 * tag. The list is replaced on every rebuild, so the handlers read this field to reach the
	 * current rows.
	 */
	private List<TextView>playTimeList ;
	
	private ArrayList<Integer> listPlayNum;
	private ArrayAdapter<Integer> adapterPlayNum;
	
	public ArrayList<String> mList;
	 /**
	  * Mirrors the checkbox. While it is true, a plus or minus tap on any row writes the same new
	  * value into every row.
	  */
	 private boolean isAllSame = false;
	 
	 /**
	  * Running totals for the online, full and cash prices. They are reset to zero and summed
	  * again from all rows on every change, never adjusted in place.
	  */
	 private float totalMoney = 0;
	 private float totalSumprice = 0;
	 private float totalcashprice = 0;
	 private float totalprice = 0;
	 private float cashprice = 0;
	 private GolfPriceModel model;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be in place before `init()`, because every `findViewById` there resolves
        // against it.
        AddXML(R.layout.train_reserve);
        
        ScreenManager.getScreenManager().pushActivity(this);
        
        // `init()` must run before `updataUI()`, which reads `info`, `model` and the views it sets
        // up.
        init();
        
        updataUI();
        
    }
	
	
	
	
	
	private void init(){
		info = (ReserveInfo) getIntent().getSerializableExtra("reserveInfo");
		model = (GolfPriceModel) getIntent().getSerializableExtra("GolfPriceModel");
		cityid = getIntent().getExtras().getString("cityid");
		// This keeps `cityid` non-null when the extra is absent.
		if(cityid == null) cityid = "";
		// `Bundle.getLong` returns 0 when the key is missing.
		gdate = getIntent().getExtras().getLong("gdate");
		// These maps are replaced with new, empty, insertion-ordered maps each time this screen is
		// created.
		CustomApp.app.beautyMap = new LinkedHashMap<>();
		CustomApp.app.coachMap = new LinkedHashMap<>();
		
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_playTime = (TextView) findViewById(R.id.tv_playTime);
		tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
		tv_userContacts = (TextView) findViewById(R.id.tv_userContacts);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		et_userContacts = (EditText) findViewById(R.id.et_userContacts);
		tv_play_num = (Spinner) findViewById(R.id.tv_play_num);
		ck_all = (CheckBox) findViewById(R.id.ck_all);
		lay_loadbutton_time= (LinearLayout) findViewById(R.id.lay_loadbutton_time);
		layout_play_num = (LinearLayout) findViewById(R.id.layout_play_num);
		btn_next.setOnClickListener(this);
		layout_play_num.setOnClickListener(this);
		
		O_price = (TextView) findViewById(R.id.O_price);
		O_total_price = (TextView) findViewById(R.id.O_total_price);
		O_cash_price = (TextView) findViewById(R.id.O_cash_price);
		
		
	}
	
	private void updataUI(){
		tv_title.setText(R.string.reserve);
		tv_courseName.setText("球场名称："+info.getGolfCourseName());
		// The play time is read from a static field on `GolfTrainCourseDetailsActivity`, not from
		// this intent, so it must already be set when this screen opens.
		tv_playTime.setText("打球时间："+GolfTrainCourseDetailsActivity.playTime);
		tv_userPhone.setText("联系人电话：");
		et_userPhone.setText(CustomApp.pre.getString("username"));
		tv_userContacts.setText("联系人姓名：");
		et_userContacts.setText(CustomApp.pre.getString("urealname"));
		// `Float.parseFloat` throws `NumberFormatException` here if the model's price text is not
		// numeric; the same holds for the total and pay prices below.
		if (model.getIscheap()==1) {
			unitprice = Float.parseFloat(model.getCheapPrice());
		}else {
			unitprice = Float.parseFloat(model.getGprice());
		}
	
		// This first shows the single unit price, but the `addPlayTime()` call at the end of this
		// method overwrites all three labels with totals for the initial row.
		O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +unitprice +"元"+ "</font>"));
		totalprice = Float.parseFloat(model.getTotalprice());
		cashprice = Float.parseFloat(model.getPayprice());
		O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalprice  +"元"+ "</font>"));
		O_cash_price.setText(getResources().getString(R.string.o_cash_title) +cashprice + "元");
		
		// 打位数量下拉列表（1-4）
		listPlayNum = new ArrayList<Integer>();
		// The spinner offers exactly the values 1, 2, 3 and 4; position p maps to p+1 bays.
		for (int i = 1; i < 5; i++) {
			listPlayNum.add(i);
		}
		 
		
	  adapterPlayNum = new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_item,listPlayNum);
		tv_play_num.setAdapter(adapterPlayNum);
		tv_play_num.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Choosing a count rebuilds every row from scratch, so any values the user had set
				// return to their defaults.
				play_num =listPlayNum.get(position);
				addPlayTime();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 勾选后所有打位使用第一个打位的数量
		ck_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking only clears the flag: the rows keep their current, equal values and
				// the totals are not recomputed.
				isAllSame = isChecked;
				if (isAllSame) {
					// The first row's value becomes the value for all rows.
					String tmpPlayTime = playTimeList.get(0).getText().toString();
					for (int i = 0; i < playTimeList.size(); i++) {
						playTimeList.get(i).setText(tmpPlayTime);
					}
					totalMoney = 0;
					totalSumprice = 0;
					totalcashprice = 0;
					// For example, a first-row value of 2.0, three rows and a `unitprice` of 100
					// give 2.0 × 3 × 100 = 600. The other two totals use the same formula with
					// their own prices.
					totalMoney = Float.parseFloat(tmpPlayTime) * playTimeList.size() *unitprice;
					totalSumprice = Float.parseFloat(tmpPlayTime) * playTimeList.size() *totalprice;
					totalcashprice = Float.parseFloat(tmpPlayTime) * playTimeList.size() *cashprice;
					O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
					O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
					O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
				}
			}
		});
		// This builds the initial single row and shows its totals.
		addPlayTime();
		
	}
	
	
	

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		
		switch (view.getId()) {
		case R.id.layout_play_num:
			// A tap anywhere on the count row opens the spinner's drop-down.
			tv_play_num.performClick();
			break;
		case R.id.btn_next:
			String palyertel = et_userPhone.getText().toString().trim();
			float totalNum =0;
			String contentStr = "";
			for (int i = 0; i < playTimeList.size(); i++) {
				// Each row's value is parsed from its text and added to `totalNum`, the sum of all
				// rows.
				float tmp_play_time = Float.parseFloat(playTimeList.get(i).getText().toString()) ;
				totalNum +=tmp_play_time;
				if (model.getPtype()==0) {					
					contentStr +="打位"+(i+1)+":"+tmp_play_time+"盒、";
				}else if (model.getPtype()==1) {
					contentStr +="打位"+(i+1)+":"+tmp_play_time+"小时、";
				}
			}
			// This removes the separator that follows the last bay entry.
			contentStr = contentStr.substring(0, contentStr.lastIndexOf("、"));
			if (model.getPtype()==0) {					
				// For example, with `ptype` 1 and rows 0.5 and 1.5, the result is "小时
				// 打位1:0.5小时、打位2:1.5小时（计：2.0小时）".
				contentStr = "盒 "+contentStr+"（计："+totalNum+"盒）";
			}else if (model.getPtype()==1) {
				contentStr = "小时 "+contentStr+"（计："+totalNum+"小时）";
			}
			intent.setClass(BeginTrainReserveActivity.this, ConfirmOrderActivity.class);
			intent.putExtra("type", "TrainReserve");
			// `palynumber` carries the number of bays, while `totalNum` carries the sum of their
			// amounts.
			intent.putExtra("palynumber", play_num);
			intent.putExtra("palyname", "");
			intent.putExtra("palyertel", palyertel);
			intent.putExtra("contacts", et_userContacts.getText().toString().trim());
			intent.putExtra("reserveInfo", info);
			intent.putExtra("GolfPriceModel", model);
			intent.putExtra("totalNum", totalNum);
			intent.putExtra("pcontent", contentStr);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 根据play_num数量添加打包时的按钮
	 */
	private void addPlayTime(){
		// A fresh list is used and old rows are removed, so the row count always equals `play_num`
		// after this call.
		playTimeList = new ArrayList<TextView>(); 
		lay_loadbutton_time.removeAllViews();
		for(int i=0; i<play_num; i++){
			final RelativeLayout playTimeLayout =(RelativeLayout) getLayoutInflater().inflate(R.layout.button_time, null);
			TextView tv_play_position = (TextView) playTimeLayout.findViewById(R.id.tv_play_position);
			Button btn_play_plus = (Button) playTimeLayout.findViewById(R.id.btn_play_plus);
			Button btn_play_minus = (Button) playTimeLayout.findViewById(R.id.btn_play_minus);
			final TextView tv_play_value = (TextView) playTimeLayout.findViewById(R.id.tv_play_value);
			TextView tv_play_unit = (TextView) playTimeLayout.findViewById(R.id.tv_play_unit);
			tv_play_position.setText((i+1)+"号打位：");
			// Defaults: `ptype` 0 counts boxes, starting at 1.0 and stepping by 1; `ptype` 1
			// counts hours, starting at 0.5 and stepping by 0.5.
			if (model.getPtype()==0) {					
				tv_play_unit.setText("盒");	
				tv_play_value.setText("1.0");
			}else if (model.getPtype()==1) {
				tv_play_unit.setText("小时");	
				tv_play_value.setText("0.5");
			}
			// The tag is the row's index into `playTimeList`, which the click handlers use to find
			// their own value view.
			btn_play_plus.setTag(i);
			btn_play_minus.setTag(i);
			playTimeList.add(tv_play_value);
			
			
			btn_play_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reads the tapped row's current value from its text.
					float tmp_play_time = Float.parseFloat(playTimeList.get((Integer) v.getTag()).getText().toString());
					if (model.getPtype()==0) {						
						// Boxes never drop below 1: the value 1.0 stays at 1.0, and 3.0 becomes
						// 2.0.
						if (tmp_play_time > 1) tmp_play_time -= 1;
						// While the checkbox is on, every row was made equal and each change goes
						// to all rows, so they stay equal.
						if (isAllSame) {
							for (int i = 0; i < playTimeList.size(); i++) {
								playTimeList.get(i).setText(tmp_play_time+"");
							}
						}else {
							playTimeList.get((Integer) v.getTag()).setText(tmp_play_time+"");
						}
						// 重新计算总价
						totalMoney = 0;
						totalSumprice = 0;
						totalcashprice = 0;
						for (int i = 0; i < playTimeList.size(); i++) {
							// Each total is the sum of each row's value times its price. For
							// example, rows 1.0 and 2.0 with a `unitprice` of 50 give 150.
							totalMoney +=Float.parseFloat(playTimeList.get(i).getText().toString())*unitprice;
							totalSumprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*totalprice;
							totalcashprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*cashprice;
						}
						O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
						O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
						O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
					}else if (model.getPtype()==1) {
						// Hours never drop below 0.5: 1.0 becomes 0.5, and 0.5 stays unchanged
						// because it fails the `>= 1` test.
						if (tmp_play_time >= 1) tmp_play_time -= (float) 0.5;
						if (isAllSame) {
							for (int i = 0; i < playTimeList.size(); i++) {
								playTimeList.get(i).setText(tmp_play_time+"");
							}
						}else {
							playTimeList.get((Integer) v.getTag()).setText(tmp_play_time+"");
						}
						// 重新计算总价
						totalMoney = 0;
						totalSumprice = 0;
						totalcashprice = 0;
						for (int i = 0; i < playTimeList.size(); i++) {
							totalMoney +=Float.parseFloat(playTimeList.get(i).getText().toString())*unitprice;
							totalSumprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*totalprice;
							totalcashprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*cashprice;
						}
						O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
						O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
						O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
					}
				   
				}
			});
			btn_play_plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float tmp_play_time = Float.parseFloat(playTimeList.get((Integer) v.getTag()).getText().toString());
					if (model.getPtype()==0) {						
						// Adding has no upper limit; each tap adds one box.
						tmp_play_time += 1;
						if (isAllSame) {
							for (int i = 0; i < playTimeList.size(); i++) {
								playTimeList.get(i).setText(tmp_play_time+"");
							}
						}else {
							playTimeList.get((Integer) v.getTag()).setText(tmp_play_time+"");
						}
						totalMoney = 0;
						totalSumprice = 0;
						totalcashprice = 0;
						for (int i = 0; i < playTimeList.size(); i++) {
							totalMoney +=Float.parseFloat(playTimeList.get(i).getText().toString())*unitprice;
							totalSumprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*totalprice;
							totalcashprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*cashprice;
						}
						O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
						O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
						O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
				   }else if (model.getPtype()==1) {
					  
					   // Each tap adds half an hour, for example from 0.5 to 1.0.
					   tmp_play_time += (float) 0.5;
						if (isAllSame) {
							for (int i = 0; i < playTimeList.size(); i++) {
								playTimeList.get(i).setText(tmp_play_time+"");
							}
						}else {
							playTimeList.get((Integer) v.getTag()).setText(tmp_play_time+"");
						}
						// 重新计算总价
						totalMoney = 0;
						totalSumprice = 0;
						totalcashprice = 0;
						for (int i = 0; i < playTimeList.size(); i++) {
							totalMoney +=Float.parseFloat(playTimeList.get(i).getText().toString())*unitprice;
							totalSumprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*totalprice;
							totalcashprice +=Float.parseFloat(playTimeList.get(i).getText().toString())*cashprice;
						}
						O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
						O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
						O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
				   }
				}
			});
			// The row joins the container in order, so row i appears as bay i+1.
			lay_loadbutton_time.addView(playTimeLayout);
			
			// Totals are summed again on every pass of the loop, and the last pass covers all
			// rows. For example, three `ptype` 0 rows at 1.0 each give `totalMoney` = 3 ×
			// `unitprice`.
			totalMoney = 0;
			totalSumprice = 0;
			totalcashprice = 0;
			for (int j = 0; j < playTimeList.size(); j++) {
				totalMoney +=Float.parseFloat(playTimeList.get(j).getText().toString())*unitprice;
				totalSumprice +=Float.parseFloat(playTimeList.get(j).getText().toString())*totalprice;
				totalcashprice +=Float.parseFloat(playTimeList.get(j).getText().toString())*cashprice;
			}
			O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title) + "<br/><font color='red'>" +totalMoney +"元"+ "</font>"));
			O_total_price.setText(Html.fromHtml(getResources().getString(R.string.o_total_price) + "<br/><font color='red'>" +totalSumprice  +"元"+ "</font>"));
			O_cash_price.setText(getResources().getString(R.string.o_cash_title) + totalcashprice + "元");
			
		}
		
	}
	


}
