package com.SelraNo.LibMoboDebug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * use in local debug :)
 */
public class MoboDebug {
	String LOG_TAG = "MoboDebug";
	Context context;
	boolean isLog = true;
	boolean isToast = true;
	/**
	 * One of 'd', 'e', 'i', 'v', 'w'. Any other char is logged as debug.
	 */
	char log_type = 'd';
	
	/**
	 * set Context and IsLog and IsToast here
	 * @param ct
	 * @param isLog true print log, false will not print log
	 * @param isToast true print toast, false will not print toast
	 */
	public MoboDebug(Context ct,boolean isLog,boolean isToast){
		context = ct;
		this.isLog = isLog;
		this.isToast = isToast;
	}
	
	/**
	 * set log type
	 * @param t 'd' :debug(default)     'e' :error     'i' :infor      'v' :verbose    'w' :warn
	 */
	public void setLogType(char t){
		log_type = t;
	}
	
	/**
	 * 
	 * @param tag default : "MoboDebug"
	 */
	public void setLogTag(String tag){
		LOG_TAG = tag;
	}
	
	/**
	 *  print log and toast content   
	 * @param text
	 */
	public void printLogAndToast(CharSequence text){
		// Nothing happens for a null context or text, even when only logging is enabled.
		if(context ==null || text == null){
			return;
		}
		if(isLog){
			// The log gets the trimmed text, while the toast shows it untrimmed.
			printLog(text.toString().trim());
		}		
		if(isToast){			
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns a fixed text block. It neither logs nor toasts.
	 */
	public String print(){
		return "====开发人员列表====\n"+
				"赵   一   鸣\n"+
				"孙   立   新\n"+
				"周   文   杰\n"+
				"吴   涛\n"+
				"郑   晓   东\n"+
				"冯   丽\n"+
				"====开发人员列表====\n";
	}
	
	void printLog(String content){
		switch(log_type){
		case 'd':
			 Log.d(LOG_TAG, content);
			 break;
		case 'e':
			Log.e(LOG_TAG, content);
			break;
		case 'i':
			Log.i(LOG_TAG, content);
			break;
		case 'v':
			Log.v(LOG_TAG, content);
			break;
		case 'w':
			Log.w(LOG_TAG, content);
			break;
		// Unknown log types fall back to Log.d.
		default:
			Log.d(LOG_TAG, content);
		}
	}
}
