/*
 * Logs a user in with phone number and password, then loads the user's profile before returning
 * RESULT_OK to the caller. The two steps are chained through onFinish_Task. The LOGIN1 reply
 * stores uid, token and names in preferences and in CustomApp.app, sets CustomApp.isLogin, and
 * only then requests GOLFUSERINFO with that uid. The profile reply closes the activity. The title
 * bar's right button leads to registration, and the underlined text leads to ForgetPwdActivity.
 */
package com.meltalio;

import android.content.Intent;
import android.graphics.Paint;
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
import com.hs.networkkit.CoreUtil;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.UserInfoModel;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录页面
 * 
 */
public class LoginActivity extends BaseUIActivity implements TaskListener {
	private EditText et_phone_number;
	private EditText et_password;
	private TextView tx_forget_pwd;
	private Button btn_login;
	private String phoneNumber;
	private String password;
	private PointInterface point;
	/**
	 * Sent as phonemodel with every login request.
	 */
	private int ctype = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.login);
		init();
	}

	private void init() {
		point = new PointInterface(this, this);
		tv_title.setText(R.string.login);
		btn_right.setVisibility(Button.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.zhuce);

		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tx_forget_pwd = (TextView) findViewById(R.id.tx_forget_pwd);
		tx_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 为文字添加下划线
		tx_forget_pwd.getPaint().setAntiAlias(true);// 抗锯齿
		btn_login.setOnClickListener(new Btn_Login());
		btn_right.setOnClickListener(new Btn_Register());
		tx_forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});

	}

	// 当超时的时候界面返回登录
	public void onResume() {
		// An already logged-in user leaves this page at once unless the isTimeout flag is set, in
		// which case the page stays for a new login; the flag is cleared either way, so it applies
		// to this one resume only.
		if (!CustomApp.pre.getBoolean("isTimeout")) {
			if (CustomApp.isLogin) {
				finish();
			}
		}
		CustomApp.pre.saveBoolean("isTimeout", false);
		super.onResume();
	}

	/**
	 * 登录系统
	 */
	private void login(String name, String password) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// uid and token are empty because none exist yet. The password is sent only as the
			// streamToMD5 digest of its default-charset bytes, and this request goes through
			// getDataFromHttps rather than getData.
			json.put("ino", ITaskConfig.LOGIN1);
			json.put("uname", name);
			json.put("uid", "");
			json.put("token", "");
			json.put("upwd", CoreUtil.streamToMD5(new ByteArrayInputStream(password
					.getBytes())));
			json.put("phonemodel", ctype);
			json.put("version", CustomApp.app.getVersion());

			jsonArray.put(json);
			point.getDataFromHttps(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取用户信息
	private void getUserInfo() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.GOLFUSERINFO);
			// Relies on CustomApp.app.uid having been set from the login reply just before this
			// call.
			json.put("uid", CustomApp.app.uid);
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
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.LOGIN1:
				// 登录成功
				Analytic_Query aq = (Analytic_Query) ba;
				// password still holds the value read at click time, so oldPWD stores the same
				// digest that was sent.
				UserInfoModel model = (UserInfoModel) aq.getObj();
				CustomApp.pre.saveString("username", phoneNumber);
				CustomApp.pre.saveString("uid", model.getUid());
				CustomApp.pre.saveString("token", model.getToken());
				CustomApp.pre.saveString("oldPWD", CoreUtil.streamToMD5(new ByteArrayInputStream(password.getBytes())));
				CustomApp.pre.saveString("urealname", model.getUrealname());
				CustomApp.app.uid = model.getUid();
				CustomApp.app.token = model.getToken();
				CustomApp.app.uvantages = model.getUvantages();
				CustomApp.app.uintegral = model.getUintegral();
				CustomApp.app.urealname = model.getUrealname();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				// isLogin is set here, before the profile reply arrives; the activity closes only
				// when that second reply succeeds.
				CustomApp.isLogin = true;
				getUserInfo();
				break;
			case ITaskConfig.GOLFUSERINFO:
				Analytic_Query aq_user = (Analytic_Query) ba;
				UserInfoModel m = (UserInfoModel) aq_user.getObj();
				CustomApp.app.uvantages = m.getUvantages();
				CustomApp.app.uintegral = m.getUintegral();
				CustomApp.pre.saveString("urealname", m.getUrealname());
				CustomApp.app.urealname = m.getUrealname();
				CustomApp.app.userModel = m;
				Intent intent = new Intent();
				// The empty Intent only carries RESULT_OK back to an activity that started this
				// one for a result.
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		} else {
			// A missing or blank server message falls back to a generic credentials hint.
			if (ba.getMsg() != null && ba.getMsg().trim().length() != 0) {
				Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "登陆失败，请检查账号密码", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	// 登录
	private class Btn_Login implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			phoneNumber = et_phone_number.getText().toString();
			password = et_password.getText().toString();
			// Both fields must be non-empty; no other format check is made before sending.
			if (phoneNumber == null || phoneNumber.equals("") || password == null
					|| password.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入账号密码",
						Toast.LENGTH_SHORT).show();
			} else {
				login(phoneNumber, password);
			}
		}
	}

	// 注册
	private class Btn_Register implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			// The login page finishes itself, so RegisterActivity takes its place rather than
			// stacking on top of it.
			intent.putExtra("isRegisert", true);
			startActivity(intent);
			LoginActivity.this.finish();
		}
	}
}
