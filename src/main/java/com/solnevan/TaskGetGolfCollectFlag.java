/*
 * Extracts the collect flag from a response and stores it as an Integer result object, alongside
 * the code and the message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskGetGolfCollectFlag extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		String msg=ro.getString("Msg");
		// Stays 0 when C is not STATUS_CODE_OK, because CollectFlag is read only on success, where
		// it is required.
		int collectFlag = 0;
		if(code == STATUS_CODE_OK){
			 collectFlag = ro.getInt("CollectFlag");
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(collectFlag);
		return aq;
	}
}
