/*
 * Reads a price-list reply: each Model element becomes a GolfPriceModel with price, content, type
 * and flag. The top-level Scheduledtime string is returned alongside as the query's object.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfPriceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfPrice extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		ArrayList<GolfPriceModel> ModelList  = new ArrayList<GolfPriceModel>();
		// Defaults to an empty string, which is what callers receive when the status code is not
		// OK.
		String Scheduledtime = "";
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for(int i=0;i<modelArray.length();i++){
					JSONObject ro = modelArray.getJSONObject(i);
					GolfPriceModel model = new GolfPriceModel();
					model.setGprice(ro.getString("Gprice"));
					model.setPcontent(ro.getString("Pcontent"));
					model.setPtype(ro.getInt("Ptype"));
					model.setpFlag(ro.getInt("PFlag"));
					ModelList.add(model);
				}
			}
			// Read after the Model check, so Scheduledtime is required in every OK reply even when
			// Model is empty; if it is absent, getString throws.
			Scheduledtime = responseObject.getString("Scheduledtime");
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setObj(Scheduledtime);
		return aq;
	}
}
