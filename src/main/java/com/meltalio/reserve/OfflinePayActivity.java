/*
 * Offline payment screen that shows the receiver, bank and account from string resources and
 * registers itself with ScreenManager. The intent supplies the order id, order type and whether
 * the order was just submitted. The left button returns to the matching details screen and then
 * opens order details, or goes to the order list; the right button places a phone call. Task
 * results are received but not handled.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.golfactivity.GolfActivityDetailsActivity;
import com.meltalio.my.OrderDetailsActivity;
import com.meltalio.my.OrderListActivity;

/**
 * 线下支付类
 * 
 */
public class OfflinePayActivity extends BaseUIActivity implements View.OnClickListener, TaskListener {
	private TextView tv_chamberlain;
	private TextView tv_bank;
	private TextView tv_account;
	private String oid;
	private int otype=0;
	/**
	 * The true default is replaced in init, where a missing extra yields false.
	 */
	private boolean isSubmit=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AddXML(R.layout.offline_pay);
		// Registered so the ScreenManager pop calls in onClick can close this screen too.
		ScreenManager.getScreenManager().pushActivity(this);
		init();
		// Runs after init because it writes to the text views init looks up.
		updataUI();
	}
	private void init(){
		otype=getIntent().getIntExtra("otype", 0);
		oid=getIntent().getStringExtra("oid");
		isSubmit=getIntent().getBooleanExtra("isSubmit", false);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.img_btn_phone);
		tv_chamberlain=(TextView)findViewById(R.id.tv_chamberlain);
		tv_bank=(TextView)findViewById(R.id.tv_bank);
		tv_account=(TextView)findViewById(R.id.tv_account);
		btn_right.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}
	private void updataUI(){
		tv_title.setText(R.string.offline_pay);
		tv_chamberlain.setText(R.string.offline_receiver);

		tv_bank.setText(R.string.offline_bank);

		tv_account.setText(R.string.offline_account);
	}
	@Override
	public void onFinish_Task(BasicAnalytic ba) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// A submitted order unwinds to its details screen first; otherwise the order list is
			// opened.
			if(isSubmit){
				Intent intent=new Intent();
				intent.setClass(OfflinePayActivity.this, OrderDetailsActivity.class);
				intent.putExtra("oid",oid);
				// Types 1, 2 and 3 map to course, training course and activity details; any other
				// type does nothing and the screen stays.
				switch (otype) {
				case 1:
					// The stack is trimmed to the details screen before order details is started,
					// so order details opens above it.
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
				default:
					break;
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(OfflinePayActivity.this, OrderListActivity.class);
				// CLEAR_TOP is set on the order list intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.btn_right:
			CustomApp.app.callOther(OfflinePayActivity.this, "4000000000");
			break;
		default:
			break;
		}
	}
}
