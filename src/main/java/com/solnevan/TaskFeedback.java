/*
 * Parses a feedback response into an Analytic_Query with the status code and the message only. It
 * throws on malformed JSON or on a missing key.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskFeedback extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		JSONObject responseObject;
		responseObject=new JSONObject(Result);
		int code=responseObject.getInt("C");
		String msg=responseObject.getString("Msg");

		aq.setC(code);
		aq.setMsg(msg);

		return aq;
	}
}
