package com.tencent.pandora.model;

/**
 * 权限信息子项
 */
public class ActConditionInfor {
	
	/**
	 * 否达成条件(bool flase-否 true -是)
	 */
	public boolean is_qualified;
	

	/**
	 * 子条件名(string)
	 */
	public String uint_name;

	/**
	 * 当前完成程度 (uint)
	 */
	public long cur_val;
	

	/**
	 * 子条件长度(uint)
	 */
	public long obj_val;

}
