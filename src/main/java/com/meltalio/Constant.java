/*
 * Version of the bundled city database, read at runtime because it is not final.
 */
package com.meltalio;

public class Constant {
	/**
	 * 内置city.db的版本，大于已保存的"dbver"时重新拷贝数据库
	 */
	public static int dbVer = 1;
}
