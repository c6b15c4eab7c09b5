/*
 * Reads a login reply and, on success, copies Uid and Uvantages from the top-level object (there
 * is no Model array here) into a UserInfoModel.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskLogin extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		// Created up front, so a failed login still returns an empty model rather than null.
		UserInfoModel model = new UserInfoModel();
		JSONObject ro = new JSONObject(Result);
		int code = ro.getInt("C");
		String msg =ro.getString("Msg");
		if(code==STATUS_CODE_OK){
			model.setUid(ro.getString("Uid"));
			model.setUvantages(ro.getString("Uvantages"));
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}

}
