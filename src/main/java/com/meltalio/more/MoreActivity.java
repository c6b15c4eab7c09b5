/*
 * Runs the "more" settings screen. init wires each menu row, the title-bar right button, the
 * logout/login button and the auto-login slip switch to this activity's handlers, and shows the
 * installed version name. onResume syncs the switch and button with the global login state in
 * CustomApp, which the logout dialog and OnChanged also read or change. Row clicks open other
 * screens, start a share chooser or call CustomApp. The update row sends a version request through
 * PointInterface, and onFinish_Task compares the reply's version and either shows the update
 * dialog or a toast.
 */
package com.meltalio.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.OnChangedListener;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.commonUI.SlipButton;
import com.meltalio.information.InformationViewActivity;
import com.meltalio.model.VersionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseUIActivity implements View.OnClickListener,OnChangedListener,TaskListener{	
	private Button btn_logout;   //退出按钮
	private RelativeLayout lay_card,lay_share,lay_info,lay_suggest,lay_update,about_us;
	private SlipButton slip_autoLoad;	//自动登入
	/**
	 * Sent as "ctype" in the version request. Nothing here reassigns it, so every check sends 1.
	 */
	private int ctype=1;
	private PointInterface point;
	private TextView tv_version_no;
	/**
	 * Holds the installed versionName, or "" if the lookup fails, and is used only for the label.
	 */
	private String versionNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.more);
		init();
	}
	
	private void init(){
		// Built with this activity as its TaskListener, so replies to requests sent through point
		// come back to onFinish_Task.
		point=new PointInterface(this, this);
		tv_title.setText(R.string.more);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);
		slip_autoLoad=(SlipButton) this.findViewById(R.id.myslip);//默认登录
		lay_card=(RelativeLayout) this.findViewById(R.id.lay_card); //维度名片
		lay_share=(RelativeLayout) this.findViewById(R.id.lay_share); //分享朋友
		lay_info=(RelativeLayout) this.findViewById(R.id.lay_info); //推广信息
		lay_suggest=(RelativeLayout) this.findViewById(R.id.lay_suggest); //反馈建议
		lay_update=(RelativeLayout) this.findViewById(R.id.lay_update); //检查更新
		about_us=(RelativeLayout) this.findViewById(R.id.about_us); //关于我们
		btn_logout=(Button) this.findViewById(R.id.btn_logout);//退出/登陆
		tv_version_no=(TextView)this.findViewById(R.id.tv_version_no);//版本号
		
		lay_info.setVisibility(View.GONE);//不显示推广信息
		
		//滑动按钮
		slip_autoLoad.SetOnChangedListener(this);
		
		lay_card.setOnClickListener(this);
		lay_share.setOnClickListener(this);
		lay_info.setOnClickListener(this);
		lay_suggest.setOnClickListener(this);
		lay_update.setOnClickListener(this);
		about_us.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		PackageManager manager = this.getPackageManager();  
       
        try {  
        	// Reads this app's own versionName. If the lookup throws, the label below ends up as
        	// the bare version_no prefix.
        	versionNo= manager.getPackageInfo(this.getPackageName(),0).versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
        	versionNo="";
            e.printStackTrace();
        }  
        // The version name is appended directly to the version_no string with no separator added.
        tv_version_no.setText(getResources().getString(R.string.version_no)+versionNo);
	}
	
	
	@Override
	public void onResume() {
		// Runs on every return to this screen, so a login made in LoginActivity shows up here. A
		// logged-in user sees the stored autoLoad flag and a logout button; anyone else sees the
		// switch off and a login button.
		if(CustomApp.isLogin){
			slip_autoLoad.IsOpen=CustomApp.pre.getBoolean("autoLoad");
			btn_logout.setText("退出登录");
			btn_logout.setBackgroundResource(R.drawable.btn_exit_selector);
		}else{
			// When logged out, the switch is shown off whatever the stored preference holds, and
			// that preference is left untouched.
			slip_autoLoad.IsOpen=false;
			btn_logout.setText("登录");
			btn_logout.setBackgroundResource(R.drawable.btn_login_selector);
		}
		super.onResume();
	}


	public void onClick(View v) {
		// One Intent is created up front and reused by the share, info, suggest and login cases,
		// while the card and about-us cases build their own.
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.btn_right:
				CustomApp.app.callOther(this, "4000000000");
				break;
			case R.id.lay_card:			//点击维度名片
				intent = new Intent(this, DimensionalActivity.class);
				startActivity(intent);
				break;
			case R.id.lay_share: 		//分享给朋友
				// A text/plain ACTION_SEND wrapped in a chooser, so the user picks the target app
				// each time.
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "我正在使用指点高尔夫，还不错");
				startActivity(Intent.createChooser(intent, "分享"));
				break;
			case R.id.lay_info:			//推广信息
				intent.setClass(this, InformationViewActivity.class);
				intent.putExtra("activityflag", "more");
				startActivity(intent);
				break;
			case R.id.lay_suggest: 		//反馈建议
				intent.setClass(this, SuggestActivity.class);
				startActivity(intent);
				break;
			case R.id.lay_update: 		//检查更新
				CustomApp.app.getVersion();
				// The request is a JSON array holding one object with the task number under "ino"
				// and the ctype value, e.g. [{"ino":GETVERSION1,"ctype":1}]. The checking_ver text
				// is passed along with it. If put throws, nothing is sent.
				JSONArray jsonArray=new JSONArray();
				JSONObject json=new JSONObject();
				try {
					json.put("ino", ITaskConfig.GETVERSION1);
					json.put("ctype", ctype);
					jsonArray.put(json);
					point.getDataWithMsg(jsonArray.toString(),this.getResources().getString(R.string.checking_ver) );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.about_us:			//关于我们
				Intent intent2=new Intent(this, AboutUsActivity.class);
				startActivity(intent2);
				break;
			
			case R.id.btn_logout:
				// The same button logs out when logged in, after a confirmation dialog, and opens
				// LoginActivity when logged out.
				if(CustomApp.isLogin){
					// 确定退出
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle("退出登录")
							.setMessage("确定退出登录？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
								public void onClick(DialogInterface dialog,int which) {
										// Logout clears both the in-memory state (isLogin false,
										// uid "-1", empty token) and the stored uid, token,
										// username, oldPWD and autoLoad. It also stores a logout
										// flag of 1, so no saved credentials remain for a later
										// start.
										CustomApp.isLogin=false;
										CustomApp.app.uid ="-1";
										CustomApp. app.token ="";
										btn_logout.setText("登录");
										btn_logout.setBackgroundResource(R.drawable.btn_login_selector);
										CustomApp.pre.saveString("uid","");
										CustomApp.pre.saveString("token","");
										CustomApp.pre.saveString("username","");
										CustomApp.pre.saveString("oldPWD","");
										CustomApp.pre.saveBoolean("autoLoad",false);
										CustomApp.pre.saveInt("logout", 1);
										
									
										Intent i = new Intent();
										i.setClass(MoreActivity.this, MeltaLioActivity.class);
										// CLEAR_TOP goes back to an existing MeltaLioActivity
										// and finishes every activity above it, this one included.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										MoreActivity.this.startActivity(i);
									}
								})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog; no state changes.
								public void onClick(DialogInterface dialog,int which) { 
				
								}
							})
							.create();
							alertDialog.show();
				}else{
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}
	// 自动登录切换
	public void OnChanged(boolean CheckState) {
		// The switch saves autoLoad only while logged in. When logged out, it opens LoginActivity
		// and saves nothing, and onResume turns the switch back off on return if the user is still
		// logged out.
		if(CustomApp.isLogin){
			if (CheckState) {
				CustomApp.pre.saveBoolean("autoLoad",true);
				Toast.makeText(MoreActivity.this,"打开了...", Toast.LENGTH_SHORT).show(); 
			}else{
				CustomApp.pre.saveBoolean("autoLoad",false);
				Toast.makeText(MoreActivity.this,"关闭了...", Toast.LENGTH_SHORT).show();
			}
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void onFinish_Task(BasicAnalytic ba) {
		// Any non-OK status, for any task, ends in the generic loadfaild toast. An OK reply for a
		// task number not listed falls through the switch with no effect.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
				case ITaskConfig.GETVERSION1:
					// For GETVERSION1 the reply is cast to an Analytic_Query whose object is a
					// VersionModel; both casts rely on that pairing.
					Analytic_Query aq = (Analytic_Query) ba;
					VersionModel model=(VersionModel) aq.getObj();
					// The dialog opens only when the server version is strictly higher than the
					// installed one, e.g. 1.3 against 1.2; an equal version counts as up to date.
					if(CustomApp.app.isNewer(model.getVer())){
						// The download address is stored globally before the dialog opens, and the
						// dialog itself receives only the change text.
						CustomApp.down_url=model.getUrl();
						CustomApp.showUpdateVerDialog(model.getVcontent(),this);
					}else{
						Toast.makeText(this, "已经是最新版本", Toast.LENGTH_LONG).show();
					}
					
					break;
			}

		}else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}
	
}
