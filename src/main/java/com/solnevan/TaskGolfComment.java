/*
 * Parses a comment submission response into a CommentedModel that holds DataCount and Gmark. The
 * model is always attached to the result.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.CommentedModel;

import org.json.JSONObject;

public class TaskGolfComment extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		CommentedModel model=new CommentedModel();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		String msg=ro.getString("Msg");
		if(code == STATUS_CODE_OK){
			// Read only on success. DataCount is an int and Gmark a string, and both are required.
			model.setDataCount(ro.getInt("DataCount"));
			model.setGmark(ro.getString("Gmark"));
		}

		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
