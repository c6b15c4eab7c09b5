/*
 * Copies the reply's status code C and message Msg into an Analytic_Query and, when C equals
 * STATUS_CODE_OK, puts the top-level Uid into a UserInfoModel attached as its object.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UserInfoModel;

import org.json.JSONObject;

public class TaskUpdatePassword extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        UserInfoModel model = new UserInfoModel();

        JSONObject ro = new JSONObject(Result);
        int code = ro.getInt("C");
        String msg = ro.getString("Msg");
        // On any other code the attached model is empty rather than null.
        if (code == STATUS_CODE_OK) {
            model.setUid(ro.getString("Uid"));
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(model);
        return aq;
    }
}
