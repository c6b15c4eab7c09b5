/*
 * Performs the same parse as the registration task: the code and message from the reply, plus a
 * UserInfoModel object whose Uid and Uvantages are filled only on the OK code.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskRegister1 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		UserInfoModel model = new UserInfoModel();
		JSONObject ro = new JSONObject(Result);
		int code = ro.getInt("C");
		String msg = ro.getString("Msg");
		// On other codes the model is still attached to the result, just left unfilled.
		if (code == STATUS_CODE_OK) {
			model.setUid(ro.getString("Uid"));
			model.setUvantages(ro.getString("Uvantages"));
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
