/*
 * Parses a login reply into a UserInfoModel, taking Uid, Token, Uvantages, Uintegral and Urealname
 * from the top level when the code is OK. All five keys must be present, or getString throws.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskLogin1 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		// Never null; on failure its fields are left unset.
		UserInfoModel model = new UserInfoModel();
		JSONObject ro = new JSONObject(Result);
		int code = ro.getInt("C");
		String msg = ro.getString("Msg");
		if (code == STATUS_CODE_OK) {
			model.setUid(ro.getString("Uid"));
			model.setToken(ro.getString("Token"));
			model.setUvantages(ro.getString("Uvantages"));
			model.setUintegral(ro.getString("Uintegral"));
			model.setUrealname(ro.getString("Urealname"));
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
