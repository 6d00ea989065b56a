/*
 * Serializable pair of an activity info_id and its md5_val string.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class ActStatus implements Serializable {

	/**
	 * 活动状态MODEL
	 */
	private static final long serialVersionUID = 1L;
	public String info_id;
	public String md5_val;
}
