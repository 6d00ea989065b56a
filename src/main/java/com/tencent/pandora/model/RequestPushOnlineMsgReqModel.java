/*
 * Wraps a list of online message entries and three string flags, all public fields filled directly
 * by callers.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestPushOnlineMsgReqModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ResponseOnlineMsgInfoModel> online_msg;
	public String get_all_list;
	public String iPdrLibMsg;
	public String iPdrLibRet;
}
