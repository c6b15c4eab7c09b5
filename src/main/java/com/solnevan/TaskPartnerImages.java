/*
 * Collects the Pic value of each Model element into a fixed array of eight strings, indexed by
 * element position, and returns it as the query's object along with the code and message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPartnerImages extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		// Slots without a matching element stay null, so an empty or failed reply yields eight
		// nulls.
		String[] imageUrls = new String[8];
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					imageUrls[i] = ro.getString("Pic");
					ro.getString("Picmd5");
				}
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(imageUrls);
		return aq;
	}
}
