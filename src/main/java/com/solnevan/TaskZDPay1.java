/*
 * Copies only the status code C and message Msg of a JSON reply into an Analytic_Query, setting no
 * object or list whatever the code.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskZDPay1 extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();

        JSONObject ro = new JSONObject(Result);
        int code = ro.getInt("C");
        String msg = ro.getString("Msg");

        aq.setC(code);
        aq.setMsg(msg);
        return aq;
    }
}
