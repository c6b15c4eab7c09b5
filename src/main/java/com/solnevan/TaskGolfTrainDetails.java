/*
 * Maps a detail reply whose keys use a lowercase t prefix, such as tid, tname and tplace, onto the
 * golf setters of a GolfModel. Only the first Model element is read. The model stays null unless
 * the code is OK and Model is non-empty, and the code and message are copied in every case.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfTrainDetails extends AbstractAnalyticTask {

	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		GolfModel model = null;
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				JSONObject ro = modelArray.getJSONObject(0);
				model = new GolfModel();
				model.setGid(ro.getString("tid"));
				model.setGolfPic(ro.getString("tpic"));
				model.setGolfPicMD5(ro.getString("tpicmd5"));
				model.setGname(ro.getString("tname"));
				model.setGplace(ro.getString("tplace"));
				model.setGmark(ro.getString("tmark"));
				// The key tContent, not a Gdetails key, supplies the details text.
				model.setGdetails(ro.getString("tContent"));
				model.setGtel(ro.getString("ttel"));
				model.setGlongitude(ro.getString("tlongitude"));
				model.setGlatitude(ro.getString("tlatitude"));
				model.setGsupplier(ro.getString("tsupplier"));
				model.setGsuppliertel(ro.getString("tsuppliertel"));
				// Unlike TaskGolfDetails, this sets Cityid and Isgooffsite.
				model.setCityid(ro.getString("tcity"));
				model.setIsgooffsite(ro.getInt("isgooffsite"));
				// The integer tstate is stored through the online-reserve setter.
				model.setIsonlinereserve(ro.getInt("tstate"));
				// This key is commentCount with a lowercase c, unlike the CommentCount key read in
				// TaskGolfDetails.
				model.setCommentCount(ro.getString("commentCount"));
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}

}
