/*
 * Turns a JSON reply into an Analytic_Query that holds a list of Partner records and a page count.
 * The status code and message are copied for every reply. The list and page count are filled only
 * when the code equals the inherited OK status constant; otherwise they stay empty and 0.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.Partner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPartnerList extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		ArrayList<Partner> ModelList = new ArrayList<Partner>();
		// Stays 0 unless the reply is OK, because PageCount is read only inside the OK branch.
		int PageCount = 0;
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// 出入Model数据并解析
			if (!responseObject.getString("Model").equals("[]")) {
				// Reached only when the Model text is not "[]", so an empty array gives an empty
				// list. Each element becomes one Partner; a missing key among the seven makes
				// getString throw JSONException, and the whole call fails.
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					Partner model = new Partner();
					model.setAid(ro.getString("Aid"));
					model.setaNickname(ro.getString("Nickname"));
					model.setApic(ro.getString("Apic"));
					model.setApicmd5(ro.getString("Apicmd5"));
					model.setAge(ro.getString("Age"));
					model.setaIntroduction(ro.getString("Introduction"));
					model.setAprice(ro.getString("Aprice"));
					ModelList.add(model);
				}
			}
			// Read after the Model block, so an OK reply without a PageCount key throws even when
			// its Model list parsed.
			PageCount = responseObject.getInt("PageCount");
		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 赋值
		aq.setList(ModelList);
		aq.setPageCount(PageCount);
		return aq;
	}
}
