/*
 * Reads the reply's status code and message into an Analytic_Query and attaches a UserInfoModel.
 * Its Uvantages field is set from the top-level Uvantages string when C equals STATUS_CODE_OK.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskZDRecharge extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        // Created before parsing, so a failed reply still returns a non-null, unfilled model.
        UserInfoModel model = new UserInfoModel();

        JSONObject ro = new JSONObject(Result);
        int code = ro.getInt("C");
        String msg = ro.getString("Msg");
        if (code == STATUS_CODE_OK) {
            model.setUvantages(ro.getString("Uvantages"));
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(model);
        return aq;
    }
}
