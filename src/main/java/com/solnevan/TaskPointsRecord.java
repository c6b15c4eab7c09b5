/*
 * Parses a paged points-history reply into an Analytic_Query holding a list of PointsModel records
 * and the page count. Records and page count are taken only when the code equals the OK status
 * constant. Any other code leaves an empty list and a page count of 0, while the code and message
 * are still copied.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.PointsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 优惠积分获取记录
 */
public class TaskPointsRecord extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		ArrayList<PointsModel> ModelList = new ArrayList<PointsModel>();
		int PageCount = 0;
		// 1.进行json解析
		JSONObject responseObject = new JSONObject(Result);
		// 2.获取出参
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// 出入Model数据并解析
			if (!responseObject.getString("Model").equals("[]")) {
				// Each element maps eight keys. All are read as text except Edtype, which goes
				// through getInt, so a missing key or a non-numeric Edtype throws JSONException
				// and no partial list is returned.
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					PointsModel model = new PointsModel();
					model.setBalanceIntegral(ro.getString("BalanceIntegral"));
					model.setEdCtime(ro.getString("EdCtime"));
					model.setEdid(ro.getString("Edid"));
					model.setEdintegral(ro.getString("Edintegral"));
					model.setEdmoney(ro.getString("Edmoney"));
					model.setEdtype(ro.getInt("Edtype"));
					model.setOid(ro.getString("Oid"));
					model.setUid(ro.getString("Uid"));
					ModelList.add(model);
				}
			}
			// PageCount is required on every OK reply, including one whose Model is "[]".
			PageCount = responseObject.getInt("PageCount");
		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 将待解析构造传给操作状态方法
		aq.setList(ModelList);
		aq.setPageCount(PageCount);
		return aq;
	}

}
