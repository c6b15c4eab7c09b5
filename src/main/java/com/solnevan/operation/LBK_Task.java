/*
 * Runs one request and hands each reply string to every listener returned by
 * core.getListeners(null). It goes to the network only when connected and either forced or when
 * the stored expiry is missing or past. It delivers any stored reply first unless a forced fetch
 * follows, then posts over HTTPS, as one HTTP post, or as one file upload per data item. Stored
 * replies sit in SharedPreferences under the MD5 of params, and their expiry under the MD5 of
 * params plus "timeout".
 */
package com.solnevan.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnevan.AbstractTask;
import com.hs.networkkit.CoreUtil;
import com.hs.networkkit.IIMCore;
import com.hs.networkkit.NetworkListener;
import com.meltalio.CustomApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行方法本地任务类
 * 
 * 
 */
public class LBK_Task extends AbstractTask {
	private String params = "";
	private SharedPreferences sharedPrefs = null;
	private String uid = "";
	/**
	 * Forced fetches skip the expiry check and the stored reply, but only while a connection
	 * exists.
	 */
	private boolean isnetwork = false; // 是否读取网络
	private String strurl1 = "http://" + CustomApp.host("203.0.113.10") + ":8099/ZD_Interface.aspx"; // 请求路径1
	private String strurl2 = "https://" + CustomApp.host("203.0.113.10") + ":8091/ZD_Interface.aspx"; // 请求路径2
	private IIMCore core = null;
	private int retryTime = 0;
	private boolean isHttpsRequest = false;
	private String httpsRequestParams = "";

	public LBK_Task(NetworkListener listeners, IIMCore core, String params, SharedPreferences sharedPrefs, String uid, boolean isnetwork, boolean isHttpsRequest) {
		super(listeners, core);
		this.params = params;
		this.sharedPrefs = sharedPrefs;
		this.uid = uid;
		this.isnetwork = isnetwork;
		this.core = core;
		this.isHttpsRequest = isHttpsRequest;

	}

	@Override
	public void run() throws ClientProtocolException, JSONException,
			IOException {
		try {
			// E.g. a stored expiry of 1,000 with now at 1,500 sets networkBool. With now at 900 it
			// stays false, so only the stored reply is sent.
			boolean networkBool = false;
			if (CheckNetworkStatus() == true) {
				if (isnetwork == true) {
					networkBool = true;
				} else {
					String timeoutTimeInMillisStr = this.params + "timeout";
					String timeoutTimeInMillisStrMD5 = CoreUtil
							.streamToMD5(new ByteArrayInputStream(
									timeoutTimeInMillisStr.getBytes()));
					String timeout = sharedPrefs.getString(
							timeoutTimeInMillisStrMD5, "");
					if (timeout.equals("")) {
						networkBool = true;
					} else {
						long nowTimeInMillis = Calendar.getInstance()
								.getTimeInMillis();
						long timeoutTimeInMillis = Long.parseLong(timeout);
						if (nowTimeInMillis > timeoutTimeInMillis) {
							networkBool = true;
						}
					}

				}
			}

			listeners = core.getListeners(null);
			String StrResultMD5 = CoreUtil.streamToMD5(new ByteArrayInputStream(
					this.params.getBytes()));
			String Result = sharedPrefs.getString(StrResultMD5, "");
			if (Result.equals("") == false) {
				if (isnetwork == false || networkBool == false) {
					for (NetworkListener listener : listeners) {
						listener.onFinish_NetWork(Result);
					}
				}
			} else if (CheckNetworkStatus() == false) {
				// With no stored reply and no connection, listeners get an empty string, which
				// TaskCore answers with a default BasicAnalytic.
				listeners = core.getListeners(null);
				for (NetworkListener listener : listeners) {
					Analytic_Query ba = new Analytic_Query();
					ba.setC(ITaskConfig.ERROR_CODE);
					ba.setMsg("");
					listener.onFinish_NetWork("");
				}
			}

			if (networkBool == true) {
				boolean noFile = true;
				// params must be "json=" followed by a JSON object holding a "data" array; a
				// missing array throws into the retry path.
				JSONObject pj = new JSONObject(this.params.replace("json=", ""));
				JSONArray Jarr = pj.getJSONArray("data");
				for (int i = 0; i < Jarr.length(); i++) {
					JSONObject jon = Jarr.getJSONObject(i);
					if (jon.isNull("file") == false) {
						noFile = false;
					}
				}
				if (noFile == true) {
					if(isHttpsRequest){
						// Only this path URL-encodes the JSON as UTF-8 and rebuilds the "json="
						// prefix.
						httpsRequestParams = "json="+URLEncoder.encode(this.params.replace("json=", ""), "UTF-8");
						Result = new DataFromHttpsRequest().SendHttpsPOST(strurl2,httpsRequestParams);
					}else {
						Result = json.getData(this.params, strurl1, true);
					}
					for (NetworkListener listener : listeners) {
						listener.onFinish_NetWork(Result);
					}
				} else {
					// If any item names a file, every item is sent as its own upload and each
					// delivers its own reply. An item without a "file" key makes getString throw.
					for (int i = 0; i < Jarr.length(); i++) {
						JSONObject JsonObject = Jarr.getJSONObject(i);
						Map<String, String> params = new HashMap<String, String>();
						Map<String, File> files = new HashMap<String, File>();
						params.put("json", this.params.replace("json=", ""));
						files.put("file",
								new File(JsonObject.getString("file")));

						Result = json.filepost(strurl1, params, files);

						for (NetworkListener listener : listeners) {
							listener.onFinish_NetWork(Result);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// retryTime is never reset, so failures one and two rerun run() from the start,
			// stored-reply delivery included. The third failure sends an empty string to all
			// listeners.
			retryTime += 1;
			if (retryTime < 3) {
				run();
			} else {
				listeners = core.getListeners(null);
				for (NetworkListener listener : listeners) {
					listener.onFinish_NetWork("");
				}
			}
		}
	}

	@Override
	public void timeoutCallback() {

	}

	/**
	 * True once any network reports CONNECTED; false if the service or its network list is null.
	 */
	private boolean CheckNetworkStatus() {
		Context context = core.getContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
