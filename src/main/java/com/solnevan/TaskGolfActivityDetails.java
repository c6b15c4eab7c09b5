/*
 * Parses a single-activity response, taking the first element of the Model array as a
 * GolfActivityModel.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfActivityModel;

import org.json.JSONObject;

public class TaskGolfActivityDetails extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		// Stays null unless C is STATUS_CODE_OK and Model is non-empty, so callers must null-check
		// the result object.
		GolfActivityModel model=null;
		JSONObject responseObject;
		responseObject=new JSONObject(Result);
		int code=responseObject.getInt("C");
		String msg=responseObject.getString("Msg");
		if(code == STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				// Only index 0 is read and any further elements are ignored. Every key is required
				// on that element.
				JSONObject ro =responseObject.getJSONArray("Model").getJSONObject(0);
          		model=new GolfActivityModel();
          		model.setAid(ro.getString("Aid"));
          		model.setAname(ro.getString("Aname"));
          		model.setApic(ro.getString("Apic"));
          		model.setApicmd5(ro.getString("Apicmd5"));
          		model.setAdetails(ro.getString("Adetails"));
          		model.setAcreatetime(ro.getString("Acreatetime"));
        	}
			
		}
		
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
