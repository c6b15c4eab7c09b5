/*
 * Parses a paged activity list into GolfActivityModel entries and returns them with the page
 * count, the status code and the message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfActivityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGetZDActivity extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		ArrayList<GolfActivityModel> ModelList=new ArrayList<GolfActivityModel>();
		int pageCount=0;
		JSONObject responseObject;
		responseObject=new JSONObject(Result);
		int code=responseObject.getInt("C");
		String msg=responseObject.getString("Msg");
		if(code == STATUS_CODE_OK){
			// An empty Model array, detected by its string form, skips the loop, but PageCount
			// below is still required.
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
            	for (int i = 0; i < modelArray.length(); i++) {
            		JSONObject ro =modelArray.getJSONObject(i);
            		GolfActivityModel model=new GolfActivityModel();
            		model.setAid(ro.getString("Aid"));
            		model.setAname(ro.getString("Aname"));
            		model.setApic(ro.getString("Apic"));
            		model.setApicmd5(ro.getString("Apicmd5"));
            		// The details field is filled from the Acontent key here, whereas the activity
            		// list and activity details tasks read Adetails.
            		model.setAdetails(ro.getString("Acontent"));
            		model.setAcreatetime(ro.getString("Acreatetime"));
            		ModelList.add(model);
            	}
        	}
			// Read only on success. With any other code the page count stays 0 and the list stays
			// empty.
			pageCount=responseObject.getInt("PageCount");
		}
		
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}
}
