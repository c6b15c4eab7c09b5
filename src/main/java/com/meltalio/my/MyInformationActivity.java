/*
 * Shows the signed-in user's profile and lets the user edit and submit it. onCreate inflates the
 * layout and calls init, which binds the views, sets the read-only state and fills the fields from
 * CustomApp.app.userModel. The right button turns on edit mode on its first press and sends the
 * update on the next press. While editing, the user can set the gender with the radio group, which
 * writes usex. The birthday comes from a date picker dialog and the city comes back from
 * SelectCityActivity through onActivityResult. updateUserInfo posts the form through
 * PointInterface, and onFinish_Task handles the reply and returns the form to read-only.
 */
package com.meltalio.my;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.dbmanager.DistrictManager;
import com.meltalio.model.District;
import com.meltalio.model.UserInfoModel;
import com.meltalio.reserve.SelectCityActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyInformationActivity
 * @Description: 个人资料
 */
public class MyInformationActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {
	private TextView text_username, text_gandershow,text_city;
	private EditText text_nickname, text_realname, text_phone, text_mail,
			text_bollage, text_averagegrade;
	private PointInterface point;
	private Button text_birth;
	/**
	 * False means view mode. The first right-button press sets it to true, and only a successful
	 * update in onFinish_Task sets it back to false. The gender listener, the date dialog and the
	 * city click all check it.
	 */
	private boolean isEditable = false;
	private RadioGroup text_gender;
	/**
	 * Sent as a string: "0" for male, "1" for female. init sets it from the stored gender, and the
	 * radio group changes it in edit mode.
	 */
	private String usex = "0";
	private Calendar c;
	/**
	 * Used when the stored city id is null or blank. It is replaced when a city is picked and is
	 * sent as ucityid.
	 */
	private int cityid = 9;
	/**
	 * Stays null if no district row matches cityid, and text_city then shows nothing.
	 */
	private String cityname ;
	private DistrictManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.my_info);
		init();

	}

	private void init() {
		point = new PointInterface(this, this);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		top_title.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		dbManager=new DistrictManager(this);
		c = Calendar.getInstance();
		text_username = (TextView) findViewById(R.id.text_username);
		text_gandershow = (TextView) findViewById(R.id.text_gandershow);
		text_nickname = (EditText) findViewById(R.id.text_nickname);
		text_realname = (EditText) findViewById(R.id.text_realname);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_mail = (EditText) findViewById(R.id.text_mail);
		text_gender = (RadioGroup) findViewById(R.id.text_gender);
		text_birth = (Button) findViewById(R.id.text_birth);
		text_city = (TextView) findViewById(R.id.text_city);
		text_bollage = (EditText) findViewById(R.id.text_bollage);
		text_averagegrade = (EditText) findViewById(R.id.text_averagegrade);
		if (isEditable) {
			btn_right.setText(R.string.btn_submit);
			text_username.setText(CustomApp.app.uid);

			text_nickname.setCursorVisible(true);
			text_nickname.setEnabled(true);
			text_realname.setCursorVisible(true);
			text_realname.setEnabled(true);
			text_phone.setCursorVisible(true);
			text_phone.setEnabled(true);
			text_mail.setCursorVisible(true);
			text_mail.setEnabled(true);
			text_bollage.setCursorVisible(true);
			text_bollage.setEnabled(true);
			text_averagegrade.setCursorVisible(true);
			text_averagegrade.setEnabled(true);
			text_gender.setVisibility(View.VISIBLE);
			text_gandershow.setVisibility(View.GONE);
		} else {
			btn_right.setText(R.string.btn_edit);

			text_nickname.setEnabled(false);
			text_realname.setEnabled(false);
			text_phone.setEnabled(false);
			text_mail.setEnabled(false);
			text_bollage.setEnabled(false);
			text_averagegrade.setEnabled(false);
			text_gender.setVisibility(View.GONE);
			text_gandershow.setVisibility(View.VISIBLE);
		}
		// Changes made here count only in edit mode. The check() calls further down run while
		// isEditable is false, so this listener ignores them. That is why the female branch below
		// sets usex itself.
		text_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(isEditable){
						switch (checkedId) {
						case R.id.ck_male:
							usex = "0";
							text_gandershow.setText("男");
							break;
						case R.id.ck_female:
							usex = "1";
							text_gandershow.setText("女");
							break;
						// Any other id, including -1 when nothing is checked, falls back to male.
						default:
							usex="0";
							text_gandershow.setText("男");
							break;
						}
						}
					}
				});
		text_birth.setOnClickListener(this);
		// 加载数据显示
		text_username.setText(CustomApp.pre.getString("username"));
		// The editable fields come from the app-wide user model. The username above comes from the
		// preference store instead.
		text_nickname.setText(CustomApp.app.userModel.getUnickname());
		text_realname.setText(CustomApp.app.userModel.getUrealname());
		text_phone.setText(CustomApp.app.userModel.getUtel());
		text_mail.setText(CustomApp.app.userModel.getUemail());
		text_bollage.setText(CustomApp.app.userModel.getUgolfyear());
		text_averagegrade.setText(CustomApp.app.userModel.getUpsaverage());
		text_birth.setText(CustomApp.app.userModel.getUbirthday());
		// Gender codes are 0 for male and 1 for female. Any other value leaves the shown text
		// unset and usex at its default "0".
		if (CustomApp.app.userModel.getUsex() == 0) {
			text_gandershow.setText("男");
			text_gender.check(R.id.ck_male);
		} else if (CustomApp.app.userModel.getUsex() == 1) {
			text_gandershow.setText("女");
			text_gender.check(R.id.ck_female);
			usex = "1";
		}
		
		// A null or blank stored id keeps the default cityid of 9.
		if(CustomApp.app.userModel.getUcityid()!=null && CustomApp.app.userModel.getUcityid().trim().length()>0)
		 cityid=Integer.parseInt(CustomApp.app.userModel.getUcityid());
		// Looks up the city name for cityid in the local district database.
		District district = dbManager.GetDistrictWhereDID(cityid);
		if (district != null) 
			cityname = district.getName();
		text_city.setText(cityname);
		text_city.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_right:
			// The first press unlocks the fields and opens the keyboard on the nickname. Later
			// presses submit the form.
			if (!isEditable) {
				isEditable = true;
				btn_right.setText(R.string.btn_submit);
				text_nickname.setCursorVisible(true);
				text_nickname.setEnabled(true);
				text_realname.setCursorVisible(true);
				text_realname.setEnabled(true);
				text_phone.setCursorVisible(true);
				text_phone.setEnabled(true);
				text_mail.setCursorVisible(true);
				text_mail.setEnabled(true);
				text_bollage.setCursorVisible(true);
				text_bollage.setEnabled(true);
				text_averagegrade.setCursorVisible(true);
				text_averagegrade.setEnabled(true);
				text_birth.setEnabled(true);
				text_gender.setVisibility(View.VISIBLE);
				text_gandershow.setVisibility(View.GONE);
				// Focus must move to the nickname before showSoftInput so the keyboard attaches to
				// that field.
				text_nickname.requestFocus();
				InputMethodManager imm = (InputMethodManager) text_nickname
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(text_nickname, 0);
			} else {
				// Submitting leaves the form editable. Only a successful reply in onFinish_Task
				// locks it again, so after a failure the user can correct the fields and retry.
				updateUserInfo();
				InputMethodManager imm= (InputMethodManager) btn_right.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btn_right.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.text_birth:
			// In view mode onCreateDialog returns null, so nothing is shown.
			showDialog(1);
			break;
		case R.id.text_city:
			if(isEditable){
				intent.setClass(this, SelectCityActivity.class);
				// pageIndex tells the picker which page opened it, and request code 8 marks this
				// call.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("pageIndex", "MyInformationActivity");
				startActivityForResult(intent, 8);
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 9 is handled, whatever the request code was. If cityName is missing or
		// empty, the previous city is kept. A missing cityid extra becomes 0.
		if(resultCode==9){
		String tmpcityname=data.getStringExtra("cityName");
		if(tmpcityname!=null && tmpcityname.length()!=0){
		cityid=data.getIntExtra("cityid", 0);
		cityname=tmpcityname;
		}
		text_city.setText(cityname);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The picker starts at the date captured in c when init ran.
		if (isEditable) {
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// 事件处理函数，当用户选择完日期时调用
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, so one is added. For example, year
							// 1990, month 4 and day 7 gives "1990-5-7", with no zero padding.
							text_birth.setText(new StringBuilder()
									.append(year).append("-")
									.append(month + 1).append("-")
									.append(dayOfMonth).toString());
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH)); // 传入天数
		}
		return dialog;
	}

	/**
	 * Sends one JSON object, inside an array, under task number UPDATEUSERINFO. Text fields are
	 * trimmed, and usex and cityid are taken from the fields above. The reply arrives in
	 * onFinish_Task. If a JSONException occurs, nothing is sent.
	 */
	private void updateUserInfo() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.UPDATEUSERINFO);
			json.put("uid", CustomApp.app.uid);
			json.put("unickname", text_nickname.getText().toString().trim());
			json.put("urealname", text_realname.getText().toString().trim());
			json.put("utel", text_phone.getText().toString().trim());
			json.put("uemail", text_mail.getText().toString().trim());
			json.put("usex", usex);
			json.put("ubirthday", text_birth.getText().toString().trim());
			json.put("ucityid", cityid);
			json.put("ugolfyear", text_bollage.getText().toString().trim());
			json.put("upsaverage", text_averagegrade.getText().toString().trim());
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			// The cast happens before the switch, so every reply with an OK status must be an
			// Analytic_Query.
			Analytic_Query aq = (Analytic_Query) ba;
			switch (type) {
			case ITaskConfig.UPDATEUSERINFO:
				isEditable = false;
				btn_right.setText(R.string.btn_edit);

				text_nickname.setEnabled(false);
				text_realname.setEnabled(false);
				text_phone.setEnabled(false);
				text_mail.setEnabled(false);
				text_birth.setEnabled(false);
				text_bollage.setEnabled(false);
				text_averagegrade.setEnabled(false);
				text_gender.setVisibility(View.GONE);
				text_gandershow.setVisibility(View.VISIBLE);

				// Only the uid from the server model and the real name typed into the form are
				// written back to app state and preferences.
				UserInfoModel model = (UserInfoModel) aq.getObj();
				CustomApp.app.uid = model.getUid();
				CustomApp.pre.saveString("urealname", text_realname
						.getText().toString().trim());
				CustomApp.app.urealname=text_realname
						.getText().toString().trim();
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			
			}
		} else {
			// A check message of "1" closes the screen. Otherwise the server's message is shown,
			// or a generic failure text if that message is empty.
			if (ba.getCheckMsg() != null && ba.getCheckMsg() != ""
					&& ba.getCheckMsg().equals("1")) {
				finish();
				return;
			} else {
				String msg = ba.getMsg();
				if (msg != null && msg.length() != 0)
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, "修改失败，请检查重试…", Toast.LENGTH_SHORT)
							.show();
			}
		}
	}

}
