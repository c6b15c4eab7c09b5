/*
 * Reads a reservation reply and hands back the Oid from the first Model element as the query's
 * object, together with the reply's code and message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfReserve1 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		String oid = "";
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				// Elements after index 0 are ignored; if the code is not OK or Model is [], oid
				// keeps its empty default.
				JSONObject ro = modelArray.getJSONObject(0);
				oid = ro.getString("Oid");
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(oid);
		return aq;
	}
}
