/*
 * Issues requests and routes their parsed results. solneVan queues the caller's TaskListener, may
 * show a progress dialog, and submits an LBK_Task that reports back to this object. Each reply
 * pops the oldest waiting listener and is parsed on the UI thread. A C of 200 may save a token and
 * sends one result per Data item, each built by a parser chosen by the item's Ino; other codes or
 * parse failures send one bare BasicAnalytic.
 */
package com.solnevan.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.solnevan.AbstractAnalyticTask;
import com.hs.networkkit.CoreUtil;
import com.hs.networkkit.IMCore;
import com.hs.networkkit.NetworkListener;
import com.meltalio.CustomApp;
import com.meltalio.R;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执行处理方法任务类
 * 
 * 
 */
public class TaskCore implements NetworkListener {
	private static TaskCore instance = null;
	private ProgressDialog progressDialog;
	private IMCore imcore = null;
	/**
	 * Listener for the reply being parsed. It is set on the UI thread just before Resultanalytic,
	 * which reports every result to it.
	 */
	TaskListener listener = null;
	// Listeners of the requests still waiting for their reply, oldest first: the core runs the tasks one
	// after another, and each task hands on one reply.
	private Queue<TaskListener> waiting = new ConcurrentLinkedQueue<TaskListener>();
	/**
	 * Overwritten by each solneVan call; Resultanalytic reads params, uid and sharedPrefs from
	 * these fields.
	 */
	String params = "";
	String uid = "";
	SharedPreferences sharedPrefs = null;
	boolean isHttpsRequest = false;

	private Context context;

	/**
	 * 初始化
	 * 
	 * @param application
	 * @return
	 */
	public static TaskCore getInstance(Context application) {
		if (instance == null) {
			instance = new TaskCore(application);
		}
		return instance;
	}

	/**
	 * 构造函数
	 * 
	 * @param application
	 */
	public TaskCore(Context application) {
		imcore = IMCore.getInstance(application);
		context = application;

	}

