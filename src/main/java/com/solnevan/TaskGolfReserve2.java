/*
 * Pulls the order id Oid out of the first element of a reply's Model array and returns it, with
 * the code C and message Msg, in an Analytic_Query.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfReserve2 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		// The empty-string default means a failed or empty reply still yields a non-null object.
		String oid = "";
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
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
