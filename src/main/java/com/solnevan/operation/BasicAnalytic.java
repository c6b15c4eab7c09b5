/*
 * Base result handed to every TaskListener. It carries the status code, message, CheckMsg text,
 * task number and a timeout, and its defaults mark a result that was never filled in as a failure.
 */
package com.solnevan.operation;

import java.io.Serializable;

/**
 * 业务层分析返回信息
 * 
 * 
 */
public class BasicAnalytic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * TaskCore's fallback paths send results that still hold this 500.
	 */
	private int code = ITaskConfig.ERROR_CODE;
	private String msg = "";
	private String checkMsg = "";
	/**
	 * Stays -1 until TaskCore tags a parsed result with its Ino.
	 */
	private int taskNO = -1;
	private int timeout = 0;

	public int getC() {
		return code;
	}

	public void setC(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}

	public int getTaskNO() {
		return taskNO;
	}

	public void setTaskNO(int taskNO) {
		this.taskNO = taskNO;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
