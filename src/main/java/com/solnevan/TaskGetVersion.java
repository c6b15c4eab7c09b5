/*
 * Parses a version-check response into a VersionModel attached to the result. The model is always
 * present but is filled only when C equals STATUS_CODE_OK.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.VersionModel;

import org.json.JSONObject;

public class TaskGetVersion extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		VersionModel model=new VersionModel();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		String msg=ro.getString("Msg");
		if(code == STATUS_CODE_OK){
			model.setVer(ro.getString("Ver"));
			// Ismupdate is read as an int. Every version key must exist on success, or the call
			// throws.
			model.setIsmupdate(ro.getInt("Ismupdate"));
			model.setUrl(ro.getString("Url"));
			model.setVcontent(ro.getString("Vcontent"));
		}
		
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
