/*
 * Parses one order's details from a JSON reply into an OrderModel attached to the returned
 * Analytic_Query. The first Model element supplies the order fields. Its Oinfo value is itself a
 * JSON string that is parsed a second time for pcontent, palynumber, palyname, palyertel,
 * gsupplier and gsuppliertel. The model stays null when C is not STATUS_CODE_OK or Model equals
 * "[]", so callers must check for null.
 */
package com.solnevan;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.meltalio.model.OrderModel;

import org.json.JSONObject;

public class TaskUserOrderDetails extends AbstractAnalyticTask {

    public BasicAnalytic analytic(String Result, String uid, int type) throws Exception {

        Analytic_Query aq = new Analytic_Query();
        OrderModel model = null;

        JSONObject responseObject = new JSONObject(Result);
        int code = responseObject.getInt("C");
        String msg = responseObject.getString("Msg");
        if (code == STATUS_CODE_OK) {

            if (!responseObject.getString("Model").equals("[]")) {

                JSONObject ro = responseObject.getJSONArray("Model").getJSONObject(0);

                model = new OrderModel();
                model.setOid(ro.getString("Oid"));
                model.setGid(ro.getString("Gid"));
                model.setGname(ro.getString("Gname"));
                model.setOprice(ro.getString("Oprice"));
                model.setPtime(ro.getString("Ptime"));
                model.setOtime(ro.getString("Otime"));
                model.setOstate(ro.getInt("Ostate"));

                // Oinfo holds JSON as text, so it is read with getString and then parsed; a
                // missing key inside it throws and aborts the whole parse.
                JSONObject infoObject = new JSONObject(ro.getString("Oinfo"));

                model.setPcontent(infoObject.getString("pcontent"));
                model.setPalynumber(infoObject.getInt("palynumber"));
                model.setPalyname(infoObject.getString("palyname"));
                model.setPalyertel(infoObject.getString("palyertel"));
                model.setGsupplier(infoObject.getString("gsupplier"));
                model.setGsuppliertel(infoObject.getString("gsuppliertel"));
            }
        }

        aq.setC(code);
        aq.setMsg(msg);
        aq.setObj(model);
        return aq;
    }
}
