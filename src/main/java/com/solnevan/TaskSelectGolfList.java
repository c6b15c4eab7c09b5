/*
 * Converts a paged golf-course listing reply into an Analytic_Query holding GolfModel entries and
 * a page count. The code and message are always copied. Entries and PageCount are read only when
 * the code equals the OK status constant. Each Model element fills twelve fields: eight as text
 * and four flags as integers.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSelectGolfList extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {

		// 0.预编辑析
		Analytic_Query aq = new Analytic_Query();
		// 待解析
		ArrayList<GolfModel> ModelList = new ArrayList<GolfModel>();
		int pageCount = 0;
		// 1.进行json解析
		JSONObject responseObject = new JSONObject(Result);
		// 2.获取出参
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		if (code == STATUS_CODE_OK) {
			// 出入Model数据并解析
			if (!responseObject.getString("Model").equals("[]")) {
				// Keys are matched case-sensitively, so an element that spells Gid as "gid" throws
				// JSONException and the whole list is lost.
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
					// The four flags go through getInt, which accepts numeric text such as "1" but
					// throws on other text.
					model.setIsrecommend(ro.getInt("Isrecommend"));
					model.setIstelreserve(ro.getInt("Istelreserve"));
					model.setIsonlinereserve(ro.getInt("Isonlinereserve"));
					model.setIscheap(ro.getInt("Ischeap"));
					// 3.添加解析
					ModelList.add(model);
				}
			}
			// Read even when Model is "[]"; it stays 0 for replies that are not OK.
			pageCount = responseObject.getInt("PageCount");
		}
		// 设置操作状态结果码和结果消息
		aq.setC(code);
		aq.setMsg(msg);
		// 将待解析构造传给操作状态方法
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}

}
