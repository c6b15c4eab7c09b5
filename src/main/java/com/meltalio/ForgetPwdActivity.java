/*
 * Resets a forgotten password in two server round trips. A valid 11-character phone number first
 * requests an SMS code, then a 6-character code is checked. A successful check opens
 * ConfirmPwdActivity with the phone number. Both requests go through PointInterface, whose replies
 * come back to onFinish_Task and are matched on their task number. A one-second Timer posts
 * messages to myHandler so the countdown on the code button runs on the UI thread; while
 * time_count is nonzero no new code can be requested, and any failed request stops the countdown.
 */
package com.meltalio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 * 
 */
public class ForgetPwdActivity extends BaseUIActivity implements TaskListener {
	private EditText et_phone_number;
	private EditText et_valid_code;
	private Button btn_valid_code;
	private Button btn_next_step;
	private String phoneNumber;
	private String validCode;
	private PointInterface point;
	private Timer timer;
	private TimerTask task;
	private Handler myHandler;
	/**
	 * Seconds left in the resend countdown; 0 means idle and is the only state in which a new code
	 * can be requested.
	 */
	private int time_count =0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.forget_pwd);
		init();
	}
	
	private void init(){
		point=new PointInterface(this, this);
		tv_title.setText(R.string.reset_pwd);
		et_phone_number=(EditText)findViewById(R.id.et_phone_number);
		et_valid_code=(EditText)findViewById(R.id.et_valid_code);
		btn_valid_code=(Button)findViewById(R.id.btn_valid_code);
		btn_next_step=(Button)findViewById(R.id.btn_next_step);
		
		btn_valid_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked, so any 11 characters pass; the countdown
				// starts before the request, so repeated taps are ignored while it runs.
				if(et_phone_number.getText().toString().trim().length() != 11){
					Toast.makeText(ForgetPwdActivity.this, R.string.msg_phoneno_err, Toast.LENGTH_SHORT).show();
				}
				else{
					if(time_count == 0){
						timeCount();
						getVerifyCode();
					}
				}
			}
		});
		
		btn_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(et_valid_code.getText().toString().trim().length() == 6)){
					Toast.makeText(ForgetPwdActivity.this, R.string.verify_msg_code, Toast.LENGTH_SHORT).show();
				}
				else{
					// Checking a code ends any running countdown, so the code button works again
					// at once if the check fails.
					if(time_count != 0){
						time_count = 0;
						timer.cancel();
						btn_valid_code.setText(R.string.btn_valid_code);
					}
					checkVerifyCode();
				}
			}
		});
		
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 0x111 is the what set by the TimerTask in timeCount. The first tick arrives at
				// once, so from 60 the button shows 59, then 58, down to 0 after 60 ticks; the
				// 61st tick, at about 60 seconds, finds 0, cancels the timer and restores the
				// label.
				if (msg.what == 0x111) {
					if(time_count != 0){
						time_count--;
						btn_valid_code.setText(time_count+"");
					}
					else{
						timer.cancel();
						btn_valid_code.setText(R.string.btn_valid_code);
					}
				}
			}
		};
	}


	// 获取任务回传结果
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			Analytic_Query query = (Analytic_Query)ba;
			switch (type) {
			case ITaskConfig.SENDVERIFYNO:
				Toast.makeText(this, R.string.verifynotice, Toast.LENGTH_SHORT).show();
				break;
			case ITaskConfig.CHECKVERIFYNO:
				Intent intent = new Intent();
				intent.putExtra("telno", phoneNumber);
				intent.setClass(this, ConfirmPwdActivity.class);
				startActivity(intent);
				break;
			}
		} else {
			// A failure of either request ends the countdown, so the user can ask for a new code
			// straight away.
			if (timer != null) {
				timer.cancel();
			}
			time_count = 0;
			btn_valid_code.setText(R.string.btn_valid_code);
			Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void timeCount(){
		// Cancelling the previous Timer first keeps two tasks from decrementing time_count
		// together.
		if (timer != null) {
			timer.cancel();
		}
		time_count = 60;
		timer = new Timer();
        task = new TimerTask(){
			@Override
			public void run() {
				Message message = new Message();        
				message.what = 0x111;       
				myHandler.sendMessage(message);  
			}        
        };       
        // Delay 0 and period 1000 ms; the task runs on the Timer's own thread, which is why it
        // only posts to the Handler instead of touching views.
        timer.schedule(task, 0, 1000);       
	}

	@Override
	protected void onDestroy() {
		if (timer != null) timer.cancel();// 离开页面时停止倒计时
		super.onDestroy();
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		phoneNumber = et_phone_number.getText().toString();

		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.SENDVERIFYNO);
			json.put("telno", phoneNumber);
			// The request is a one-element JSON array whose ino is the same constant that
			// onFinish_Task matches for this reply.
			json.put("type", 2);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 校验验证码
	 */
	public void checkVerifyCode() {
		// phoneNumber is read again here because onFinish_Task passes it to ConfirmPwdActivity
		// after a successful check.
		phoneNumber = et_phone_number.getText().toString();
		validCode = et_valid_code.getText().toString();

		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.CHECKVERIFYNO);
			json.put("telno", phoneNumber);
			json.put("verifyno", validCode);
			json.put("type", 2);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
