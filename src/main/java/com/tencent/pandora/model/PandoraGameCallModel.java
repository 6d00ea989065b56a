/*
 * Serializable message with a type tag and a JSON content string, both empty by default rather
 * than null.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class PandoraGameCallModel implements Serializable {

	private static final long serialVersionUID = -6935991914203247185L;
	
	public String type = ""; //message type
	
	public String content = ""; //message json String
}
