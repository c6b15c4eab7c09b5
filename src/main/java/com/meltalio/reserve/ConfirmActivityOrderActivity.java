/*
 * Confirms an activity order. It reads a ReserveInfo and a GolfActivityModel from the intent,
 * works out the total price and shows a summary. Pressing submit first sends task 63 through
 * PointInterface. When that succeeds, onFinish_Task calls submitOrder, which sends task 67 with
 * the order fields and the oinfo JSON text from getJson. When 67 succeeds, a zero total opens the
 * order details and any other total opens online payment. On failure the server message or a
 * fallback is shown, and a check message of "1" sends the user to the login screen.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.golfactivity.GolfActivityDetailsActivity;
import com.meltalio.model.GolfActivityModel;
import com.meltalio.model.Partner;
import com.meltalio.model.ReserveInfo;
import com.meltalio.my.OrderDetailsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ConfirmActivityOrderActivity extends BaseUIActivity implements TaskListener {

	private TextView tv_courseName;
	private TextView tv_order_content_top;
	private TextView tv_order_content_bottom;
	private TextView tv_user_phone;
	private EditText text_contact;
	private EditText text_user_phone;
	private Button btn_submit_order;
	private ReserveInfo info;
	private PointInterface point;
	/**
	 * Set to 1 in init and never changed. It feeds both the price and the order JSON.
	 */
	private int palynumber = 0;
	private String palyertel;
	@SuppressWarnings("unused")
	private String palyname = "";
	private String contacts;
	/**
	 * Computed once in init and left at 0 when there is no model. A zero total takes the
	 * no-payment path after task 67.
	 */
	private float totalPrice ;
	private ArrayList<Partner> partners;
	private GolfActivityModel model;
	@SuppressWarnings("unused")
	private float partnercost =0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.confirm_act_order);
		// Registered with ScreenManager so that popAllActivityExceptOne can later clear it from
		// the stack.
		ScreenManager.getScreenManager().pushActivity(this);
		// init must run first because updataUI reads info, model, totalPrice and the views that
		// init assigns.
		init();
		updataUI();
	}
	
	private void init(){
		// Requests go out through point.getData. Replies are handled in onFinish_Task, keyed by a
		// task number that matches the ino sent.
		point = new PointInterface(this,this);
		info = (ReserveInfo)getIntent().getSerializableExtra("reserveInfo");
		model = (GolfActivityModel)getIntent().getSerializableExtra("GolfPriceModel");
		palynumber = 1;   //默认人数
		// The contact name is only a default. getJson overwrites contacts with whatever is in
		// text_contact when the order is built.
		palyertel = CustomApp.pre.getString("username");  //手机号
		contacts = CustomApp.pre.getString("urealname");   //联系人
		
		tv_courseName = (TextView)findViewById(R.id.tv_courseName);
		tv_order_content_top = (TextView)findViewById(R.id.tv_order_content_top);
		tv_order_content_bottom = (TextView)findViewById(R.id.tv_order_content_bottom);
		tv_user_phone = (TextView)findViewById(R.id.tv_order_user_phone);
		text_contact = (EditText)findViewById(R.id.text_contact);
		text_user_phone = (EditText)findViewById(R.id.text_user_phone);
		btn_submit_order = (Button)findViewById(R.id.btn_submit_order);
		
		// An empty discount means full price. Example: aprice "500", acheapprice "100" and one
		// player give 400.0. Both strings must parse as floats, or NumberFormatException is
		// thrown. Without a model the total stays 0.
		if(model!=null&&!"".equals(model.getAcheapprice())){
			totalPrice = (Float.parseFloat(model.getAprice())-Float.parseFloat(model.getAcheapprice()))*palynumber;
		}else if(model!=null){
			totalPrice = Float.parseFloat(model.getAprice())*palynumber;
		}
		
		
		// The click does not create the order. It only sends task 63 with the current time, and
		// the order follows only if that reply succeeds.
		btn_submit_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONArray jsonArray = new JSONArray();
						JSONObject json = new JSONObject();
						try {
							json.put("ino", 63);  //查询球场当前时间
							json.put("adate", System.currentTimeMillis());
							jsonArray.put(json);
							point.getData(jsonArray.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * Called from onFinish_Task after task 63 succeeds. It expects both intent extras to be
	 * present, since it reads info and model.
	 */
	public void submitOrder(){
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 67);    //生成订单
			json.put("uid",CustomApp.app.uid);
			json.put("gid", info.getGid());
			// The same float is passed on to the payment screen, so the charged amount and the
			// order price match.
			json.put("oprice", totalPrice);
			json.put("ptime", info.getPtime());
			json.put("oclass", "3");             //订单支付类型
			json.put("ptid",  model.getAid());
			json.put("oway", 1);              //订单类型
			json.put("oinfo", getJson());
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	
	private void updataUI(){
		tv_title.setText(R.string.confirm_order);
		tv_courseName.setText(info.getGolfCourseName());

		text_contact.setText(contacts);

		// ptime must be a numeric epoch-millisecond string, or Long.parseLong throws
		// NumberFormatException.
		long playTime = Long.parseLong(info.getPtime());
		
		// The name is written back into info, so both the summary below and the gsupplier field in
		// getJson carry it.
		if(info.getGsupplier() == null||info.getGsupplier().trim().length()==0){    //默认供应商信息
			info.setGsupplier("示例供应商");
		}
		// Without a model the summary views keep their layout text.
		if(model!=null){
			tv_order_content_top.setText("开球日期："+CustomApp.app.dateToString(playTime, 1)
			+"\n\n开球时间："+CustomApp.app.dateToString(playTime, 2)
			+"\n\n费用包括："+model.getAname()    
			+"\n\n打球人数："+palynumber);
			
			tv_user_phone.setText("联系人电话："+palyertel);
			// fromHtml renders the total in red and turns each br into a line break.
			tv_order_content_bottom.setText(Html.fromHtml("<font color='red'>全部金额："+totalPrice+"</font><br/><br/>供应商家： "+info.getGsupplier()));
		}
	}
	
	
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// A code of 200 is treated as success. Any other code goes to the error branch.
		if (ba.getC() == 200) {
			switch (ba.getTaskNO()) {
			case 63:
				//验证球场时间
				submitOrder();
				break;
			case 67:
				Analytic_Query aq = (Analytic_Query) ba;
				String oid = (String)aq.getObj();
				// A zero total skips payment: the stack is cleared down to
				// GolfActivityDetailsActivity, and then the order details open. For example, an
				// aprice of "100" with an acheapprice of "100" gives 0.
				if(totalPrice==0){
					Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
					ScreenManager.getScreenManager().popAllActivityExceptOne(GolfActivityDetailsActivity.class);
					Intent intent = new Intent();
					intent.setClass(this, OrderDetailsActivity.class);
					intent.putExtra("oid", oid);
					startActivity(intent);
				}else {
					Intent intent = new Intent(this,OnlinePayActivity.class);
					intent.putExtra("oid", oid);
					// Sent as text, so a total of 400.0 arrives as "400.0".
					intent.putExtra("oprice", totalPrice+"");  
					intent.putExtra("name", info.getGolfCourseName());
					intent.putExtra("isSubmit", true);
					intent.putExtra("otype", 3); //订单类型
					startActivity(intent);
				}
				break;
			}
		} else {
			// Each failure shows the server message when it is non-blank, and otherwise a fixed
			// string for that task.
			switch (ba.getTaskNO()) {
			case 63:
				//验证球场时间
				if(null!= ba.getMsg()&&ba.getMsg().trim().length()!=0){
					Toast.makeText(this,  ba.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.wrongtime, Toast.LENGTH_SHORT).show();
				}
				break;
			case 67:
				
				if(null!= ba.getMsg()&&ba.getMsg().trim().length()!=0){
					Toast.makeText(this,  ba.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.logintimeout, Toast.LENGTH_SHORT)
							.show();
				}
				
				break;

			}
		}
		
		// Runs after both branches, whatever the code was. It records the timeout in prefs and
		// opens LoginActivity without finishing this screen.
		if(null != ba.getCheckMsg()&&ba.getCheckMsg()!= "" &&ba.getCheckMsg().equals("1")){
			CustomApp.pre.saveBoolean("isTimeout", true);
			Toast.makeText(this, getResources().getString(R.string.relogin), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Reads the contact field at submit time, so edits made on screen are sent. The result is JSON
	 * text that submitOrder stores as a string value under oinfo, not as a nested object.
	 */
	private String getJson(){
		contacts = text_contact.getText().toString();
		JSONStringer jsonText = new JSONStringer();			
		try {
			jsonText.object();
			jsonText.key("pcontent");
			jsonText.value(model.getAname());    //费用包含
			jsonText.key("palynumber");
			jsonText.value(palynumber);  //打球人数
			jsonText.key("palyname");
			jsonText.value(palyname);    //打球人
			jsonText.key("palyertel");
			jsonText.value(palyertel);     //打球人手机号
			jsonText.key("contacts");
			jsonText.value(contacts); //联系人
			jsonText.key("gsupplier");
			jsonText.value(info.getGsupplier()); //供应商名称
			jsonText.key("gsuppliertel");
			jsonText.value(info.getGsuppliertel()); //供应商电话
			jsonText.key("costprice");
			jsonText.value(model.getCostprice());
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonText.toString();
	}
}
