/*
 * Contract for parsers that turn one raw reply item, a user id and a task number into a
 * BasicAnalytic.
 */
package com.solnevan.operation;

public interface ITaskAnalytic {

	/**
	 * 解析返回信息
	 * 
	 * @param data
	 *            原始数据
	 * @return 返回解析后的数据对象
	 * @throws Exception
	 */
	public BasicAnalytic analytic(String data, String uid, int taskNO) throws Exception;
}
