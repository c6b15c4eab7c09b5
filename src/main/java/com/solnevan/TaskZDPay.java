/*
 * Parses a JSON reply into an Analytic_Query with the status code C, the message Msg and a list of
 * OrderModel entries carrying only Oid and the integer Ostate. The list is filled from the Model
 * array only when C equals STATUS_CODE_OK and Model is not "[]"; otherwise it is returned empty.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.OrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskZDPay extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        ArrayList<OrderModel> ModelList = new ArrayList<OrderModel>();

        JSONObject responseObject = new JSONObject(Result);
        int code = responseObject.getInt("C");
        String msg = responseObject.getString("Msg");
        if (code == STATUS_CODE_OK) {

            if (!responseObject.getString("Model").equals("[]")) {

                JSONArray modelArray = responseObject.getJSONArray("Model");
                for (int i = 0; i < modelArray.length(); i++) {

                    JSONObject ro = modelArray.getJSONObject(i);
                    OrderModel model = new OrderModel();

                    model.setOid(ro.getString("Oid"));
                    // getInt throws if Ostate is missing or not numeric, which aborts the whole
                    // list.
                    model.setOstate(ro.getInt("Ostate"));

                    ModelList.add(model);
                }
            }
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setList(ModelList);
        return aq;
    }
}
