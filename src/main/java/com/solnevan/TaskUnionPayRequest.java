/*
 * Parses a JSON reply string into an Analytic_Query carrying the status code C, the message Msg
 * and a UnionPayRequestModel. The model's six string fields are copied by key only when C equals
 * the inherited STATUS_CODE_OK, and on any other code an empty model is still attached.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.UnionPayRequestModel;

import org.json.JSONObject;

public class TaskUnionPayRequest extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        UnionPayRequestModel model = new UnionPayRequestModel();

        // A malformed string or a missing C or Msg key makes org.json throw, and the exception
        // leaves the method uncaught.
        JSONObject ro = new JSONObject(Result);
        int code = ro.getInt("C");
        String msg = ro.getString("Msg");
        if (code == STATUS_CODE_OK) {
            model.setRespCode(ro.getString("RespCode"));
            model.setMerchantId(ro.getString("MerchantId"));
            model.setMerchantOrderId(ro.getString("MerchantOrderId"));
            model.setMerchantOrderTime(ro.getString("MerchantOrderTime"));
            model.setMerchantOrderAmt(ro.getString("MerchantOrderAmt"));
            model.setSign(ro.getString("Sign"));
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(model);
        return aq;
    }
}
