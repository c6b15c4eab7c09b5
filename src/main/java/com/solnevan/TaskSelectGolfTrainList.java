/*
 * Parses a paged training-venue listing into GolfModel entries and a page count, mapping
 * differently named reply keys onto the golf model's setters. The code and message are always
 * copied. Elements and PageCount are read only when the code equals the OK status constant;
 * otherwise the result holds an empty list and 0.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSelectGolfTrainList extends AbstractAnalyticTask {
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
				JSONArray modelArray = responseObject.getJSONArray("Model");
				for (int i = 0; i < modelArray.length(); i++) {
					JSONObject ro = modelArray.getJSONObject(i);
					GolfModel model = new GolfModel();
					// 赋值
					model.setGid(ro.getString("tid"));
					model.setGname(ro.getString("tname"));
					model.setGolfPic(ro.getString("tpic"));
					model.setGolfPicMD5(ro.getString("tpicmd5"));
					// tpcheap fills Ischeap through getInt.
					model.setIscheap(ro.getInt("tpcheap"));
					model.setGplace(ro.getString("tplace"));
					model.setGmark(ro.getString("tmark"));
					model.setIstelreserve(ro.getInt("istelreserve"));
					// tcity fills Cityid as text.
					model.setCityid(ro.getString("tcity"));
					model.setIsgooffsite(ro.getInt("isgooffsite"));
					model.setIsrecommend(ro.getInt("isrecommend"));
					model.setTsort(ro.getInt("tsort"));
					model.setGprice(ro.getString("tprice"));
					// tstate is stored through setIsonlinereserve, so code reading Isonlinereserve
					// on these entries gets the tstate integer.
					model.setIsonlinereserve(ro.getInt("tstate"));
					model.setDistance(ro.getString("distance"));
					model.setIsnowpay(ro.getInt("isnowpay"));
					// 3.添加解析
					ModelList.add(model);
				}
			}
			// Stays 0 for replies that are not OK, and is mandatory for OK ones.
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
