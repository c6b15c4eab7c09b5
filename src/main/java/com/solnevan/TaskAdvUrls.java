/*
 * Parses an ad-list response into an Analytic_Query that carries the status code, the message and
 * a list of AdvModel entries.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.AdvModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskAdvUrls extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		ArrayList<AdvModel> ModelList=new ArrayList<AdvModel>();
		JSONObject responseObject;
		responseObject=new JSONObject(Result);
		// C and Msg are read for every response, so a response that lacks either one throws from
		// analytic.
		int code=responseObject.getInt("C");
		String msg=responseObject.getString("Msg");
		if(code == STATUS_CODE_OK){
			// Model is compared by its string form. An empty array, like any non-OK code, leaves
			// the list empty rather than null.
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
            	for (int i = 0; i < modelArray.length(); i++) {
            		// Each field is required on every entry, so a missing key throws and discards
            		// the whole response. Atype is read as an int, the rest as strings.
            		JSONObject ro =modelArray.getJSONObject(i);
            		AdvModel model=new AdvModel();
            		model.setAdvid(ro.getString("Advid"));
            		model.setAtitle(ro.getString("Atitle"));
            		model.setAtype(ro.getInt("Atype"));
            		model.setAcontent(ro.getString("Acontent"));
            		model.setPic(ro.getString("Pic"));
            		model.setPicmd5(ro.getString("Picmd5"));
            		ModelList.add(model);
            	}
			}
		}

		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		return aq;
	}
}
