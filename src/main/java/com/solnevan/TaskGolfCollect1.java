/*
 * Parses a collect response into the status code and the collect flag; the flag is 0 unless the
 * code is STATUS_CODE_OK.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskGolfCollect1 extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		// Msg must exist or getString throws, but its value is not put into the result.
		ro.getString("Msg");
		int collectFlag = 0;
		if(code == STATUS_CODE_OK){
			 collectFlag = ro.getInt("CollectFlag");
		}
		aq.setC(code);
		aq.setObj(collectFlag);
		return aq;
	}
}
