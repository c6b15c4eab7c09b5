/*
 * Every button sends one request through PointInterface, and onFinish_Task dispatches the reply by
 * task number, so each payment path is a chain of requests and replies. The UnionPay path runs 40,
 * then the plug-in, then onActivityResult, then 31 and 26; balance and UnionPay both end in
 * showOrder. The activity registers with ScreenManager so that showOrder can close the whole
 * booking flow at once.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.golfactivity.GolfActivityDetailsActivity;
import com.meltalio.model.UnionPayRequestModel;
import com.meltalio.my.OrderDetailsActivity;
import com.meltalio.my.OrderListActivity;
import com.meltalio.unionpay.Star_Upomp_Pay;
import com.meltalio.unionpay.Upomp_Pay_Info;
import com.meltalio.unionpay.XmlDefinition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付: pays one order (extras oid, oprice, name; from the booking pages also isSubmit and
 * otype) from the account balance (task 39), by the UnionPay plug-in (task 40 for the order sign,
 * then 31 and 26 once the plug-in reports it paid) or offline (task 68, then OfflinePayActivity).
 */
public class OnlinePayActivity extends BaseUIActivity implements View.OnClickListener,
		TaskListener {
	private TextView tv_pay_name, tv_pay_price;
	private Button btn_pay_balance, btn_pay_unionpay, btn_pay_offline;
	private PointInterface point;
	private String oid;
	private String oprice;
	private String name;
	/**
	 * Which details screen stays under the order after payment: 1 course, 2 practice range, 3
	 * activity. 0 when opened from the order details.
	 */
	private int otype = 0;
	/**
	 * True when the page is opened straight after the order is submitted; showOrder uses it to
	 * choose between returning to a details screen and going to the order list.
	 */
	private boolean isSubmit = false;
	private Star_Upomp_Pay star;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.online_pay);
		// Recorded so that popAllActivityExceptOne closes this page with the rest of the booking
		// flow.
		ScreenManager.getScreenManager().pushActivity(this);
		init();
		// updataUI needs the name, the price and the views, all of which init sets.
		updataUI();
	}

	private void init() {
		point = new PointInterface(this, this);
		oid = getIntent().getStringExtra("oid");
		oprice = getIntent().getStringExtra("oprice");
		name = getIntent().getStringExtra("name");
		otype = getIntent().getIntExtra("otype", 0);
		isSubmit = getIntent().getBooleanExtra("isSubmit", false);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		btn_pay_balance = (Button) findViewById(R.id.btn_pay_balance);
		btn_pay_unionpay = (Button) findViewById(R.id.btn_pay_unionpay);
		btn_pay_offline = (Button) findViewById(R.id.btn_pay_offline);
		btn_pay_balance.setOnClickListener(this);
		btn_pay_unionpay.setOnClickListener(this);
		btn_pay_offline.setOnClickListener(this);
	}

	private void updataUI() {
		tv_title.setText("在线支付");
		tv_pay_name.setText("订单名称：" + name);
		tv_pay_price.setText(Html.fromHtml("支付金额：<font color='red'>" + oprice
				+ "元</font>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_balance:// 账户余额支付
			sendOrder(39);
			break;
		case R.id.btn_pay_unionpay:// 银联支付
			sendOrder(40);
			break;
		case R.id.btn_pay_offline:// 线下支付
			sendOrder(68);
			break;
		}
	}

	/**
	 * Sends one request about this order: 39 balance payment, 40 UnionPay order sign, 31 UnionPay
	 * paid, 26 payment done, 68 offline payment.
	 */
	private void sendOrder(int ino) {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ino);
			// uid is "-1" when no user is logged in.
			json.put("uid", CustomApp.app.uid);
			json.put("oid", oid);

			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onFinish_Task(BasicAnalytic ba) {
		// Only 200 counts as success; the task number then says which step finished.
		if (ba.getC() == 200) {
			switch (ba.getTaskNO()) {
			case 39:
			// Balance payment and the final UnionPay step both end the flow the same way.
			case 26:
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				showOrder();
				break;
			case 40:
				// The task-40 reply is an Analytic_Query whose object is the parsed
				// UnionPayRequestModel; a null object shows nothing.
				Analytic_Query aq_unionPay = (Analytic_Query) ba;
				UnionPayRequestModel unionPayModel = (UnionPayRequestModel) aq_unionPay
						.getObj();
				if (unionPayModel != null) {
					if (unionPayModel.getRespCode().trim().equals("0000")) {
						// 将取得的订单信息保存
						Upomp_Pay_Info.merchantId = unionPayModel
								.getMerchantId();
						// Upomp_Pay_Info fields are static, so these values persist after this
						// reply is handled.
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
						// The plug-in's reply arrives in onActivityResult.
						star.start_upomp_pay(OnlinePayActivity.this, LanchPay);
					} else {
						Toast.makeText(OnlinePayActivity.this, "验证订单出错！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 31:
				// 银联支付已记录，通知服务器订单支付成功
				sendOrder(26);
				break;
			case 68:
				// This page is not finished here, so it stays under OfflinePayActivity.
				Intent intent = new Intent(this, OfflinePayActivity.class);
				intent.putExtra("oid", oid);
				intent.putExtra("otype", otype);
				intent.putExtra("isSubmit", isSubmit);
				startActivity(intent);
				break;
			}
		} else {
			// A blank server message falls back to a generic failure toast.
			if (ba.getMsg() != null && ba.getMsg().trim().length() != 0) {
				Toast.makeText(this, ba.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * After a payment: a just submitted order opens its details over the kept details screen, as
	 * ConfirmOrderActivity does for a free order; otherwise back to the order list.
	 */
	private void showOrder() {
		// popAllActivityExceptOne also closes this page, since onCreate recorded it, and then the
		// order details open above the kept screen.
		if (isSubmit) {
			Intent intent = new Intent();
			intent.setClass(this, OrderDetailsActivity.class);
			intent.putExtra("oid", oid);
			// With isSubmit set but an otype other than 1, 2 or 3, no screen opens and this page
			// stays.
			switch (otype) {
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
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OrderListActivity.class);
			// CLEAR_TOP closes the pages above an existing order list in the task, and finish()
			// closes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 银联支付反馈信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result with data is read as the plug-in's reply; null
		// data is only logged.
		if (data != null) {
			byte[] xml = data.getExtras().getByteArray("xml");
			try {
				String Sxml = new String(xml, "utf-8");
				Log.d(Upomp_Pay_Info.tag, "这是支付成功后，回调返回的报文:" + Sxml);
				// 10 is the length of "<respCode>", so the four characters after the tag are
				// taken: "<respCode>0000</respCode>" gives "0000".
				String respCode = Sxml.substring(
						Sxml.indexOf("<respCode>") + 10,
						Sxml.indexOf("<respCode>") + 14);
				// 0000 means paid; the server is told with task 31, whose reply then sends 26.
				if (respCode.equals("0000")) {
					// 控件银联支付成功，通知服务器
					sendOrder(31);
				} else {
					Toast.makeText(OnlinePayActivity.this, "银联支付未成功",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Decoding or substring errors are only logged, with no message to the user.
				Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
			}
		} else {
			Log.d(Upomp_Pay_Info.tag, "data is null");
		}
	}
}
