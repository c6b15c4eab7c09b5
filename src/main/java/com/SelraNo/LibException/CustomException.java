/*
 * Installs itself as the process-wide default uncaught-exception handler, with one shared instance
 * holding the context, tip text and optional Activity class that init stores. When a thread dies
 * uncaught, it logs the message, shows the tip as a centered long toast, waits three seconds, then
 * opens the given Activity if one was set. For thread id 1 it also kills the process, and init
 * must run before any crash for this to take effect.
 */
package com.SelraNo.LibException;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class CustomException implements Thread.UncaughtExceptionHandler{
	private Context cContext;
	private String tipContent;
	private Class<?> activityClass;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private static CustomException customException;
	private CustomException(){}
	public static CustomException getInstance(){
		// Created lazily on the first call, and every later call returns that same object.
		if(customException == null){
			customException = new CustomException();
		}
		return customException;
	}
	
	
	public void uncaughtException(Thread thread, Throwable ex) {
		// Nothing is done at all unless init found an earlier default handler to record.
		if(defaultExceptionHandler !=null){
			Log.e("MoboDebug", "exception >>>>>>>"+ex.getLocalizedMessage());
			ex.getLocalizedMessage();
			
			/**
			 * 在新线程中弹出异常提示
			 */			
			new Thread(){
				public void run(){
					// The toast is raised from a fresh thread, which needs its own Looper, and
					// loop() keeps that thread alive long enough for the toast to display.
					Looper.prepare();
					Toast toast = Toast.makeText(cContext, tipContent, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Looper.loop();
				}
			}.start();
			
			try {
				// Gives the toast about three seconds on screen before the Activity start or the
				// process kill below.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}	
			if(thread.getId()!=1){
				if(activityClass !=null){
					Intent intent = new Intent(cContext,activityClass);
					cContext.startActivity(intent);
				}
			}else{
				if(activityClass !=null){
					Intent intent = new Intent(cContext,activityClass);
					// NEW_TASK is set only in this thread-id-1 branch, just before the process is
					// killed.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					cContext.startActivity(intent);
				}				
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	
	
	/**
	 * 
	 * @param context  activity的上下文
	 * @param tip   异常提示内容
	 * @param activityClass  若不跳转传null  要跳入的Activity;
	 */
	public void init(Context context,String tip,Class<?> activityClass){
		cContext = context;
		tipContent = tip;
		this.activityClass = activityClass;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
}
