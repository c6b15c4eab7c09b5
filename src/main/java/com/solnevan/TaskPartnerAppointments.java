/*
 * Collects the IsRest string from each Model element, in array order, into a list of strings that
 * is returned with the reply's code and message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPartnerAppointments extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		// Always non-null; it stays empty on a non-OK code or when Model is the text [].
		ArrayList<String> strList = new ArrayList<String>();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					// Kept as the raw string; no conversion to a boolean or number is done here.
					strList.add(ro.getString("IsRest"));
				}
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(strList);
		return aq;
	}

}
