/*
 * Drives one screen in two modes, picked by the "isRegisert" intent extra: phone-number
 * registration with an SMS verification code, or changing the password. init adapts the same three
 * input fields, hints and icon to the mode. Btn_Submit validates the input and sends a one-element
 * JSON array request through point.getData, and onFinish_Task receives each result as the
 * TaskListener. A successful registration at once triggers a login with the same phone number and
 * password, and the login result stores the session in CustomApp before the screen closes. A
 * 60-second countdown, driven by a Timer and myHandler, throttles verification-code requests.
 */
package com.meltalio;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseUIActivity implements TaskListener {
	private Button btn_submit, btn_valid_code;
	private TextView tv_oldPWD, tv_newPWD, tv_repeatPWD;
	private ImageView img_first;
	private EditText et_oldPWD, et_newPWD, et_repeatPWD, et_valid_code;
	private View valid_code;
	private TextView clauseTextView;
	private CheckBox clauseBox;
	/**
	 * The true default never takes effect, because init overwrites it with the intent extra, which
	 * defaults to false, so a missing extra opens the password-change mode.
	 */
	private boolean isRegisert = true;//true-注册，false-修改密码
	private PointInterface point;
	/**
	 * oldPWD holds the phone number in registration mode and the old password otherwise; these
	 * values are captured on submit and read again later in onFinish_Task.
	 */
	private String oldPWD, newPWD, repeatPWD, validCode;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown; 0 means no countdown is running, and it is the value that
	 * lets the code button send a request.
	 */
	private int time_count = 0;
	private Handler myHandler;
	/**
	 * Sent as "phonemodel" in the login request.
	 */
	private int ctype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.register_new);
		init();

	}

	private void init() {
		point = new PointInterface(this, this);
		isRegisert = getIntent().getBooleanExtra("isRegisert", false);
		tv_oldPWD = (TextView) findViewById(R.id.tv_oldpwd);
		tv_newPWD = (TextView) findViewById(R.id.tv_newpwd);
		tv_repeatPWD = (TextView) findViewById(R.id.tv_repeatpwd);
		et_oldPWD = (EditText) findViewById(R.id.et_oldpwd);
		et_newPWD = (EditText) findViewById(R.id.et_newpwd);
		et_repeatPWD = (EditText) findViewById(R.id.et_repeatpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_first = (ImageView) findViewById(R.id.img_first);
		valid_code = findViewById(R.id.valid_code);
		et_valid_code = (EditText) findViewById(R.id.et_valid_code);
		btn_valid_code = (Button) findViewById(R.id.btn_valid_code);
		clauseBox = (CheckBox) findViewById(R.id.clause_checkbox);
		clauseTextView = (TextView) findViewById(R.id.clause);
		clauseTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clauseTextView.setText(getResources().getString(R.string.ensure_clause));
		clauseTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegisterActivity.this, ClauseActivity.class);
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new Btn_Submit());
		if (isRegisert) {
			tv_title.setText(R.string.register);
			tv_oldPWD.setVisibility(View.GONE);
			tv_newPWD.setVisibility(View.GONE);
			tv_repeatPWD.setVisibility(View.GONE);
			et_oldPWD.setHint(R.string.input_phone);
			et_newPWD.setHint(R.string.input_pwd);
			et_repeatPWD.setHint(R.string.input_again_pwd);
			// Together with the 11-character LengthFilter below, this limits the phone field to
			// digits, matching the length-11 checks in the code button and in submit.
			et_oldPWD.setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}

				@Override
				protected char[] getAcceptedChars() {
					char[] arr = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
					return arr;
				}
			});
			et_oldPWD.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			img_first.setBackgroundResource(R.drawable.srrrj);
			btn_valid_code.setOnClickListener(new View.OnClickListener() {// 验证码
						public void onClick(View v) {
							// The check uses the trimmed text, so a 10-digit entry such as
							// "1380013800" shows the phone-number error and sends nothing.
							if (et_oldPWD.getText().toString().trim().length() != 11) {
								Toast.makeText(RegisterActivity.this, R.string.msg_phoneno_err, Toast.LENGTH_SHORT).show();
							} else {
								// A tap while the countdown is still running does nothing, so at
								// most one code request is made per 60 seconds.
								if (time_count == 0) {
									timeCount();
									getVerifyCode();
								}
							}
						}
					});
			// The handler exists only in registration mode, which is the only mode where timeCount
			// can be reached. It is created on the UI thread, so handleMessage may update the
			// button text.
			myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 0x111:
							// The first tick comes immediately and turns 60 into 59. After 59 more
							// ticks the count reaches 0, and the next tick cancels the timer and
							// restores the label, about 60 seconds in total.
							if (time_count != 0) {
								time_count -= 1;
								btn_valid_code.setText(time_count + "");
							} else {
								timer.cancel();
								btn_valid_code.setText(R.string.btn_valid_code);
							}

							break;

					}
				}
			};

		} else {
			valid_code.setVisibility(View.GONE);
			et_valid_code.setVisibility(View.GONE);
			btn_valid_code.setVisibility(View.GONE);
			tv_title.setText(R.string.modify_pwd);
			et_oldPWD.setHint(R.string.old_pwd);
			et_oldPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
			et_newPWD.setHint(R.string.new_pwd);
			et_repeatPWD.setHint(R.string.repeat_pwd);
			// In password-change mode the old-password field takes text in a password input type
			// instead of digits only.
			et_oldPWD.setKeyListener(new NumberKeyListener() {

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}

				@Override
				protected char[] getAcceptedChars() {
					// Every printable ASCII character, as the new password fields take them.
					char[] arr = new char['~' - ' ' + 1];
					// arr.length is 95, from space (32) through '~' (126), and each slot holds the
					// character at that offset.
					for (int i = 0; i < arr.length; i++) {
						arr[i] = (char) (' ' + i);
					}
					return arr;
				}
			});
			img_first.setBackgroundResource(R.drawable.suo);
		}
	}

	/** 倒计时 */
	public void timeCount() {
		// Cancelling the earlier timer keeps two timers from decrementing the same counter.
		if (timer != null) {
			timer.cancel();
		}
		time_count = 60;
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 0x111;
				myHandler.sendMessage(message);
			}
		};
		// TimerTask runs on the timer's own thread, so it only posts a message and leaves the
		// button to myHandler. The period is 1000 ms and the first run has no delay.
		timer.schedule(task, 0, 1000);// 1000ms
	}

	/**
	 * Reads the phone number straight from the field and sends it with type 1. If the request
	 * fails, onFinish_Task resets the countdown.
	 */
	public void getVerifyCode() {
		oldPWD = et_oldPWD.getText().toString();
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.SENDVERIFYNO);
			json.put("telno", oldPWD);
			json.put("type", 1);//注册
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The password is sent as an MD5 hash from CoreUtil.streamToMD5 over password.getBytes(). uid
	 * and token are empty because no session exists yet.
	 */
	private void login(String name, String password) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.LOGIN1);
			json.put("uid", "");
			json.put("token", "");
			json.put("uname", name);
			json.put("upwd", CoreUtil.streamToMD5(new ByteArrayInputStream(password.getBytes())));
			json.put("phonemodel", ctype);
			json.put("version", CustomApp.app.getVersion());
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// A success is dispatched on the task number; every failure goes to the else branch below.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
				case ITaskConfig.REGISTER1:// 注册
					Analytic_Query aq = (Analytic_Query) ba;
					UserInfoModel model = (UserInfoModel) aq.getObj();
					// The hash of the new password is saved under "oldPWD", the key that the
					// password-change path later compares against.
					CustomApp.pre.saveString("username", oldPWD);
					CustomApp.app.uid = model.getUid();
					CustomApp.app.uvantages = model.getUvantages();
					CustomApp.pre.saveString("oldPWD", CoreUtil.streamToMD5(new ByteArrayInputStream(newPWD.getBytes())));
					CustomApp.isLogin = true;
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					// Chains straight into a login, whose result is handled by the LOGIN1 case and
					// is what closes the screen.
					login(oldPWD, newPWD);
					break;
				case ITaskConfig.UPDATEPASSWORD:
					CustomApp.pre.saveString("oldPWD", CoreUtil.streamToMD5(new ByteArrayInputStream(newPWD.getBytes())));
					Toast.makeText(RegisterActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case ITaskConfig.LOGIN1:// 登录
					Analytic_Query aq1 = (Analytic_Query) ba;
					UserInfoModel model1 = (UserInfoModel) aq1.getObj();
					CustomApp.pre.saveString("username", oldPWD);
					CustomApp.pre.saveString("uid", model1.getUid());
					// newPWD is still the password typed at registration submit, so the stored
					// hash matches what the login sent.
					CustomApp.pre.saveString("oldPWD", CoreUtil.streamToMD5(new ByteArrayInputStream(newPWD.getBytes())));
					CustomApp.pre.saveString("urealname", model1.getUrealname());
					CustomApp.app.uid = model1.getUid();
					CustomApp.app.token = model1.getToken();
					CustomApp.app.uvantages = model1.getUvantages();
					CustomApp.app.uintegral = model1.getUintegral();
					CustomApp.app.urealname = model1.getUrealname();
					CustomApp.isLogin = true;
					finish();

					break;

			}
		} else {
			// On a failure the countdown stops and time_count returns to 0, so the user can
			// request a new code at once.
			if (isRegisert) {
				if (timer != null) {
					timer.cancel();
					time_count = 0;
					btn_valid_code.setText(R.string.btn_valid_code);

				}
			}
			// A non-blank server message is preferred; otherwise a generic failure text for the
			// current mode is shown.
			if (ba.getMsg() != null && ba.getMsg().trim().length() != 0) {
				Toast.makeText(RegisterActivity.this, ba.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, isRegisert ? "注册失败" : "修改密码失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps ticks from posting messages after the screen is gone.
		if (timer != null) timer.cancel();// 离开页面时停止倒计时
		super.onDestroy();
	}

	class Btn_Submit implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The phone length is checked only when registering, but the clause checkbox must be
			// ticked in both modes.
			if (isRegisert && et_oldPWD.getText().toString().trim().length() != 11) {
				Toast.makeText(RegisterActivity.this, R.string.msg_phoneno_err, Toast.LENGTH_SHORT).show();
			} else if (!clauseBox.isChecked()) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.clause_reminder), Toast.LENGTH_LONG).show();
			} else {
				oldPWD = et_oldPWD.getText().toString();
				newPWD = et_newPWD.getText().toString();
				repeatPWD = et_repeatPWD.getText().toString();
				validCode = et_valid_code.getText().toString();
				// The verification code must be exactly 6 characters after trimming.
				if (isRegisert && validCode.trim().length() != 6) {
					Toast.makeText(RegisterActivity.this, R.string.verify_msg_code, Toast.LENGTH_SHORT).show();
				} else if (oldPWD == null || oldPWD.equals("") || newPWD == null || newPWD.equals("") || repeatPWD == null || repeatPWD.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入账号密码", Toast.LENGTH_SHORT).show();

				} else {
					// The comparison is exact and case-sensitive.
					if (newPWD.equals(repeatPWD)) {
						JSONArray jsonArray = new JSONArray();
						JSONObject json = new JSONObject();
						try {
							if (isRegisert) {// 注册新用户
								json.put("ino", ITaskConfig.REGISTER1);
								json.put("uname", oldPWD);
								json.put("verifyno", validCode);
								json.put("type", 1);//注册
							} else {
								// The MD5 of the typed old password must equal the stored hash; on
								// a mismatch the method returns before any request is built.
								if (CoreUtil.streamToMD5(new ByteArrayInputStream(oldPWD.getBytes())).equals(CustomApp.pre.getString("oldPWD"))) {
									json.put("ino", ITaskConfig.UPDATEPASSWORD);
									json.put("uid", CustomApp.pre.getString("uid"));
								} else {
									Toast.makeText(RegisterActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Both modes send only the hash of the new password under "upwd".
							json.put("upwd", CoreUtil.streamToMD5(new ByteArrayInputStream(newPWD.getBytes())));
							jsonArray.put(json);
							point.getData(jsonArray.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

}
