/*
 * Builds one Partner from the first element of a detail reply's Model array, copying profile,
 * contact, location and pricing fields, and returns it with the reply's code and message. The
 * Partner stays null unless the code is OK and Model is non-empty, so the object set on aq may be
 * null.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.Partner;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPartnerDetail extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg =responseObject.getString("Msg");
		Partner model = null;
		if(code==STATUS_CODE_OK){
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
				JSONObject ro = modelArray.getJSONObject(0);
				model = new Partner();
				model.setAid(ro.getString("Aid"));
				// Several setters take keys without the A prefix, such as Nickname here and
				// Introduction below.
				model.setaNickname(ro.getString("Nickname"));
				model.setApic(ro.getString("Apic"));
				model.setApicmd5(ro.getString("Apicmd5"));
				model.setAge(ro.getString("Age"));
				model.setaIntroduction(ro.getString("Introduction"));
				model.setGolfYear(ro.getString("GolfYear"));
				model.setEducation(ro.getString("Education"));
				model.setHeight(ro.getString("Height"));
				model.setHobby(ro.getString("Hobby"));
				model.setBestScore(ro.getString("BestScore"));
				model.setHandicap(ro.getString("Handicap"));
				model.setQualification(ro.getString("Qualification"));
				model.setTruename(ro.getString("Truename"));
				model.setTel(ro.getString("Tel"));
				model.setLongitude(ro.getString("Longitude"));
				model.setLatitude(ro.getString("Latitude"));
				model.setMemo(ro.getString("Memo"));
				model.setAType(ro.getString("AType"));
				model.setaCount(ro.getString("ACount"));//评论数
				// Only Isgooffsite is read with getInt; every other field, counts and scores
				// included, is read with getString.
				model.setIsgooffsite(ro.getInt("Isgooffsite"));
				model.setAprice(ro.getString("Aprice"));
				model.setCity(ro.getString("City"));
				model.setAptcontent(ro.getString("AptContent"));//服务内容
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}
}
