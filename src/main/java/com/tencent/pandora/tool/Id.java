package com.tencent.pandora.tool;

import java.io.Serializable;
import java.util.List;

/** The content of DaojuCallbackModel: the prop ids sent to native code. */
public class Id implements Serializable {
	/**
	 * Fixed, so the serialized form stays compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	public List<String> id;
}
