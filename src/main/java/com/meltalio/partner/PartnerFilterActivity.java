/*
 * Shows a filter screen where the user picks a partner type with two radio buttons and a city. The
 * type and city come from shared preferences on start. Picking a city opens SelectCityActivity,
 * and the city is read back from preferences when that screen returns code 11. The done button
 * saves the type to preferences and returns result code 13 with the city id and type. The
 * PointInterface created here reports task results to onFinish_Task.
 */
package com.meltalio.partner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.reserve.SelectCityActivity;

public class PartnerFilterActivity extends BaseUIActivity implements TaskListener{

	private RadioGroup type_group;
	private TextView select_city;
	
	private PointInterface point;
	
	/**
	 * Default type is "1". In init, "0" checks the first radio child and "1" checks the second.
	 */
	private String type="1";
	private String cityName;
	private int cityid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AddXML(R.layout.partner_filter);
		
		init();
	}
	
	private void init()
	{
		point=new PointInterface(this, this);
		type_group=(RadioGroup)findViewById(R.id.partner_type);
		select_city=(TextView)findViewById(R.id.select_city);
		
		// The same two preference keys are re-read in onActivityResult after the city picker
		// returns.
		cityName=CustomApp.pre.getString("filter_cityname");
		cityid=CustomApp.pre.getInt("filter_cityid");

		// A null or empty saved name is shown as the fixed placeholder label.
		if (cityName == null || cityName.length() == 0) {
			cityName = "城市";
		}
		
		// The saved type only replaces the default when it is non-blank. Any value other than "0"
		// or "1" leaves no button checked.
		if(CustomApp.pre.getString("type")!=null&&CustomApp.pre.getString("type").trim().length()!=0)
		{
			type=CustomApp.pre.getString("type");
		}
		
		if(type.equals("0"))
		{
			((RadioButton)type_group.getChildAt(0)).setChecked(true);
		}
		else if(type.equals("1"))
		{
			((RadioButton)type_group.getChildAt(1)).setChecked(true);
		}
		
		select_city.setText(cityName);
		
		tv_title.setText(R.string.partner_select);
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PartnerFilterActivity.this.finish();
			}
		});
		
		btn_right.setText(R.string.done);
		btn_right.setGravity(Gravity.CENTER);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Saving the type here is what lets PartnerListActivity pick the same tab when its
				// init reads "type" again. The caller gets result code 13 with the int "cityid"
				// and string "type" extras.
				CustomApp.pre.saveString("type", type);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("cityid", cityid);
				intent.putExtra("type",type);
				intent.setClass(PartnerFilterActivity.this, PartnerActivity.class);
				PartnerFilterActivity.this.setResult(13, intent);
				PartnerFilterActivity.this.finish();
			}
		});
		
		type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids fall back to "0", the same value as the first button.
				switch (checkedId) {
				case R.id.ck_coach:
					type="0";
					break;

				case R.id.ck_beauty:
					type="1";
					break;
				default:
					type="0";
					break;
				}
			}
		});
		
		//城市选择
		select_city.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartnerFilterActivity.this, SelectCityActivity.class);
				intent.putExtra("pageIndex", "PartnerListActivity");
				// Request code 10. onActivityResult looks only at the result code, not at this
				// request code.
				startActivityForResult(intent, 10);
			}
		});
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 11 refreshes the city, and the request code is ignored. Any other
		// result keeps the current name and id.
		if(resultCode==11)
		{
			cityName=CustomApp.pre.getString("filter_cityname");
			cityid=CustomApp.pre.getInt("filter_cityid");

			if (cityName == null || cityName.length() == 0) {
				cityName = "城市";
			}
			select_city.setText(cityName);
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {

		// On success, only task number 19 shows a toast and closes the screen. Any non-OK status
		// shows the failure toast, whatever the task.
		if(ba.getC()==ITaskConfig.STATUS_CODE_OK)
		{
			int type=ba.getTaskNO();
			switch (type) {
			case 19:
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}
		}
		else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}

	}


}
