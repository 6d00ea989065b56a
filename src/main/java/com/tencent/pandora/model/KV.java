/*
 * Serializable name/value string pair, used in the extend lists of several models.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class KV implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String value;
}