	/**
	 * 综合实例化
	 * 
	 * @param listener
	 *            结果监听
	 * @param params
	 *            参数
	 * @param sharedPrefs
	 *            缓存对象
	 * @param uid
	 *            用户ID
	 * @param isnetwork
	 *            是否强制读取网络
	 * @param reminderMsg
	 *            加载提示文字
	 * @param isHttpsRequest
	 *            是否是https 的请求
	 */
	public void solneVan(TaskListener listener, String params,
			SharedPreferences sharedPrefs, String uid, boolean isnetwork,
			Context context, boolean isShowDialog, String reminderMsg,
			boolean isHttpsRequest) {
		// Only one dialog is tracked: a new one dismisses the previous one, and the next parsed
		// reply dismisses it.
		if (isShowDialog) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = showDialog(context, reminderMsg);
		}
		waiting.add(listener);
		this.params = params;
		this.uid = uid;
		this.sharedPrefs = sharedPrefs;
		this.isHttpsRequest = isHttpsRequest;
		LBK_Task task = new LBK_Task(this, imcore, params, sharedPrefs, uid,
				isnetwork, isHttpsRequest);
		imcore.put(null, task.getClass().getName(), 3, task, true);
	}

	@Override
	public void onFinish_NetWork(final String Result) {
		// Polled on the calling thread in arrival order before switching threads. The cast below
		// requires IMCore's context to be an Activity.
		final TaskListener taskListener = waiting.poll();
		((Activity) (imcore.getContext())).runOnUiThread(new Runnable() {
			public void run() {
				listener = taskListener;
				try {
					Resultanalytic(Result);
				} catch (Exception e) {
					// E.g. an empty reply fails JSON parsing and arrives here as code 500, empty
					// messages and task -1.
					BasicAnalytic ba = new BasicAnalytic();
					listener.onFinish_Task(ba);
					if (progressDialog != null) {
						progressDialog.dismiss();

					}
				}

			}
		});

	}

	private void Resultanalytic(String Result) throws Exception {
		BasicAnalytic ba = new BasicAnalytic();

		// Msg is read only so that it must be present; a missing C, Msg or CheckMsg throws.
		JSONObject responseObject = new JSONObject(Result);
		int code = responseObject.getInt("C");
		responseObject.getString("Msg");
		String checkMsg = responseObject.getString("CheckMsg");
		String timeout = "0";
		if (code == ITaskConfig.STATUS_CODE_OK) {

			// 保存服务器返回的token
			if (checkMsg != null && checkMsg.trim().length() != 0
					&& !checkMsg.equals("0")
					&& !checkMsg.equals("1")
					&& checkMsg.trim().length() > 1) {
				// Stored only when CheckMsg trims to two or more characters: "0", "1" and "" are
				// skipped, while "ab12" is kept both in memory and in preferences.
				CustomApp.app.token = checkMsg;
				CustomApp.pre.saveString("token", checkMsg);
			}
			JSONArray dataArray = responseObject.getJSONArray("Data");
			// An empty Data array still reports once, carrying CheckMsg with the code left at its
			// default.
			if (dataArray.length() == 0) {
				ba.setCheckMsg(checkMsg);
				listener.onFinish_Task(ba);
			} else {

				for (int i = 0; i < dataArray.length(); i++) {
					ba = new BasicAnalytic();
					JSONObject infoJSON = dataArray.getJSONObject(i);
					String ino = infoJSON.getString("Ino");
					String value = infoJSON.toString();
					// Ino "5" takes the entry for 5 from TaskUtil.initTasks() and instantiates
					// that class by name. If the class is not found, the error is printed and the
					// empty BasicAnalytic made above is sent instead.
					String className = ""
							+ TaskUtil.initTasks().get(Integer.parseInt(ino)); // 得到需要调用的解析类
					try {
						AbstractAnalyticTask task = (AbstractAnalyticTask) Class
								.forName(className).newInstance();
						ba = task.analytic(value, uid, Integer.parseInt(ino));
						// A parser may return null to send nothing for its item.
						if (ba != null) {
							ba.setTaskNO(Integer.parseInt(ino));
							ba.setCheckMsg(checkMsg);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
					if (ba != null) {
						listener.onFinish_Task(ba);
					}
				}
			}
			if (progressDialog != null) {
				progressDialog.dismiss();

			}
			if (timeout.equals("0") == false) {
				long nowTimeInMillis = Calendar.getInstance()
						.getTimeInMillis();
				long cacheTimeInMillis = Long.parseLong(timeout) * 1000;
				long timeoutTimeInMillis = nowTimeInMillis + cacheTimeInMillis;
				String timeoutTimeInMillisStr = this.params + "timeout";
				String timeoutTimeInMillisStrMD5 = CoreUtil
						.streamToMD5(new ByteArrayInputStream(
								timeoutTimeInMillisStr.getBytes()));
				String StrResultMD5 = CoreUtil
						.streamToMD5(new ByteArrayInputStream(this.params
								.getBytes()));

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(timeoutTimeInMillisStrMD5,
						String.valueOf(timeoutTimeInMillis));
				editor.putString(StrResultMD5, Result);
				editor.commit();
			}

		} else {
			// Codes other than 200 report one result with the default code and only CheckMsg; Msg
			// and Data are not passed on.
			ba.setCheckMsg(checkMsg);
			listener.onFinish_Task(ba);
			if (progressDialog != null) {
				progressDialog.dismiss();

			}
		}
	}

	/**
	 * Stores the dialog in the field as well as returning it, and uses the loading string when
	 * reminderMsg is null or empty.
	 */
	public ProgressDialog showDialog(Context context, String reminderMsg) {
		progressDialog = new ProgressDialog(context);
		if (reminderMsg != null && !reminderMsg.equals("")) {
			progressDialog.setMessage(reminderMsg);
		} else {
			progressDialog.setMessage(context.getResources().getString(
					R.string.loading));
		}
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		return progressDialog;
	}

}
