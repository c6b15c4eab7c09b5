/*
 * Parses a server JSON reply into an Analytic_Query holding the status code C, the message Msg
 * and, on success, one GolfModel built from the first element of the Model array. The code and
 * message are always copied across, so callers can read them even when no model was built. A
 * missing key makes getString or getInt throw, and the exception leaves analytic with no result.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfDetails extends AbstractAnalyticTask {
	@Override
	public BasicAnalytic analytic(String Result, String uid, int type)
			throws Exception {
		Analytic_Query aq = new Analytic_Query();
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		String msg = responseObject.getString("Msg");
		// Stays null unless the code matches the inherited STATUS_CODE_OK and Model is not the
		// text [], so the object set on aq may be null.
		GolfModel model = null;
		if (code == STATUS_CODE_OK) {
			if (!responseObject.getString("Model").equals("[]")) {
				JSONArray modelArray = responseObject
						.getJSONArray("Model");
				// Only the first array element is read; any further elements are ignored.
				JSONObject ro = modelArray.getJSONObject(0);
				model = new GolfModel();
				model.setGid(ro.getString("Gid"));
				model.setGolfPic(ro.getString("GolfPic"));
				model.setGolfPicMD5(ro.getString("GolfPicMD5"));
				model.setGname(ro.getString("Gname"));
				model.setGplace(ro.getString("Gplace"));
				model.setGmark(ro.getString("Gmark"));
				model.setGdetails(ro.getString("Gdetails"));
				model.setGtel(ro.getString("Gtel"));
				model.setGlongitude(ro.getString("Glongitude"));
				model.setGlatitude(ro.getString("Glatitude"));
				model.setGsupplier(ro.getString("Gsupplier"));
				model.setGsuppliertel(ro.getString("Gsuppliertel"));
				model.setCommentCount(ro.getString("CommentCount"));
				model.setIsonlinereserve(ro.getInt("Isonlinereserve"));
			}
		}
		aq.setC(code);
		aq.setMsg(msg);
		aq.setObj(model);
		return aq;
	}

}
