/*
 * Parses a completed-payment reply into an Analytic_Query carrying the status code, the message
 * and a list of OrderModel entries. Entries are built only when the code matches the OK status
 * constant, so other codes give an empty list. No page count is set here.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.OrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 支付成功
 */
public class TaskPaySucceed extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		ArrayList<OrderModel> ModelList = new ArrayList<OrderModel>();
		// 1.进行json解析
		JSONObject responseObject = new JSONObject(Result);
		// 2.获取出参
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// 出入Model数据并解析
			if (!responseObject.getString("Model").equals("[]")) {
				// Each Model element yields one OrderModel, with Oid as text and Ostate as an
				// integer. getInt accepts "2" but throws JSONException for a missing or
				// non-numeric Ostate, which aborts the whole parse.
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					OrderModel model = new OrderModel();
					model.setOid(ro.getString("Oid"));
					model.setOstate(ro.getInt("Ostate"));
					ModelList.add(model);
				}
			}

		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 将待解析构造传给操作状态方法
		aq.setList(ModelList);
		return aq;
	}

}
