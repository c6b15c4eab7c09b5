/*
 * Parses a user profile response into a UserInfoModel. The model is attached as the result object,
 * with the status code and the message alongside it.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskGetUserInfo extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		// The model is created before the status check, so callers always get one. On a non-OK
		// code its fields keep their defaults.
		UserInfoModel model=new UserInfoModel();
		JSONObject ro;
		ro=new JSONObject(Result);
		int code=ro.getInt("C");
		String msg=ro.getString("Msg");
		// On success every profile key is required: a missing one throws, and no partial model is
		// returned. Usex is read as an int and all others as strings.
		if(code == STATUS_CODE_OK){
			model.setUid(ro.getString("Uid"));        
			model.setUsername(ro.getString("Username"));  
			model.setUvantages(ro.getString("Uvantages"));  
			model.setUintegral(ro.getString("Uintegral"));
			model.setUbirthday(ro.getString("Ubirthday"));
			model.setUcityid(ro.getString("Ucityid")); 
			model.setUemail(ro.getString("Uemail")); 
			model.setUgolfyear(ro.getString("Ugolfyear")); 
			model.setUnickname(ro.getString("Unickname")); 
			model.setUpsaverage(ro.getString("Upsaverage")); 
			model.setUrealname(ro.getString("Urealname")); 
			model.setUsername(ro.getString("Username")); 
			model.setUsex(ro.getInt("Usex")); 
			model.setUtel(ro.getString("Utel")); 
			model.setUvantages(ro.getString("Uvantages")); 
			model.setUintegral(ro.getString("Uintegral"));
		}

		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
