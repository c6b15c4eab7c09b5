/*
 * Sends JSON requests to the server through TaskCore, reporting results to the TaskListener given
 * at construction. Each send method first passes its input through getAJSONObject, which adds uid
 * and token fields and always yields a JSON array string. The four send methods differ only in the
 * last three arguments handed to solneVan. showDialog is a separate helper that shows a loading
 * dialog.
 */
package com.meltalio.commonUI;

import android.app.ProgressDialog;
import android.content.Context;

import com.solnevan.operation.TaskCore;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络端获取数据
 *
 */
public class PointInterface {

	TaskListener listener = null;
	Context context;

	public PointInterface(TaskListener listener, Context context) { 
		this.listener = listener;
		this.context = context;
	}

	/**
	 * 获得网络端数据，传入json
	 * 
	 * @param json
	 */
	public void getData(String json) {

		String data = "";
		try {

			data = getAJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Payload takes the form json={"data":[...]}; if parsing failed, data stays empty and the
		// payload is json={"data":}.
		TaskCore.getInstance(this.context).solneVan(listener,
				"json={\"data\":" + data + "}",
				CustomApp.sharedPreferences, "1", true, this.context, true,
				null, false);

	}

	/**
	 * 获得网络端数据，传入json
	 * 
	 * @param json
	 * @param msg
	 */
	public void getDataWithMsg(String json, String msg) {

		String data = "";
		try {

			data = getAJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TaskCore.getInstance(this.context).solneVan(listener,
				"json={\"data\":" + data + "}",
				CustomApp.sharedPreferences, "1", true, this.context, true,
				msg, false);
	}

	/**
	 * 获得网络端数据，传入json 不显示等待
	 * 
	 * @param json
	 */
	public void getDataWithoutDialog(String json) {

		String data = "";
		try {

			data = getAJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Same call as getData but passes false where getData passes true, the flag the doc
		// comment ties to the waiting display.
		TaskCore.getInstance(this.context).solneVan(listener,
				"json={\"data\":" + data + "}",
				CustomApp.sharedPreferences, "1", true, this.context, false,
				null, false);
	}

	public void getDataFromHttps(String json) {
		String data = "";
		try {

			data = getAJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Same call as getData except the final argument is true.
		TaskCore.getInstance(this.context).solneVan(listener,
				"json={\"data\":" + data + "}",
				CustomApp.sharedPreferences, "1", true, this.context, true,
				null, true);
	}

	/**
	 * @functionName: showDialog
	 * @param context
	 */
	public ProgressDialog showDialog(Context context) {
		// The dialog is shown immediately and can be cancelled; the caller must keep the returned
		// dialog to dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		return dialog;
	}

	/**
	 * 获取JSONObject数据
	 * 
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	protected String getAJSONObject(String jsonstr) throws JSONException {
		JSONArray jsonarray = new JSONArray();

		// Input must start with { or [ with no leading whitespace; anything else yields the string
		// [].
		if (jsonstr.startsWith("{")) {// json object
			JSONObject jobj = new JSONObject(jsonstr);
			if (!jobj.has("uid")) {
				jobj.put("uid", CustomApp.app.uid);
			}
			// For a single object the token is always overwritten, while in arrays it is added
			// only when absent.
			jobj.put("token", CustomApp.app.token);
			jsonarray.put(jobj);
		} else if (jsonstr.startsWith("[")) {// json object array
			JSONArray jarray = new JSONArray(jsonstr);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				if (!jobj.has("uid")) {
					// A uid of "-1" is sent as an empty string, but only for array input; an
					// object's missing uid gets the raw value.
					if (CustomApp.app.uid.equals("-1")) {
						jobj.put("uid", "");
					} else {
						jobj.put("uid", CustomApp.app.uid);
					}
				}
				if (!jobj.has("token")) {
					jobj.put("token", CustomApp.app.token);
				}
				jsonarray.put(jobj);
			}
		}
		return jsonarray.toString();
	}
}
