/*
 * Parses one activity record from a JSON reply into a GolfActivityModel attached to the returned
 * Analytic_Query. Only the first element of the Model array is read, and twenty string fields are
 * copied from it key by key. The model is null unless C equals STATUS_CODE_OK and Model differs
 * from "[]". The status code and message are set in every case.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.GolfActivityModel;

import org.json.JSONObject;

public class TaskZDActivityDetails extends AbstractAnalyticTask {


    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        GolfActivityModel model = null;

        JSONObject responseObject = new JSONObject(Result);
        int code = responseObject.getInt("C");
        String msg = responseObject.getString("Msg");
        if (code == STATUS_CODE_OK) {

            if (!responseObject.getString("Model").equals("[]")) {

                // Any key missing from this element makes getString throw, so a partial record
                // fails the whole parse rather than yielding a half-filled model.
                JSONObject ro = responseObject.getJSONArray("Model").getJSONObject(0);

                model = new GolfActivityModel();

                model.setAid(ro.getString("Aid"));
                model.setAname(ro.getString("Aname"));
                model.setApic(ro.getString("Apic"));
                model.setApicmd5(ro.getString("Apicmd5"));
                // The JSON key Acontent feeds setAdetails, so the key and the setter name differ
                // here.
                model.setAdetails(ro.getString("Acontent"));
                model.setAprice(ro.getString("Aprice"));
                model.setApexplain(ro.getString("Apexplain"));
                model.setAcheapprice(ro.getString("Acheapprice"));

                model.setAcstate(ro.getString("Acstate"));
                model.setAcity(ro.getString("Acity"));
                model.setIsgooffsite(ro.getString("Isgooffsite"));
                model.setIsassignbank(ro.getString("Isassignbank"));
                model.setCostprice(ro.getString("Costprice"));
                model.setAform(ro.getString("Aform"));
                model.setAintroduction(ro.getString("Aintroduction"));
                model.setBetime(ro.getString("Betime"));
                model.setBtime(ro.getString("Btime"));

                model.setPayprice(ro.getString("Payprice"));
                model.setTotalprice(ro.getString("Totalprice"));
                model.setPaymemo(ro.getString("Paymemo"));
            }
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(model);
        return aq;
    }
}
