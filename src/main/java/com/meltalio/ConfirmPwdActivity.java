/*
 * Last step of password recovery. The phone number from the previous screen arrives as the extra
 * "telno", the two entries are checked locally, and the new password's digest is sent through
 * PointInterface. The reply comes back to onFinish_Task because this activity is passed as the
 * task listener. Success returns to the login page; failure shows the server message and keeps the
 * form open.
 */
package com.meltalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.hs.networkkit.CoreUtil;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：验证码通过后设置新密码
 */
public class ConfirmPwdActivity extends BaseUIActivity implements TaskListener {
	private EditText et_newPWD, et_repeatPWD;
	private Button btn_submit;
	private PointInterface point;
	private String telno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.confirm_pwd);
		init();
	}

	private void init() {
		// Both arguments are this activity: it is the context and also the TaskListener that
		// receives every reply.
		point = new PointInterface(this, this);
		telno = getIntent().getStringExtra("telno");
		tv_title.setText(R.string.reset_pwd);
		et_newPWD = (EditText) findViewById(R.id.et_confirm_newpwd);
		et_repeatPWD = (EditText) findViewById(R.id.et_confirm_repeatpwd);
		btn_submit = (Button) findViewById(R.id.btn_confirm_submit);
		et_newPWD.setHint(R.string.new_pwd);
		et_repeatPWD.setHint(R.string.repeat_pwd);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPWD = et_newPWD.getText().toString();
				String repeatPWD = et_repeatPWD.getText().toString();
				// Empty fields are checked before the match, so two empty entries get the input
				// prompt rather than the mismatch message.
				if (newPWD.equals("") || repeatPWD.equals("")) {
					Toast.makeText(ConfirmPwdActivity.this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
				} else if (!newPWD.equals(repeatPWD)) {
					Toast.makeText(ConfirmPwdActivity.this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
				} else {
					resetPwd(newPWD);
				}
			}
		});
	}

	/**
	 * 重置密码
	 */
	private void resetPwd(String password) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.RESETPWD);
			json.put("telno", telno);
			// Only the result of CoreUtil.streamToMD5 over the password's bytes, in the default
			// charset, goes into the request, next to the phone number.
			json.put("upwd", CoreUtil.streamToMD5(new ByteArrayInputStream(password.getBytes())));
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取任务回传结果
	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			Toast.makeText(this, R.string.reset_pwd_success, Toast.LENGTH_SHORT).show();
			// 回到登录页面，关闭找回密码页面
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP closes every activity above an existing login page in the task, and
			// finish() also closes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
