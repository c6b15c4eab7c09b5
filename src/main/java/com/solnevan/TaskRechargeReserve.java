/*
 * Pulls a single order id out of a recharge-reservation reply and returns it as the Analytic_Query
 * object, together with the status code and message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRechargeReserve extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		String oid = "";
		// 1.进行json解析
		JSONObject responseObject = new JSONObject(Result);
		// 2.获取出参
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// 出入Model数据并解析
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject.getJSONArray("Model");
				// Only the first element is read, and any later ones are ignored. If Model is "[]"
				// or the code is not OK, the object stays the empty string from its declaration.
				JSONObject ro = modelArray.getJSONObject(0);
				oid = ro.getString("Oid");
			}

		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 将待解析构造传给操作状态方法
		aq.setObj(oid);
		return aq;
	}

}
