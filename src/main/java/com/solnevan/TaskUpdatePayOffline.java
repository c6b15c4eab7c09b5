/*
 * Extracts an order id from a JSON reply. The status code and message always go into the returned
 * Analytic_Query, and its object is the Oid of the first Model element, or the empty string when C
 * is not STATUS_CODE_OK or Model equals "[]".
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;

import org.json.JSONObject;

public class TaskUpdatePayOffline extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        String oid = "";

        JSONObject responseObject = new JSONObject(Result);
        int code = responseObject.getInt("C");
        String msg = responseObject.getString("Msg");
        if (code == STATUS_CODE_OK) {

            if (!responseObject.getString("Model").equals("[]")) {

                // Only element 0 is read, and any further elements are not looked at.
                JSONObject ro = responseObject.getJSONArray("Model").getJSONObject(0);
                oid = ro.getString("Oid");
            }
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(oid);
        return aq;
    }
}
