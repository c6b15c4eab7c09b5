/*
 * Parses a registration reply into an Analytic_Query whose object is a UserInfoModel. The code and
 * message are set unconditionally.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

/*
 * 注册
 */
public class TaskRegister extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		UserInfoModel model = new UserInfoModel();
		// 1.进行json解析
		JSONObject ro = new JSONObject(Result);
		// 2.获取出参
		int code = ro.getInt("C");
		String msg = ro.getString("Msg");
		// Uid and Uvantages are read from the top level of the reply, and only on the OK code. A
		// failed reply returns the model with neither field set.
		if (code == STATUS_CODE_OK) {
			// 赋值
			model.setUid(ro.getString("Uid"));
			model.setUvantages(ro.getString("Uvantages"));
		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 将待解析构造传给操作状态方法
		aq.setObj(model);
		return aq;
	}

}
