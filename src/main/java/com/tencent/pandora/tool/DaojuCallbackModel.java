/*
 * Serializable pair of a type string and a content value of type Id.
 */
package com.tencent.pandora.tool;

import java.io.Serializable;

public class DaojuCallbackModel implements Serializable {
 
	private static final long serialVersionUID = 1L; 
	public String type;
	public Id content;
}
