/*
 * Lets the user choose a top-up amount, pay it through Alipay or UnionPay, and then refreshes the
 * stored user balance. A pay tap records which button was used and asks the server for an order id
 * (ino 27). onFinish_Task uses that reply to start either AlipayTool or a UnionPay request (ino
 * 30), whose signed data launches the UnionPay client. Alipay results come back through mHandler
 * and UnionPay results through onActivityResult. Each path reports success to the server and then
 * sends a user-info request (ino 15) that updates CustomApp.app.uvantages. out_trade_no and
 * currentPayWayId carry state between these asynchronous steps, so they must be set before the
 * replies that read them arrive.
 */
package com.meltalio.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.alipay.AlipayTool;
import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.UnionPayRequestModel;
import com.meltalio.model.UserInfoModel;
import com.meltalio.unionpay.Star_Upomp_Pay;
import com.meltalio.unionpay.Upomp_Pay_Info;
import com.meltalio.unionpay.XmlDefinition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值主界面
 * 
 */
public class TopUpActivity extends BaseUIActivity implements View.OnClickListener,
		TaskListener {
	private Button btn_alipay, btn_unionpay, btn_point;
	private RelativeLayout lay_1000, lay_2000, lay_5000, lay_10000, lay_20000,
			lay_other;
	private CheckBox cb_1000, cb_2000, cb_5000, cb_10000, cb_20000;
	/**
	 * The amount as text. The preset rows set it, and at pay time it is overwritten from et_money
	 * if the custom field is visible. Null or empty means no amount is chosen.
	 */
	private String top_up_money;
	/**
	 * Holds nulls when the object is built. init replaces them with the views in cBoxID order,
	 * which setOtherCheckBoxFalse indexes as positions 0 to 4.
	 */
	private CheckBox[] cBoxs = { cb_1000, cb_2000, cb_5000, cb_10000, cb_20000 };
	private int[] cBoxID = { R.id.cb_1000, R.id.cb_2000, R.id.cb_5000,
			R.id.cb_10000, R.id.cb_20000 };
	private EditText et_money;
	private TextView tv_other;
	private PointInterface point;
	private AlipayTool alipayTool;
	/**
	 * View id of the pay button tapped last. It is read when the order-id reply arrives, to choose
	 * the payment route.
	 */
	private int currentPayWayId;
	/**
	 * Order id from the ino 27 reply. It is reused by the Alipay success report, the UnionPay
	 * request and informSuccessInfo.
	 */
	private String out_trade_no;
	private Star_Upomp_Pay star;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.top_up);
		init();
	}

	private void init() {
		point = new PointInterface(this, this);
		// mHandler is a field initialized with the object, so it already exists when this line
		// runs.
		alipayTool = new AlipayTool(mHandler, this);
		tv_title.setText(R.string.top_up);

		lay_1000 = (RelativeLayout) findViewById(R.id.lay_1000);
		lay_2000 = (RelativeLayout) findViewById(R.id.lay_2000);
		lay_5000 = (RelativeLayout) findViewById(R.id.lay_5000);
		lay_10000 = (RelativeLayout) findViewById(R.id.lay_10000);
		lay_20000 = (RelativeLayout) findViewById(R.id.lay_20000);
		lay_other = (RelativeLayout) findViewById(R.id.lay_other);
		tv_other = (TextView) findViewById(R.id.tv_other);
		et_money = (EditText) findViewById(R.id.et_money);

		cb_1000 = (CheckBox) findViewById(R.id.cb_1000);
		cb_2000 = (CheckBox) findViewById(R.id.cb_2000);
		cb_5000 = (CheckBox) findViewById(R.id.cb_5000);
		cb_10000 = (CheckBox) findViewById(R.id.cb_10000);
		cb_20000 = (CheckBox) findViewById(R.id.cb_20000);

		btn_alipay = (Button) findViewById(R.id.btn_alipay);
		btn_unionpay = (Button) findViewById(R.id.btn_unionpay);
		btn_point = (Button) findViewById(R.id.btn_point);

		for (int i = 0; i < cBoxs.length; i++) {
			cBoxs[i] = (CheckBox) findViewById(cBoxID[i]);
		}
		lay_1000.setOnClickListener(this);
		lay_2000.setOnClickListener(this);
		lay_5000.setOnClickListener(this);
		lay_10000.setOnClickListener(this);
		lay_20000.setOnClickListener(this);
		lay_other.setOnClickListener(this);

		btn_alipay.setOnClickListener(this);
		btn_unionpay.setOnClickListener(this);
		btn_point.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alipay:// 支付宝支付
		case R.id.btn_unionpay:// 银联支付
			currentPayWayId = v.getId();
			// The typed amount counts only while its field is shown. Tapping a preset row hides
			// the field, so any leftover typed text is ignored.
			if (et_money.getVisibility() == View.VISIBLE) {
				top_up_money = et_money.getText().toString();
			}
			// Nothing is sent when no amount is chosen. For example, tapping a checked preset
			// clears top_up_money to "" and ends up here.
			if (null == top_up_money || top_up_money.equals("")) {
				Toast.makeText(this, "请选择金额", Toast.LENGTH_SHORT).show();
			} else {
				// Only requests the order id. The payment itself starts when that reply arrives in
				// onFinish_Task.
				aliPayGetOid(top_up_money);
				Toast.makeText(this, top_up_money, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_point:// 点卡充值
			Intent intent = new Intent();
			intent.setClass(this, PointingCardActivity.class);
			startActivity(intent);
			break;
		// 金额CheckBox点击
		case R.id.lay_1000:
			// Tapping a checked row unchecks it and clears the amount. Otherwise the row checks
			// its own box alone and sets the matching amount.
			if (cb_1000.isChecked()) {
				cb_1000.setChecked(false);
				top_up_money = "";
			} else {
				cb_1000.setChecked(true);
				setOtherCheckBoxFalse(0);
				top_up_money = "1000";
			}
			tv_other.setVisibility(View.VISIBLE);
			et_money.setVisibility(View.GONE);
			break;
		case R.id.lay_2000:
			if (cb_2000.isChecked()) {
				cb_2000.setChecked(false);
				top_up_money = "";
			} else {
				cb_2000.setChecked(true);
				setOtherCheckBoxFalse(1);
				top_up_money = "2000";
			}
			tv_other.setVisibility(View.VISIBLE);
			et_money.setVisibility(View.GONE);
			break;
		case R.id.lay_5000:
			if (cb_5000.isChecked()) {
				cb_5000.setChecked(false);
				top_up_money = "";
			} else {
				cb_5000.setChecked(true);
				setOtherCheckBoxFalse(2);
				top_up_money = "5000";
			}
			tv_other.setVisibility(View.VISIBLE);
			et_money.setVisibility(View.GONE);
			break;
		case R.id.lay_10000:
			if (cb_10000.isChecked()) {
				cb_10000.setChecked(false);
				top_up_money = "";
			} else {
				cb_10000.setChecked(true);
				setOtherCheckBoxFalse(3);
				top_up_money = "10000";
			}
			tv_other.setVisibility(View.VISIBLE);
			et_money.setVisibility(View.GONE);
			break;
		case R.id.lay_20000:
			if (cb_20000.isChecked()) {
				cb_20000.setChecked(false);
				top_up_money = "";
			} else {
				cb_20000.setChecked(true);
				setOtherCheckBoxFalse(4);
				top_up_money = "20000";
			}
			tv_other.setVisibility(View.VISIBLE);
			et_money.setVisibility(View.GONE);
			break;
		case R.id.lay_other:
			tv_other.setVisibility(View.GONE);
			et_money.setVisibility(View.VISIBLE);
			// Index 5 matches no box, so every preset is unchecked. top_up_money is not cleared
			// here, but while et_money is visible the pay tap reads from it instead.
			setOtherCheckBoxFalse(5);
			break;
		}
	}

	private void unionpay(String oid) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 30);
			json.put("oid", oid);

			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void aliPayGetOid(String price) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 27);
			json.put("uid", CustomApp.app.uid);
			json.put("oprice", price);
			json.put("oinfo", "");

			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void aliPayTopUpSuccess(String oid) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 28);
			json.put("oid", oid);

			jsonArray.put(json);
			// Unlike the other requests, this one goes through getDataFromHttps. Its ino 28 reply
			// triggers getUserInfo.
			point.getDataFromHttps(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getUserInfo() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 15);
			json.put("uid", CustomApp.app.uid);

			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the box at position and unchecks the rest. A position outside 0 to 4 unchecks all of
	 * them.
	 */
	private void setOtherCheckBoxFalse(int position) {
		for (int i = 0; i < cBoxs.length; i++) {
			if (position != i) {
				cBoxs[i].setChecked(false);
			} else {
				cBoxs[i].setChecked(true);
			}
		}
	}

	public void onFinish_Task(BasicAnalytic ba) {
		// Any status other than 200 shows the same failure toast, whichever request it answered.
		if (ba.getC() == 200) {
			int type = ba.getTaskNO();
			switch (type) {
			case 15:
				Analytic_Query aq_user = (Analytic_Query) ba;
				UserInfoModel model = (UserInfoModel) aq_user.getObj();
				CustomApp.app.uvantages = model.getUvantages();
				break;
			case 27:
				Analytic_Query aq = (Analytic_Query) ba;
				// Kept in a field because the success report sent after payment needs it long
				// after this reply is handled.
				out_trade_no = (String) aq.getObj();

				// If currentPayWayId matches neither button, the order id is stored but no payment
				// starts.
				if (currentPayWayId == R.id.btn_alipay) {
					alipayTool.alipay(out_trade_no, "指点高尔夫充值", "指点高尔夫充值",
							top_up_money);
				} else if (currentPayWayId == R.id.btn_unionpay) {
					unionpay(out_trade_no);
				}

				break;
			case 28:
				// 获取用户信息
				getUserInfo();
				break;
			case 30:
				Analytic_Query aq_unionPay = (Analytic_Query) ba;
				UnionPayRequestModel unionPayModel = (UnionPayRequestModel) aq_unionPay
						.getObj();
				if (unionPayModel != null) {
					// Only response code "0000" goes on. The order fields are stored in
					// Upomp_Pay_Info's static fields, and the launch XML is then built from the
					// sign. Any other code shows an error toast.
					if (unionPayModel.getRespCode().trim().equals("0000")) {
						// 将取得的订单信息保存
						Upomp_Pay_Info.merchantId = unionPayModel
								.getMerchantId();
						Upomp_Pay_Info.merchantOrderAmt = unionPayModel
								.getMerchantOrderAmt();
						Upomp_Pay_Info.merchantOrderId = unionPayModel
								.getMerchantOrderId();
						Upomp_Pay_Info.merchantOrderTime = unionPayModel
								.getMerchantOrderTime();
						Upomp_Pay_Info.xmlSign = unionPayModel.getSign();
						// 拼装需启动客户端的xml
						String LanchPay = XmlDefinition.ReturnXml(
								Upomp_Pay_Info.xmlSign, 3);
						Log.d(Upomp_Pay_Info.tag, "这是订单验证报文===\n"
								+ LanchPay);
						star = new Star_Upomp_Pay();
						star.start_upomp_pay(TopUpActivity.this, LanchPay);
					} else {
						Toast.makeText(TopUpActivity.this, "验证订单出错！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			}
		} else {
			Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝支付后回调处理
	 */
	private Handler mHandler = new Handler() {
		// Only what 1 is handled. Its obj is the raw result string, which AlipayTool.checkResult
		// judges. Any exception, such as a non-String obj, is caught and printed.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				boolean isSuccess = false;
				switch (msg.what) {
				case 1:
					isSuccess = alipayTool.checkResult(strRet);
					if (isSuccess) {
						// 成功后，调去网络，通知服务器充值成功并获取新积分
						aliPayTopUpSuccess(out_trade_no);
						Toast.makeText(TopUpActivity.this, "支付宝充值成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TopUpActivity.this, "支付宝充值失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 银联支付反馈信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			byte[] xml = data.getExtras().getByteArray("xml");
			try {
				String Sxml = new String(xml, "utf-8");
				Log.d(Upomp_Pay_Info.tag, "这是支付成功后，回调返回的报文:" + Sxml);
				// "<respCode>" is 10 characters long, so this takes the 4 characters right after
				// the opening tag. If the tag starts at index 40, the substring runs from 50 to
				// 54.
				String respCode = Sxml.substring(
						Sxml.indexOf("<respCode>") + 10,
						Sxml.indexOf("<respCode>") + 14);
				// On success, two requests go out together, the success report and the user-info
				// refresh, without waiting for the first reply.
				if (respCode.equals("0000")) {
					// 控件银联支付成功，通知服务器充值成功
					informSuccessInfo();
					// 获取用户信息，刷新用户积分
					getUserInfo();
					Toast.makeText(TopUpActivity.this, "银联充值成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TopUpActivity.this, "银联充值未成功",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
			}
		} else {
			Log.d(Upomp_Pay_Info.tag, "data is null");
		}
	}

	/**
	 * Sends out_trade_no, so the ino 27 reply must have set it before this runs.
	 */
	private void informSuccessInfo() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", 32);
			json.put("oid", out_trade_no);

			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
