/*
 * Success and failure codes 0 and -1; the throwing constructor blocks any instance, even through
 * reflection.
 */
package com.ralvedex.utilitysf.bean;

/**
 * 常量类
 */

public final class ReturnNumber {
	/** 成功 */
	public static final int NUM_SUCCESS = 0;
	/** 失败 */
	public static final int NUM_FAIL = -1;

	private ReturnNumber() {
		throw new IllegalStateException("NumberConstants class");
	}
}
