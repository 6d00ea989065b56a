package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

import java.util.ArrayList;

/** Takes the business push messages for a wid; true acknowledges them to the server. */
public interface BusinessPushListener {
	/**
	 * WnsBinder answers with the servant's result; false leaves the messages unacknowledged.
	 */
	boolean notifyListener(long wid, ArrayList<STMsg> msgs);
}
