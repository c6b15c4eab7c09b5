/*
 * Tops up the user's account from a card. The button handler checks the card number and password
 * fields, then topupRequest sends them with the user id as request 36 through PointInterface's
 * HTTPS call. onFinish_Task handles the reply for that same task number: it copies the returned
 * UserInfoModel's uvantages value into CustomApp.app.uvantages and closes the screen. On failure
 * it shows the server's message when one is given.
 */
package com.meltalio.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡充值界面
 * 
 */
public class PointingCardActivity extends BaseUIActivity implements
		TaskListener {

	private EditText et_card_no, et_card_pwd;
	private Button btn_submit;
	private String card_no,card_pwd;
	private PointInterface point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.pointcard_topup);
		init();
	}

	/**
	 * 数据初始化
	 */
	private void init() {
		point = new PointInterface(this,this);
		tv_title.setText(R.string.pointint_card_top_up);
		et_card_no = (EditText) findViewById(R.id.et_pointing_card_account);
		et_card_pwd = (EditText) findViewById(R.id.et_pointing_card_pwd);
		btn_submit = (Button) findViewById(R.id.btn_top_up_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				card_no = et_card_no.getText().toString();
				card_pwd= et_card_pwd.getText().toString();
				// Checks run on trimmed text, so "   " counts as empty, but topupRequest sends the
				// untrimmed values.
				if(card_no.trim().length()==0||card_pwd.trim().length()==0){
					Toast.makeText(PointingCardActivity.this, R.string.top_up_err1, Toast.LENGTH_SHORT).show();
				}else{
					// A card number shorter than 12 characters after trimming is refused locally.
					// No upper limit is checked.
					if(card_no.trim().length()<12){
						Toast.makeText(PointingCardActivity.this, R.string.top_up_err0, Toast.LENGTH_SHORT).show();
					}else{
						//点卡充值
						topupRequest();
					}
				}
				
			}
		});
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Only status 200 counts as success. The reply is cast to Analytic_Query before its task
		// number is checked, so any successful reply of another type would throw
		// ClassCastException here.
		if (ba.getC() == 200) {
			int type = ba.getTaskNO();
			Analytic_Query aq = (Analytic_Query) ba;
			switch (type) {
			case 36:
				// 点卡充值
				UserInfoModel model = (UserInfoModel) aq.getObj();
				CustomApp.app.uvantages = model.getUvantages();
				Toast.makeText(this, R.string.top_up_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		} else {
			// A null or empty server message falls back to the generic top_up_err2 text.
			if(ba.getMsg()!=null&&!ba.getMsg().equals("")){
				Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.top_up_err2, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	public void topupRequest(){
		JSONArray jsonArray=new JSONArray();
		JSONObject json=new JSONObject();
		try {
			json.put("ino", 36);
			json.put("uid", CustomApp.app.uid);
			json.put("zdno", card_no);
			json.put("zdpwd", card_pwd);
			jsonArray.put(json);
			point.getDataFromHttps(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
