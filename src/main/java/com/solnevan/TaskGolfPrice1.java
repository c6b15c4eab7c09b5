/*
 * Parses a price-list reply like TaskGolfPrice but fills thirteen fields per GolfPriceModel,
 * adding a time range, discount, cost, pay and total prices, a Ptid and a memo. The list goes into
 * the query's list slot and Scheduledtime into its object slot, with the code and message copied
 * in every case.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfPriceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfPrice1 extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		ArrayList<GolfPriceModel> ModelList  = new ArrayList<GolfPriceModel>();
		String Scheduledtime = "";
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
				// Elements are added in array order, so the list keeps the server's ordering; a
				// missing key in any element throws and discards the whole list.
				for(int i=0;i<modelArray.length();i++){
					JSONObject ro = modelArray.getJSONObject(i);
					GolfPriceModel model = new GolfPriceModel();
					model.setGprice(ro.getString("Gprice"));
					model.setPcontent(ro.getString("Pcontent"));
					model.setPtype(ro.getInt("Ptype"));
					model.setpFlag(ro.getInt("PFlag"));
					model.setBptime(ro.getString("Bptime"));
					model.setEptime(ro.getString("Eptime"));
					model.setIscheap(ro.getInt("Ischeap"));
					model.setCheapPrice(ro.getString("CheapPrice"));
					model.setCostprice(ro.getString("Costprice"));
					model.setPtid(ro.getString("Ptid"));
					model.setPayprice(ro.getString("Payprice"));
					model.setTotalprice(ro.getString("Totalprice"));
					model.setPmemo(ro.getString("Pmemo"));
					
					ModelList.add(model);
				}
			}
			// Only reached on an OK code; otherwise the object stays the empty string set above.
			Scheduledtime = responseObject.getString("Scheduledtime");
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setObj(Scheduledtime);
		return aq;
	}
}
