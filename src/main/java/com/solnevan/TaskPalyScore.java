/*
 * Parses only the status code C and message Msg from a reply into an Analytic_Query; any other
 * content, including Model, is ignored, so no list or object is set.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskPalyScore extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		aq.setC(code);
		aq.setMsg(msg);
		return aq;
	}

}
