/*
 * Lets the user enter a score for one play record passed in as the "model" extra, and shows its
 * course name and play time. The score is sent with the record's oid through PointInterface.
 * onFinish_Task closes the screen once the server accepts the score, which hands control back to
 * the list screen so it can reload. A failed reply leaves the screen open with a toast.
 */
package com.meltalio.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.meltalio.model.OrderModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加打球成绩
 * 
 */
public class PlayScoreActivity extends BaseUIActivity implements TaskListener {

	private TextView tv_golfcoursename, tv_playtime;
	private EditText et_score;
	private Button btn_submitscore;
	private OrderModel model;
	private PointInterface point;
	private String score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.playscore);
		init();
		// init must run first, since it sets model and finds the views that updataUI fills.
		updataUI();
	}

	/**
	 * 数据初始化
	 */
	private void init() {
		point = new PointInterface(this,this);
		tv_golfcoursename = (TextView) findViewById(R.id.tv_golfcoursename);
		tv_playtime = (TextView) findViewById(R.id.tv_playtime);
		et_score = (EditText) findViewById(R.id.et_score);
		btn_submitscore = (Button) findViewById(R.id.btn_submitscore);
		btn_submitscore.setOnClickListener(new SubmitScore());
		model = (OrderModel) getIntent().getSerializableExtra("model");
		et_score.setText(model.getScore());
	}

	/**
	 * 更新界面
	 */
	private void updataUI() {
		tv_title.setText("打球成绩");
		tv_golfcoursename.setText("球场名称：" + model.getGname());
		// ptime is parsed as a long, so a non-numeric value throws NumberFormatException here.
		tv_playtime.setText("打球时间："
				+ CustomApp.app.dateToString(Long.valueOf(model.getPtime()), 0));
	}

	/**
	 * 提交打球成绩
	 * 
	 * @param score 打球成绩
	 */
	private void submitScore(String score) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// onFinish_Task matches this request (ino 29) and closes the screen.
			json.put("ino", ITaskConfig.PALYSCORE);
			json.put("oid", model.getOid());
			json.put("score", score);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// OK replies for other task numbers are ignored. A non-OK status shows the generic
		// load-failure toast and keeps the screen open for another try.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			// 提交打球成绩
			case ITaskConfig.PALYSCORE: {
				Analytic_Query aq = (Analytic_Query) ba;
				finish();
				break;
			}
			default:
				break;
			}
		} else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}

	/********************************提交成绩的监听类******************************************/
	class SubmitScore implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			score = et_score.getText().toString();
			// Only the exact empty string is refused; input made only of spaces is sent as is.
			if (!score.equals("")) {
				submitScore(score);
			}
		}
	}
}
