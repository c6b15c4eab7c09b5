/*
 * Converts a keyword search reply into a list of GolfModel summaries, each with an id, name, city,
 * and recommend, phone-reserve and online-reserve flags. The page count is fixed rather than read
 * from the reply.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskKeywordSelectGolfList extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		ArrayList<GolfModel> ModelList  = new ArrayList<GolfModel>();
		// Zero means the request failed; any OK reply, even one with no results, sets it to 1.
		int pageCount = 0;
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for(int i=0;i<modelArray.length();i++){
					JSONObject ro = modelArray.getJSONObject(i);
					GolfModel model = new GolfModel();
					model.setGid(ro.getString("Gid"));
					model.setGname(ro.getString("Gname"));
					model.setCityid(ro.getString("Cityid"));
					model.setCityname(ro.getString("Cityname"));
					model.setIsrecommend(ro.getInt("Isrecommend"));
					model.setIstelreserve(ro.getInt("Istelreserve"));
					model.setIsonlinereserve(ro.getInt("Isonlinereserve"));
					ModelList.add(model);
				}
			}
			// Set after the Model branch, so an OK reply with Model [] still reports one page
			// holding an empty list.
			pageCount = 1;
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}
}
