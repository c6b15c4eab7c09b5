/*
 * Lazily created singleton whose static stack records booking pages as they open; entries leave it
 * only through popAllActivityExceptOne.
 */
package com.meltalio.commonUI;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 管理预订流程中打开的页面，支付完成后一次关闭
 */
public class ScreenManager {
	private static Stack<Activity> activityStack;
	private static ScreenManager instance;

	private ScreenManager() {
		activityStack = new Stack<Activity>();
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	// 记录页面
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	// 关闭除cls以外所有记录的页面
	public void popAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Exact class match: every recorded instance of cls stays, and subclasses of cls are
			// closed.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the stack.
				it.remove();
			}
		}
	}
}
