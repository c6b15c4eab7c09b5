/*
 * Shows the signed-in user's account name, points and balance, and links to the account pages.
 * Each onResume first fills the labels from values cached in CustomApp and then asks the server
 * for fresh user info. onFinish_Task writes the reply back into those cached values and into the
 * labels. The points exchange entry asks for confirmation, then sends the cached points total, and
 * its reply updates balance and points. A reply whose check message is "1" marks the session as
 * timed out and opens the login page, or the main screen if this happens a second time before a
 * user info reply succeeds.
 */
package com.meltalio.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.MeltaLioActivity;
import com.meltalio.R;
import com.meltalio.RegisterActivity;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.UserInfoModel;
import com.meltalio.more.MoreActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyActivity extends BaseUIActivity implements View.OnClickListener,TaskListener{

	private PointInterface point;
	private TextView tv_myaccount;//帐号
	private TextView tv_points;// 积分
	private TextView tv_balance;// 余额
	private RelativeLayout lay_myinfo; // 头像信息
	private RelativeLayout lay_my_info; // 个人信息
	private RelativeLayout lay_order; // 我的订单
	private RelativeLayout lay_top_up;// 充值绿通卡
	private RelativeLayout lay_expense_detail;// 消费详情
	private RelativeLayout lay_record;// 绿通记录
	private RelativeLayout lay_points_record;// 积分记录
	private RelativeLayout lay_points_exchange;// 积分兑换
	private RelativeLayout lay_more;// 更多
	private int ctype = 1;
	/**
	 * This flag is set after a timeout has sent the user to login, and cleared by a successful
	 * user info reply. It decides whether the next timeout opens login again or the main screen.
	 */
	private boolean isReLogin = false;
	private boolean isUpdateUserInfo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.my);
		init();
	}

	
	private void init(){
		point = new PointInterface(this,this);
		btn_left.setVisibility(View.GONE);
		
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.modify_pwd);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		tv_title.setText(R.string.my);
		
		//账号
		tv_myaccount = (TextView) findViewById(R.id.tv_myaccount);
		//积分
		tv_points = (TextView) findViewById(R.id.tv_points);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		lay_myinfo = (RelativeLayout) findViewById(R.id.lay_myinfo); // 头像信息
		lay_my_info = (RelativeLayout) findViewById(R.id.lay_my_info); // 个人信息
		lay_order = (RelativeLayout) findViewById(R.id.lay_order); // 我的订单
		lay_top_up = (RelativeLayout) findViewById(R.id.lay_top_up); // 充值绿通卡
		lay_expense_detail = (RelativeLayout) findViewById(R.id.lay_expense_detail); // 消费详情
		lay_record = (RelativeLayout) findViewById(R.id.lay_record); // 绿通记录
		lay_points_record = (RelativeLayout) findViewById(R.id.lay_points_record); // 积分记录
		lay_points_exchange = (RelativeLayout) findViewById(R.id.lay_points_exchange); // 积分兑换
		lay_more = (RelativeLayout) findViewById(R.id.lay_more); // 更多
		
		tv_myaccount.setText(CustomApp.pre.getString("username")+getResources().getString(R.string.welcome));
		tv_points.setText(getResources().getString(R.string.points) + CustomApp.app.uintegral); // 积分
		tv_balance.setText(getResources().getString(R.string.balance) + CustomApp.app.uvantages+"元"); // 余额
		lay_myinfo.setVisibility(View.GONE);
		lay_my_info.setOnClickListener(this);
		lay_order.setOnClickListener(this);
		lay_top_up.setOnClickListener(this);
		lay_expense_detail.setOnClickListener(this);
		lay_record.setOnClickListener(this);
		lay_points_record.setOnClickListener(this);
		lay_points_exchange.setOnClickListener(this);
		lay_more.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	
	@Override
	public void onResume() {
		// The cached values are shown right away so the labels are filled while the request below
		// is answered.
		tv_myaccount.setText(CustomApp.pre.getString("username")+getResources().getString(R.string.welcome));
		tv_points.setText(getResources().getString(R.string.points) + CustomApp.app.uintegral); // 积分
		tv_balance.setText(getResources().getString(R.string.balance) + CustomApp.app.uvantages+"元"); // 余额
		// 加载用户信息
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.GOLFUSERINFO);
			json.put("uid", CustomApp.app.uid);
			
			jsonArray.put(json);
			// This is sent on every resume, including a return from the top-up or exchange pages,
			// so points and balance refresh after them.
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by all cases. Both order entries open OrderListActivity, and
		// the isOrder extra is true for orders and false for records.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_right: // 修改密码
			intent.setClass(this, RegisterActivity.class);
			// With isRegisert false, RegisterActivity is opened to change the password.
			intent.putExtra("isRegisert", false);
			startActivity(intent);
			break;
		case R.id.lay_my_info: // 个人信息
			intent.setClass(this, MyInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_order: // 我的订单
			intent.setClass(this, OrderListActivity.class);
			intent.putExtra("isOrder", true);
			startActivity(intent);
			break;
		case R.id.lay_top_up: // 充值绿通卡
			intent.setClass(this, TopUpActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_expense_detail: // 消费详情
			intent.setClass(this, ExpenseActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_record: // 绿通记录
			intent.setClass(this, OrderListActivity.class);
			intent.putExtra("isOrder", false);
			startActivity(intent);
			break;
		case R.id.lay_points_record: // 积分记录
			intent.setClass(this, PointsRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_points_exchange: // 积分兑换
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("兑换积分")
					.setMessage("确定兑换积分？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JSONArray jsonArray = new JSONArray();
							JSONObject json = new JSONObject();
							try {
								json.put("ino", ITaskConfig.POINTSEXCHANGE);
								json.put("uid", CustomApp.app.uid);
								// The whole cached points total is sent, as last set by a user
								// info or exchange reply.
								json.put("integral", CustomApp.app.uintegral);
								jsonArray.put(json);
								point.getData(jsonArray.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						// Cancel sends nothing; the dialog's own button handling closes it.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			alertDialog.show();
			break;
		case R.id.lay_more: // 更多
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
			break;
		}
	}


	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) { // 成功		
			int type = ba.getTaskNO();
			// The cast runs for every successful reply, so each task number answered here must
			// come back as an Analytic_Query.
			Analytic_Query aq = (Analytic_Query) ba;
			switch (type) {
			case ITaskConfig.GOLFUSERINFO:
				// Updates the cached values and the labels showing them.
				UserInfoModel m = (UserInfoModel) aq.getObj();
				CustomApp.app.uvantages = m.getUvantages();
				CustomApp.app.uintegral = m.getUintegral();
				tv_points.setText(getResources().getString(R.string.points) + CustomApp.app.uintegral); // 积分
				tv_balance.setText(getResources().getString(R.string.balance) + CustomApp.app.uvantages+"元"); // 余额
				
				// The real name is kept both in CustomApp.pre and on the app object.
				CustomApp.pre.saveString("urealname", m.getUrealname());
				CustomApp.app.urealname = m.getUrealname();
				
				CustomApp.app.userModel = m;
				// Clearing the flag means the next timeout goes to login again, not to the main
				// screen.
				isReLogin = false;
				
				break;
			case ITaskConfig.POINTSEXCHANGE: // 兑换积分
				UserInfoModel model = (UserInfoModel) aq.getObj();
				// The old values are logged before the reply replaces them.
				Log.d("uvantages", CustomApp.app.uvantages);
				Log.d("uintegral", CustomApp.app.uintegral);
				CustomApp.app.uvantages = model.getUvantages();
				CustomApp.app.uintegral = model.getUintegral();
				tv_balance.setText(getResources().getString(R.string.balance) + CustomApp.app.uvantages+"元");
				tv_points.setText(getResources().getString(R.string.points) + CustomApp.app.uintegral);
				break;

			default:
				break;
			}
		} else {
			// On failure a toast appears only when the server message is non-empty.
			String msg = ba.getMsg();
			if (msg != null && !msg.equals("")) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		}
		// This check runs for successful and failed replies alike; only a check message equal to
		// "1" leads to it.
		if (ba.getCheckMsg() != null && ba.getCheckMsg() != ""
				&& ba.getCheckMsg().equals("1")) {
			CustomApp.pre.saveBoolean("isTimeout", true); // 超时了，重登
			Intent intent = new Intent();
			// The first timeout shows a toast and opens login. A second timeout before a
			// successful info reply opens the main activity with FLAG_ACTIVITY_CLEAR_TOP, which
			// closes the activities above an existing instance of it, and saves logout as 1.
			if (!isReLogin) {
				isReLogin = true;
				Toast.makeText(this, getResources().getString(R.string.relogin), Toast.LENGTH_SHORT) .show();
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, MeltaLioActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				CustomApp.pre.saveInt("logout", 1);
			}
			startActivity(intent);
		}
	}


}
