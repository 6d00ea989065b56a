package com.tencent.wns.data.push;

import PUSHAPI.Push;
import PUSHAPI.STMsg;

import QMF_PROTOCAL.QmfDownstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that decodes business pushes, routes tagged messages to internal handlers and forwards
 * the rest to the registered listener.
 */
public class BusinessPush implements IPush
{
	private static final String TAG = "BusinessPush";

	private static BusinessPush push = new BusinessPush();
	BusinessPushListener mListener = null;
	private long pushTime = 0;
	/**
	 * Maps a message tag to an internal handler; a message whose tag matches is consumed here and
	 * never reaches mListener.
	 */
	private ConcurrentHashMap<String, IPushSTMsg> pushSTMsgMap = new ConcurrentHashMap<String, IPushSTMsg>();

	public static BusinessPush Instance()
	{
		return push;
	}

	BusinessPush()
	{
		pushSTMsgMap.put("wns.logupload", LogUploadPush.Instance());
	}
	
	@Override
	public void handlePushAsync(QmfDownstream dw, final HandlePushCallback callback)
	{
	}

	/**
	 * 处理业务推送，通知被注册过的应用包。同时并把推送信息打包成RspPush应答包，发送给服务器。
	 * 
	 * @param dw
	 *            从服务器获得的数据包
	 * @return 始终返回false
	 */
	@Override
	public synchronized boolean handlePush(QmfDownstream dw)
	{
		Push pushPackage = null;

		try
		{

			if (dw == null)
			{
				WnsLog.i(TAG, "Push's content is null");
				return false;

			}
			else
			{
				if (dw.BusiBuff != null)
				{
					pushPackage = WupTool.decodeWup(Push.class, dw.BusiBuff);
					if (null == pushPackage)
					{
						WnsLog.e(TAG, "Push null");
						return false;
					}

					SharedPreferences settingPreferences = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);
					// Deduplication compares against the time of the last acked push.
					long oldPushTime = settingPreferences.getLong("pushTime", 0);
					if (mListener != null)
					{
						boolean ignoreDeduplication;
						
						ArrayList<STMsg> pushMsg = new ArrayList<STMsg>();
						boolean onlyInternalPush = true;
						for (STMsg msg : pushPackage.vecMsg)
						{
							if(!TextUtils.isEmpty(msg.MsgTag)){
								IPushSTMsg pushMsgHandler = pushSTMsgMap.get(msg.MsgTag);
								if(pushMsgHandler != null){
									pushMsgHandler.handleSTMsg(msg, dw.Uin);
									continue;
								}
							}
							// Bit 1 of Flag forces delivery even when AddTime is not newer than
							// the last stored push time.
							ignoreDeduplication = ((msg.Flag & 1) != 0);
							// A message is dropped unless its AddTime is strictly greater than the
							// stored time; with no stored time (0) any positive AddTime passes.
							if (ignoreDeduplication || oldPushTime < msg.AddTime)
							{
								WnsLog.i(TAG, "AddTime = " + msg.AddTime + ", ignoreDeduplication = " + ignoreDeduplication);
								pushMsg.add(msg);
								onlyInternalPush = false;
							}
						}
						// The server is acked when every message was consumed internally or
						// deduplicated away, or when the listener reports success; a false return
						// from the listener means no ack is sent. pushTime is stored only with the
						// ack, so a push the server sends again is delivered again.
						if (onlyInternalPush || mListener.notifyListener(dw.Uin, pushMsg))
						{
							pushTime = pushPackage.ptime;
							Editor editor = settingPreferences.edit();
							editor.putLong("pushTime", pushTime);
							editor.commit();
							SessionManager.Instance().rspPush(dw.Uin, new PushResponseAck.PushRspData(pushPackage.ptime, pushPackage.Mark), pushPackage.sUID);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			WnsLog.e(TAG, "handlePush fail", e);
		}

		return false;
	}

	/**
	 * 获取当前BusinessPush的BusinessPushListener监听者
	 * 
	 * @return 返回当前的BusinessPushListener监听者
	 */
	public BusinessPushListener getListener()
	{
		return mListener;
	}

	/**
	 * 设置一个BusinessPushListener监听者
	 * 
	 * @param listener
	 *            被设置的监听者
	 */
	public void setListener(BusinessPushListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * Lazily falls back to the persisted value while no push has been acked in this process.
	 */
	public long getPushTime()
	{
		WnsLog.i(TAG, "getPushTime pushTime = " + pushTime);
		if(0 == pushTime){
			SharedPreferences settingPreferences = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);
			pushTime = settingPreferences.getLong("pushTime", 0);
		}
		return pushTime;
	}
}
