/*
 * Parses a paged JSON reply into an Analytic_Query holding the status code, the message, a list of
 * UserAccountDetailsModel rows and a page count. Each element of the Model array becomes one row,
 * with six string fields copied by key. Rows and PageCount are read only when C equals
 * STATUS_CODE_OK; otherwise the list is empty and the page count stays 0.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserAccountDetailsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskUserAccountDetails extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        ArrayList<UserAccountDetailsModel> ModelList = new ArrayList<UserAccountDetailsModel>();
        // Stays 0 unless the reply succeeds, so callers see a page count of 0 for a failed
        // request.
        int pageCount = 0;

        JSONObject responseObject = new JSONObject(Result);
        int code = responseObject.getInt("C");
        String msg = responseObject.getString("Msg");
        if (code == STATUS_CODE_OK) {

            if (!responseObject.getString("Model").equals("[]")) {

                JSONArray modelArray = responseObject.getJSONArray("Model");
                for (int i = 0; i < modelArray.length(); i++) {

                    JSONObject ro = modelArray.getJSONObject(i);
                    UserAccountDetailsModel model = new UserAccountDetailsModel();

                    model.setVdid(ro.getString("Vdid"));
                    model.setUid(ro.getString("Uid"));
                    model.setVantages(ro.getString("Vantages"));
                    model.setVtype(ro.getString("Vtype"));
                    model.setVdealtime(ro.getString("Vdealtime"));
                    model.setVbalance(ro.getString("Vbalance"));

                    ModelList.add(model);
                }
            }

            // Read even when Model is "[]", so a successful reply with no rows must still carry
            // PageCount or getInt throws.
            pageCount = responseObject.getInt("PageCount");
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setList(ModelList);
        aq.setPageCount(pageCount);
        return aq;
    }
}
