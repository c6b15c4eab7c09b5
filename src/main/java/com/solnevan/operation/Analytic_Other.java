/*
 * Adds nothing to BasicAnalytic; it only gives such results their own type.
 */
package com.solnevan.operation;

/**
 * 业务层解析返回对象(供其他类的)
 * 
 * 
 */
public class Analytic_Other extends BasicAnalytic {
	private static final long serialVersionUID = 1L;

}
