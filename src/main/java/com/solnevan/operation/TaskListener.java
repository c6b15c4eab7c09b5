/*
 * Receives each result from TaskCore, always on the UI thread.
 */
package com.solnevan.operation;

public interface TaskListener {

	public void onFinish_Task(BasicAnalytic result);
}
