/*
 * Reads only the status code C and the message Msg from the response into an Analytic_Query.
 * Malformed JSON or a missing key throws.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskCheckAppDate extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		String msg=ro.getString("Msg");
		aq.setC(code);
		aq.setMsg(msg);
		
		return aq;
	}
}
