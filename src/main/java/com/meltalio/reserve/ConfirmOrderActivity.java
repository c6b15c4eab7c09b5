/*
 * Shows a summary of a golf course or practice range booking and submits it as an order. init
 * reads the booking from Intent extras, choosing them by the "type" extra, works out the prices
 * and wires the submit button. updataUI then renders the summary as HTML. Submitting takes two
 * requests through the shared PointInterface: the button sends request 63, and only when
 * onFinish_Task sees it succeed does checkReserveTime run and, directly or after a dialog, call
 * submitOrder, which sends request 67 with getJson's text. When 67 succeeds, the user goes to the
 * order details if totalPrice is zero and to the online payment screen otherwise.
 */
package com.meltalio.reserve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.Partner;
import com.meltalio.model.ReserveInfo;
import com.meltalio.my.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ConfirmOrderActivity extends BaseUIActivity implements TaskListener{
	private TextView tv_courseName; // 球场名称
	private TextView tv_order_content; // 预约内容
	private Button btn_submit_order; // 确定预约
	private ReserveInfo info; // 预约信息Model
	private GolfPriceModel model; // 球场价格信息Model
	private int palynumber = 0; // 球员人数
	private String palyname; // 联系人名字
	private String palyertel; // 联系人电话
	private float partnercost = 0; // 団队同伴费用
	private String type = ""; // 传输过来的表示预约信息的类型
	/**
	 * Used only on the TrainReserve path, where it replaces the player count as the multiplier for
	 * all three prices; updataUI labels it as boxes when the model's ptype is 0 and as hours when
	 * it is 1.
	 */
	private float totalNum = 0; // 靶位数
	private long ptime; // 开球时间时间戳
	private String pcontent=""; // 费用包括
	private int otype = 1; // 预约类型 1为球场,2为练习场,3为活动
	private ArrayList<Partner> partners; // 同伴信息
	/**
	 * Built in init with this activity as the TaskListener, so the replies to getData arrive in
	 * onFinish_Task.
	 */
	private PointInterface point;	
	private String contacts; // 预约联系人
	private float totalSumCost=0; // 总共费用
	private float totalPrice; // 在线缴纳的费用
	private float payPrice=0;//现场支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.confirm_order);
		ScreenManager.getScreenManager().pushActivity(this);
		init();
		updataUI();
	}
		
	/**
	 * Must run before updataUI, which reads info, model and the prices set here. The "type" extra
	 * has to be Reserve or TrainReserve; any other value leaves info and model null.
	 */
	private void init(){
		point=new PointInterface(this, this);
		type=getIntent().getStringExtra("type");
		if(type.equals("Reserve")){		// 预约球场界面跳转过来的
			info=(ReserveInfo)getIntent().getSerializableExtra("reserveInfo");
			model=(GolfPriceModel)getIntent().getSerializableExtra("GolfPriceModel");
			palynumber=getIntent().getIntExtra("palynumber", 0);
			palyname=getIntent().getStringExtra("palyname");
			palyertel=getIntent().getStringExtra("palyertel");
			contacts=getIntent().getStringExtra("contacts");
			partnercost=getIntent().getFloatExtra("partnercost", 0);
			partners=(ArrayList<Partner>)(getIntent().getSerializableExtra("accompany"));
			// The kick-off time comes from the static playTime of GolfCourseDetailsActivity, so
			// the value that screen holds at this moment is what submitOrder sends and
			// checkReserveTime tests.
			ptime=CustomApp.app.StringToDate(GolfCourseDetailsActivity.playTime);
			otype=1;
			pcontent=model.getPcontent();
			// The online price per player is the cheap price when ischeap is 1 and gprice
			// otherwise, and partner costs are added once. For example, cheap price "100" with two
			// players and partnercost 50 gives 100*2+50 = 250. Every price string must parse as a
			// float, because Float.parseFloat throws otherwise.
			if(model.getIscheap()==1){ //折扣价格
				totalPrice=Float.parseFloat(model.getCheapPrice())*palynumber+partnercost;
			}else{
				totalPrice=Float.parseFloat(model.getGprice())*palynumber+partnercost;
			}
			totalSumCost=Float.parseFloat(model.getTotalprice())*palynumber;//总价。
			payPrice=Float.parseFloat(model.getPayprice())*palynumber;//现场支付。
			
		}else
		if(type.equals("TrainReserve")){ // 预约练习场界面跳转过来的
			info=(ReserveInfo)getIntent().getSerializableExtra("reserveInfo");
			model=(GolfPriceModel)getIntent().getSerializableExtra("GolfPriceModel");
			palynumber=getIntent().getIntExtra("palynumber", 0);
			palyname=getIntent().getStringExtra("palyname");
			palyertel=getIntent().getStringExtra("palyertel");
			contacts=getIntent().getStringExtra("contacts");
			totalNum=getIntent().getFloatExtra("totalNum", 0);
			pcontent=getIntent().getStringExtra("pcontent");
			ptime=CustomApp.app.StringToDate(GolfTrainCourseDetailsActivity.playTime);
			otype=2;
			// This makes the same choice between cheap and normal price, multiplied by totalNum
			// and with no partner cost: gprice "30" and totalNum 2.5 give 75.
			if(model.getIscheap()==1){ //折扣价格
				totalPrice=Float.parseFloat(model.getCheapPrice())*totalNum;
			}else{
				totalPrice=Float.parseFloat(model.getGprice())*totalNum;
			}
			totalSumCost=Float.parseFloat(model.getTotalprice())*totalNum;
			payPrice=Float.parseFloat(model.getPayprice())*totalNum;//现场支付
		}
		tv_courseName=(TextView)findViewById(R.id.tv_courseName);
		tv_order_content=(TextView)findViewById(R.id.tv_order_content);
		btn_submit_order=(Button)findViewById(R.id.btn_submit_order);
		
        //确定预约监听器
		btn_submit_order.setOnClickListener(new View.OnClickListener() {//提交预约预定信息
			
			// A click does not submit the order. It only sends request 63 with the device time in
			// milliseconds, and submission continues in onFinish_Task once that request succeeds.
			public void onClick(View v) {
				JSONArray jsonArray = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("ino", 63);//63检测当前的订单预约时间是否在规定的时间之内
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
	 * 提交预约数据
	 * **/
	public void submitOrder(){
		// Called only from checkReserveTime. The reply to request 67 is handled in onFinish_Task,
		// which takes the order id from it.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 67);
			json.put("uid", CustomApp.app.uid);
			json.put("gid", info.getGid());
			json.put("oprice", totalPrice);	// 在线缴纳的费用
			json.put("ptime", ptime);	// 开球时间
			// getJson returns text, so oinfo is sent as a JSON-encoded string inside this object
			// rather than as a nested object.
			json.put("oinfo", getJson());	// 其他信息
			json.put("ptid", model.getPtid()); // 球场/练习场id
			json.put("oway", 1);
			if(type.equals("Reserve")){
				json.put("oclass", "1");
			}else
			if(type.equals("TrainReserve")){
				json.put("oclass", "2");
			}
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 更新UI
	 */
	private void updataUI(){
		tv_title.setText(R.string.confirm_order);
		tv_courseName.setText(info.getGolfCourseName());
		if(model!=null){
			// Both branches split info's ptime at its first space: the date is the part before it,
			// and the time is cut from the details screen's playTime starting just after that same
			// index. ptime must contain a space, or substring(0, -1) throws.
			if(type.equals("Reserve")){
				tv_order_content.setText(Html.fromHtml(
					"开球日期："+info.getPtime().substring(0, info.getPtime().indexOf(" "))+
					"<br/><br/>开球时间："+GolfCourseDetailsActivity.playTime.substring(info.getPtime().indexOf(" ")+1, info.getPtime().length())+
					"<br/><br/>费用包括："+model.getPcontent()+
					"<br/><br/>打球人数："+palynumber+
					"<br/><br/>联系人电话："+palyertel+
					"<br/><br/>联系人姓名："+contacts+
					"<br/><br/><font color='red'>球场现付："+payPrice+"</font>"+
					"<br/><br/><font color='red'>在线支付："+totalPrice+"</font>"+
					"(含球场&约球预付费用)<br/><br/>供应商家："+info.getGsupplier()));
			}else
			if(type.equals("TrainReserve")){
				String totalSum = "";
				// A ptype of 0 is shown as a count of boxes and 1 as hours; any other value leaves
				// that line out.
				if(model.getPtype()==0){
					totalSum = "总盒数："+totalNum+" 盒<br/><br/>";
				}else if(model.getPtype()==1){
					totalSum = "总时间："+totalNum+" 小时<br/><br/>";
				}
				tv_order_content.setText(Html.fromHtml(
					"开球日期："+info.getPtime().substring(0, info.getPtime().indexOf(" "))+
					"<br/><br/>开球时间："+GolfTrainCourseDetailsActivity.playTime.substring(info.getPtime().indexOf(" ")+1, info.getPtime().length())+
					"<br/><br/>费用包括："+model.getPcontent()+
					"<br/><br/>打位数："+palynumber+
					"<br/><br/>"+totalSum+"联系人电话："+palyertel+
					"<br/><br/>联系人姓名："+contacts+
					"<br/><br/><font color='red'>球场现付："+payPrice+"</font>"+
					"<br/><br/><font color='red'>在线支付："+totalPrice+"</font>"+
					"<br/><br/>供应商家："+info.getGsupplier()));
			}
		}		
	}
	/**
	 * It builds today at 16:30 and tomorrow at 12:00 as date strings and converts them with
	 * StringToDate. It asks for confirmation only when the current time is past 16:30 and the
	 * kick-off is before tomorrow noon, and submits at once otherwise. For example, at 17:00 a
	 * kick-off tomorrow at 09:00 brings up the dialog, while one tomorrow at 14:00 is submitted
	 * directly.
	 */
	public void checkReserveTime(){
		Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		String sTime=mYear+"-"+mMonth+"-"+mDay+" "+"16:30:00";
		mDay+=1;
		String eTime=mYear+"-"+mMonth+"-"+mDay+" "+"12:00:00";
		long sDate=CustomApp.app.StringToDate(sTime);
		long eDate=CustomApp.app.StringToDate(eTime);
		long currentDate=System.currentTimeMillis();
		if(currentDate>sDate && ptime<eDate){
			new AlertDialog.Builder(this).setTitle(R.string.reserve_notice_title) 
	        .setMessage(R.string.statement_check)  
	        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	submitOrder();
	            }  	            
	        }) 
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            // Cancelling submits nothing; it hands ScreenManager the details screen class that
	            // matches otype.
	            public void onClick(DialogInterface dialog, int whichButton) {  
	    	    	switch(otype){
	    	    	case 1:
	    	    		ScreenManager.getScreenManager().popAllActivityExceptOne(GolfCourseDetailsActivity.class);
	    	    		break;
	    	    	case 2:
	    	    		ScreenManager.getScreenManager().popAllActivityExceptOne(GolfTrainCourseDetailsActivity.class);
	    	    		break;
	    	    	case 3:
	    	    		ScreenManager.getScreenManager().popAllActivityExceptOne(GolfActivityDetailsActivity.class);
	    	    		break;
	    	    	}	    	    	
	    	    	dialog.dismiss();
	            }  
	        }).create().show();
		}else{
			submitOrder();
		}
	}

	/**
	 * Receives the replies to both requests: getTaskNO gives back 63 or 67, and a getC of 200
	 * marks success. Inside this method the local type is the task number and hides the field of
	 * the same name.
	 */
	public void onFinish_Task(BasicAnalytic ba) {
		if(ba.getC() == 200){
			int type = ba.getTaskNO()	;
			Analytic_Query aq;
			String oid;
			switch (type) {
			case 63:
				checkReserveTime();
				break;
			case 67:
				aq=(Analytic_Query) ba;
				oid=(String) aq.getObj();
				// With nothing to pay online, the order is complete: it shows a success message,
				// pops back to the details screen for otype and opens OrderDetailsActivity with
				// the returned id.
				if(totalPrice==0){ //不需要在线支付的
					Toast.makeText(this, getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(this, OrderDetailsActivity.class);
					intent.putExtra("oid", oid);
					switch(otype){
					case 1:
						ScreenManager.getScreenManager().popAllActivityExceptOne(GolfCourseDetailsActivity.class);
						startActivity(intent);
						break;
					case 2:
						ScreenManager.getScreenManager().popAllActivityExceptOne(GolfTrainCourseDetailsActivity.class);
						startActivity(intent);
						break;
					case 3:
						ScreenManager.getScreenManager().popAllActivityExceptOne(GolfActivityDetailsActivity.class);
						startActivity(intent);
						break;
					}
				}else{
					Intent intent=new Intent(this, OnlinePayActivity.class);
					intent.putExtra("oid", oid);
					intent.putExtra("oprice", totalPrice+"");
					intent.putExtra("name", info.getGolfCourseName());
					intent.putExtra("isSubmit", true);
					intent.putExtra("otype", otype);
					startActivity(intent);
				}
				
				break;
			}	
		}else{
			int type = ba.getTaskNO();
			switch (type) {
			// On failure it shows the server's message if that message has any non-blank text, and
			// a default string for that request otherwise.
			case 63:
				if(ba.getMsg()!=null && ba.getMsg().trim().length()!=0)
					Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, R.string.wrongtime, Toast.LENGTH_SHORT).show();
				break;
			case 67:
				if(ba.getMsg()!=null && ba.getMsg().trim().length()!=0)
					Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this,R.string.logintimeout,Toast.LENGTH_SHORT).show();
				break;					
			}
		}
		
		// This check runs after both branches, so a check message of "1" stores isTimeout as true
		// and opens the login screen even after a successful reply.
		if(ba.getCheckMsg()!=null&&ba.getCheckMsg()!=""&&ba.getCheckMsg().equals("1")){
			CustomApp.pre.saveBoolean("isTimeout", true);
			Toast.makeText(this,getResources().getString(R.string.relogin),Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 将费用信息转成Json对象
	 * **/
	private String getJson(){
		 // JSONStringer needs key and value calls to alternate between object() and endObject(),
		 // so any new field must be added as a key/value pair inside that span.
		 JSONStringer jsonText = new JSONStringer();
		 try {			 
			 jsonText.object();
			 jsonText.key("pcontent");
			 jsonText.value(pcontent);
			 jsonText.key("palynumber");
			 jsonText.value(palynumber);	
			 jsonText.key("palyname");
			 jsonText.value(palyname);
			 jsonText.key("palyertel");
			 jsonText.value(palyertel);
			 jsonText.key("contacts");
			 jsonText.value(contacts);
			 jsonText.key("gtcount");
			 jsonText.value(totalNum);
			 jsonText.key("gsupplier");
			 jsonText.value(info.getGsupplier());
			 jsonText.key("gsuppliertel");
			 jsonText.value(info.getGsuppliertel());
			 jsonText.key("costprice");
			 jsonText.value(model.getCostprice());
			 if(type.equals("Reserve")){ //如果是预约的球场
				 JSONArray jsonArray = new JSONArray();
				 // Only course bookings add the accompany array. partners must not be null here,
				 // and an empty list gives []. Each entry carries the partner's aid, nickname,
				 // price and type.
				 for(int i=0;i<partners.size();i++){
					 JSONObject jsonObject = new JSONObject();
					 try {
						 jsonObject.put("aid", partners.get(i).getAid());
						 jsonObject.put("aname", partners.get(i).getaNickname());
						 jsonObject.put("amoney", partners.get(i).getAprice());
						 jsonObject.put("atype", partners.get(i).getAType());
						 jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
				 jsonText.key("accompany");	 
				 jsonText.value(jsonArray);
			 }			 
			 jsonText.endObject();
		 } catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonText.toString();
	}
}
