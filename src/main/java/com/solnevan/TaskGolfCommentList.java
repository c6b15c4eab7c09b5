/*
 * Parses a paged comment list into CommentModel entries and returns them with the page count, the
 * status code and the message.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.CommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGolfCommentList  extends AbstractAnalyticTask{
	@Override
	public BasicAnalytic analytic(String Result ,String uid,int type) throws Exception{
		Analytic_Query aq=new Analytic_Query();
		ArrayList<CommentModel> ModelList=new ArrayList<CommentModel>();
		int pageCount=0;
		JSONObject responseObject;
		responseObject=new JSONObject(Result);
		int code=responseObject.getInt("C");
		String msg=responseObject.getString("Msg");
		if(code == STATUS_CODE_OK){
			// An empty Model array skips entry parsing, so the list returned is empty, never null.
			if(!responseObject.getString("Model").equals("[]")){
				JSONArray modelArray = responseObject.getJSONArray("Model");
            	for (int i = 0; i < modelArray.length(); i++) {
            		JSONObject ro =modelArray.getJSONObject(i);
            		// All six comment keys are read as strings and are required; a missing one
            		// throws for the whole page.
            		CommentModel model=new CommentModel();
                    model.setComid(ro.getString("Comid"));
                    model.setCcontent(ro.getString("Ccontent"));
                    model.setCuname(ro.getString("Cuname"));
                    model.setCuid(ro.getString("Cuid"));
                    model.setCtime(ro.getString("Ctime"));
                    model.setCmark(ro.getString("Cmark"));
            		ModelList.add(model);
            	}
        	}
			// Required on any OK response, including one with no comments. Non-OK codes leave the
			// page count at 0.
			pageCount=responseObject.getInt("PageCount");
		}
		
		aq.setC(code);
		aq.setMsg(msg);
		aq.setList(ModelList);
		aq.setPageCount(pageCount);
		return aq;
	}
}
