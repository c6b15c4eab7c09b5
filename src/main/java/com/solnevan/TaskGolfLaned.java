/*
 * Turns a server JSON reply into an Analytic_Query carrying the status code, the message and a
 * list of LanedModel entries, one per element of the Model array, each holding a picture, its MD5
 * text and content.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.LanedModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfLaned extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		// Created before parsing so the query always gets a non-null list, which is empty when the
		// code is not OK or Model is the text [].
		ArrayList<LanedModel> ModelList  = new ArrayList<LanedModel>();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for(int i=0;i<modelArray.length();i++){
					JSONObject ro = modelArray.getJSONObject(i);
					LanedModel model = new LanedModel();
					model.setPic(ro.getString("Pic"));
					model.setPicmd5(ro.getString("Picmd5"));
					model.setContent(ro.getString("Content"));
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
