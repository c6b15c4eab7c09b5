/*
 * Parses a paged golf-course listing in which each GolfModel also receives an Isnowpay flag,
 * giving thirteen fields per element. The code and message are always set. The list and PageCount
 * are set only on the OK code; otherwise the result has an empty list and 0.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSelectGolfList1 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		ArrayList<GolfModel> ModelList = new ArrayList<GolfModel>();
		int pageCount = 0;
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// A Model text of "[]" skips the loop, but PageCount is still read below.
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					GolfModel model = new GolfModel();
					model.setGid(ro.getString("Gid"));
					model.setGolfPic(ro.getString("GolfPic"));
					model.setGolfPicMD5(ro.getString("GolfPicMD5"));
					model.setGprice(ro.getString("Gprice"));
					model.setGname(ro.getString("Gname"));
					model.setGplace(ro.getString("Gplace"));
					model.setDistance(ro.getString("Distance"));
					model.setGmark(ro.getString("Gmark"));
					model.setIsrecommend(ro.getInt("Isrecommend"));
					model.setIstelreserve(ro.getInt("Istelreserve"));
					model.setIsonlinereserve(ro.getInt("Isonlinereserve"));
					model.setIscheap(ro.getInt("Ischeap"));
					// Isnowpay is required here: an element without it throws JSONException, and
					// the call returns no result at all.
					model.setIsnowpay(ro.getInt("Isnowpay"));
					ModelList.add(model);
				}
			}
			pageCount = responseObject.getInt("PageCount");
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}
}
