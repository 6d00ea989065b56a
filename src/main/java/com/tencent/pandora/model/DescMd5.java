/*
 * Serializable pair linking an activity info_id to its desc_md5 string.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class DescMd5 implements Serializable {

	private static final long serialVersionUID = -7098645842357506138L;

	public String info_id;
	public String desc_md5;
}
