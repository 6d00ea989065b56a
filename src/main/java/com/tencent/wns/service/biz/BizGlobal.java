package com.tencent.wns.service.biz;

/**
 * The business side's global ids: the bound app uid and the push uid.
 */
public class BizGlobal {
	/**
	 * Volatile so a value set on one thread is seen by readers on others.
	 */
	public static volatile String appUid = "";
	public static volatile String pushUID = "";
}
