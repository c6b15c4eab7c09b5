/*
 * Turns a keyword search reply with lowercase keys such as tid, tname and cityid into GolfModel
 * summaries. It stores tmark as the mark and reads the recommend and phone-reserve flags, but no
 * online-reserve flag. Results go into the query's list along with a page count.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskKeywordSelectGolfTrainList extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		ArrayList<GolfModel> ModelList = new ArrayList<GolfModel>();
		// Stays 0 for a non-OK code; the OK branch sets it to 1 whatever the result size, since no
		// page total is read.
		int pageCount = 0;
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					GolfModel model = new GolfModel();
					model.setGid(ro.getString("tid"));
					model.setGname(ro.getString("tname"));
					model.setCityid(ro.getString("cityid"));
					model.setCityname(ro.getString("cityname"));
					model.setGmark(ro.getString("tmark"));
					model.setIsrecommend(ro.getInt("isrecommend"));
					model.setIstelreserve(ro.getInt("istelreserve"));
					ModelList.add(model);
				}
			}
			pageCount = 1;
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}
}
