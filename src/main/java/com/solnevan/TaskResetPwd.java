/*
 * Reduces a password-reset reply to its status code and message in an Analytic_Query. No list,
 * object or page count is set.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

/*
 * 重置密码
 */
public class TaskResetPwd extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 1.进行json解析
		JSONObject responseObject = new JSONObject(Result);
		// 2.获取出参
		int code = responseObject.getInt("C");
		// Both C and Msg are mandatory: getInt and getString throw JSONException if either key is
		// absent.
		String msg = responseObject.getString("Msg");
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		return aq;
	}

}
