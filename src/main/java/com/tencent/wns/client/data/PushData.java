/*
 * Carries push messages (a time, a byte payload and a tag) across an Android Intent as indexed
 * extras. toIntent writes push.count, push.type 1 and one push.timeN, push.dataN, push.msgtagN
 * triple per item, and fromIntent reads the same keys back into a new array. Instances come only
 * from create(), which stamps the current time before any setter overwrites it.
 */
package com.tencent.wns.client.data;

import android.content.Intent;

public final class PushData {

	private long time = 0;
	private byte[] data = null;
	private String msgTag = "";

	/**
	 * Keys are the prefix plus the decimal index, so a count of 2 reads push.time0 and push.time1.
	 * A missing count gives an empty array, a missing time becomes 0, and missing data or tag
	 * become null.
	 */
	public static PushData[] fromIntent(Intent intent) {
		int count = intent.getIntExtra("push.count", 0);
		PushData[] pushes = new PushData[count];
		for (int i = 0; i < count; i++) {
			String index = String.valueOf(i);
			PushData pushData = PushData.create();
			pushData.setTime(intent.getLongExtra("push.time" + index, 0));
			pushData.setData(intent.getByteArrayExtra("push.data" + index));
			pushData.setMsgTag(intent.getStringExtra("push.msgtag" + index));
			pushes[i] = pushData;

		}
		return pushes;
	}

	public static void toIntent(Intent intent, PushData push) {
		intent.putExtra("push.count", 1); // 目前只支持一条推送
		intent.putExtra("push.type", 1); // 推送类型：消息
		intent.putExtra("push.time0", push.getTime());
		intent.putExtra("push.data0", push.getData());
		intent.putExtra("push.msgtag0", push.getMsgTag());
	}

	public static void toIntent(Intent intent, PushData[] pushes) {
		if (intent == null || pushes == null) {
			return;
		}
		intent.putExtra("push.count", pushes.length);
		intent.putExtra("push.type", 1); // 推送类型：消息
		for (int i = 0, len = pushes.length; i < len; i++) {
			String index = String.valueOf(i);
			PushData pushData = pushes[i];
			intent.putExtra("push.time" + index, pushData.getTime());
			intent.putExtra("push.data" + index, pushData.getData());
			intent.putExtra("push.msgtag" + index, pushData.getMsgTag());
		}
	}

	/**
	 * 用当前系统时间创建一个PushData实例
	 */
	public static PushData create() {
		return new PushData(System.currentTimeMillis());
	}

	private PushData(long time) {
		this.setTime(time);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getMsgTag() {
		return msgTag;
	}

	public void setMsgTag(String msgTag) {
		this.msgTag = msgTag;
	}

}
