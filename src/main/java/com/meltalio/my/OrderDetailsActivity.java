/*
 * Shows one order, identified by the "oid" intent extra. onCreate binds the views and then calls
 * loadData, which sends task 20. onFinish_Task stores the returned OrderModel, and updataUI fills
 * in the texts and sets which buttons are visible. Pay opens OnlinePayActivity with the order's
 * id, price and name. Message opens the SMS composer with a prefilled text. Cancel asks for
 * confirmation and then sends task 21; when that succeeds, the pay and cancel buttons are hidden.
 */
package com.meltalio.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.meltalio.model.OrderModel;
import com.meltalio.reserve.OnlinePayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseUIActivity implements
		View.OnClickListener, TaskListener {

	private TextView tv_order_state, tv_pay_money, tv_course_name,
			tv_order_content,tv_state;
	private Button btn_pay, btn_message_other, btn_cancel;
	private PointInterface point;
	private OrderModel model;
	/**
	 * Read from the intent in init. It is sent with both requests and passed on to the payment
	 * screen.
	 */
	private String oid = "";
	private String state = "";

	/**
	 * Maps the status code to a label and sets the buttons. Code 1 shows the pay button, codes 2
	 * to 6 hide cancel, and code 6 also shows the paid label. For any other code, the label stays
	 * at its previous value and the buttons keep their layout visibility.
	 */
	private void updataUI() {
		if (model != null) {
			if(model.getOstate()==1){
				state="等待付款";
				btn_pay.setVisibility(View.VISIBLE);
			}else if(model.getOstate()==2){
				state="支付失败";
				btn_cancel.setVisibility(View.GONE);
			}else if(model.getOstate()==3){
				state="已取消";
				btn_cancel.setVisibility(View.GONE);
			}else if(model.getOstate()==4){
				state="付款成功";
				btn_cancel.setVisibility(View.GONE);
			}else if(model.getOstate()==5){
				state="处理中";
				btn_cancel.setVisibility(View.GONE);
			}else if(model.getOstate()==6){
				state="交易成功";
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已付款");
				btn_cancel.setVisibility(View.GONE);
			}
			tv_order_state.setText("订单状态: " + state);
			tv_pay_money.setText("支付金额: ￥" + model.getOprice());
			tv_course_name.setText(model.getGname());
			// ptime is formatted twice, with style 1 for the date and style 2 for the time. otime
			// uses style 1.
			tv_order_content.setText("开球日期: "
					+ CustomApp.app.dateToString(
							Long.valueOf(model.getPtime()), 1) + "\n\n开球时间: "
					+ CustomApp.app.dateToString(
							Long.valueOf(model.getPtime()), 2) + "\n\n预定人数: "
					+ model.getPalynumber() + "人" + "\n\n费用包括: "
					+ model.getPcontent() + "\n\n打球人    : "
					+ model.getPalyname() + "\n\n联系方式: "
					+ model.getPalyertel() + "\n\n供应商家: "
					+ model.getGsupplier() + "\n\n订单编号: " + model.getOid()
					+ "\n\n订单时间: "
					+ CustomApp.app.dateToString(
							Long.valueOf(model.getOtime()), 1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.order_details);
		init();
		// Must run after init, because it needs point and oid.
		loadData();
	}

	private void init() {
		point = new PointInterface(this, this);
		oid = getIntent().getStringExtra("oid");
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_state= (TextView) findViewById(R.id.tv_state);
		tv_pay_money = (TextView) findViewById(R.id.tv_order_money);
		tv_course_name = (TextView) findViewById(R.id.tv_courseName);
		tv_order_content = (TextView) findViewById(R.id.tv_order_content);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_message_other = (Button) findViewById(R.id.btn_message_other);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_order);
		tv_title.setText(R.string.order_details);
		btn_pay.setOnClickListener(this);
		btn_message_other.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	private void loadData() {

		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// Task 20 loads the order. The reply is matched by case 20 in onFinish_Task.
			json.put("ino", 20);
			json.put("uid", CustomApp.app.uid);
			json.put("oid", oid);
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent =new Intent();
		switch (v.getId()) {
		case R.id.btn_pay:
			intent.setClass(this, OnlinePayActivity.class);
			intent.putExtra("oid", oid);
			// Passes the loaded order's price and course name on to the payment screen.
			intent.putExtra("oprice", model.getOprice());
			intent.putExtra("name", model.getGname());
			startActivity(intent);
			break;
		case R.id.btn_message_other:
			if (model == null) {// 订单未加载完成或加载失败
				break;
			}
			// "smsto:" has no recipient, so the user chooses one. The body reads "<play
			// date>在<course>打球。".
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent
					.putExtra(
							"sms_body",
							CustomApp.app.dateToString(
									Long.valueOf(model.getPtime()), 0)
									+ "在"
									+ model.getGname() + "打球。");
			startActivity(sendIntent);
			break;
		case R.id.btn_cancel_order:
			cancelOrder();
			break;
		}

	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Any status other than 200 shows the load-failed toast, for both the load and the cancel
		// request.
		if (ba.getC() == 200) {
			int type = ba.getTaskNO();
			switch (type) {
			case 20:
				Analytic_Query aq = (Analytic_Query) ba;
				model = (OrderModel) aq.getObj();
				updataUI();
				break;
			// A successful cancel changes only the buttons and the state label. The model and the
			// order status line are not reloaded.
			case 21:
				Analytic_Query query = (Analytic_Query) ba;
				btn_pay.setVisibility(View.GONE);
				tv_state.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The request is sent only from the confirm button. The other button just closes the dialog.
	 */
	private void cancelOrder() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定取消订单！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								JSONArray jsonArray = new JSONArray();
								JSONObject json = new JSONObject();
								try {
									// Task 21 cancels the order. The reply is matched by case 21
									// in onFinish_Task.
									json.put("ino", 21);
									json.put("uid", CustomApp.app.uid);
									json.put("oid", oid);
									jsonArray.put(json);
									point.getData(jsonArray.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.show();
	}
}
