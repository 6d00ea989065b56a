/*
 * Bridges the "pandora" native library and Java code. The static block loads the library, and the
 * native methods send requests into it. Native code reports each result by calling dataCallBack
 * with a payload string and a numeric flag. dataCallBack moves to the UI thread of the activity
 * stored by init, maps the flag to a NetBroadcastAction name and passes the result to the current
 * NetCallBack. init must run before results arrive, otherwise they are logged and dropped;
 * setNetCallBack replaces the default callback.
 */
package com.tencent.pandora.jni;

import android.app.Activity;
import android.content.Intent;

import com.tencent.pandora.report.ReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.NetBroadcastAction;

import java.util.HashMap;

/**
 * jni_login部分关于网络的接口
 */
public class PandoraJNINetWork 
{
	/**
	 * By default each result is broadcast under its action, with the payload as the extra of the same
	 * name, to the NetWorkBroadcastReceiver that AmsAgent registers.
	 */
	private static NetCallBack netCallBack = new NetCallBack() {
		// Only dataCallBack calls this, and only after checking that mContext is non-null, so the
		// sendBroadcast here has a context.
		public void onDataCallBack(String action, String data, int flag) {
			mContext.sendBroadcast(new Intent(action).putExtra(action, data));
		}
	};
	/**
	 * Holds the caller's map as passed to init; the reference is stored as it is.
	 */
	public static HashMap<String, String> userInfor = null;
	public static Activity mContext = null;
	/**
	 * Null when the map given to init has no "sdkversion" key.
	 */
	public static String SDKVERSION;
	
	/**
	 * Flag values the native side passes to dataCallBack; each selects one broadcast action in its
	 * switch.
	 */
	public static final int INITTCPCON = 1;
	public static final int CLOSESOCKET = 2;
	public static final int SENDLOGIN = 3;
	public static final int INITPUSHDATA = 4;
	public static final int GETACTLIST = 5;
	public static final int ATTENDACT = 6;
	public static final int ATTENDALLACT = 7;	
	public static final int SENDLOGREPORT = 8;
	public static final int SETEXITCALLBACK = 9;
	public static final int STATICREPORT = 10;
	public static final int GPM_PRIME_GOODS_LIST = 11;
	public static final int GPM_PAY = 12;
	public static final int AMS_GPM_UION_ACT = 14;
	
	/**
	 * action is the NetBroadcastAction chosen from the flag, data is the native payload unchanged,
	 * and flag is the original value.
	 */
	public static interface NetCallBack 
	{
		public void onDataCallBack(String action, String data ,int flag);
	}

	static 
	{
		try 
		{
			// Android resolves this name to libpandora.so; the native methods below can be called
			// only after it has loaded, which this initializer does on first use of the class.
			System.loadLibrary("pandora") ;
			Logger.d("PandoraJNInetWork","loadLibrary pandora.so");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ReportUtil.getInstance().exceptionReport(e,"3001");
		}
	}

	/**
	 * 初始化JniHandler
	 * 
	 * @param activity
	 *            用户activity
	 * */
	public static void init(final Activity activity,HashMap<String, String> userCCInfor) 
	{
		Logger.d("PandoraJNINetwork","init()");
		// userCCInfor must be non-null: a null map throws at the get below, after mContext and
		// userInfor have already been assigned.
		mContext = activity;
		userInfor = userCCInfor;
		SDKVERSION = userCCInfor.get("sdkversion");
	}
	
	/**
	 * 设置callback
	 */
	public static void setNetCallBack(NetCallBack netCallBackCaller) 
	{
		// Passing null silences every result, because each switch branch checks for a null
		// callback before calling it.
		netCallBack = netCallBackCaller;
	}
	
	/**
	 * 接收数据回调
	 * 
	 * @param data
	 *            数据
	 * @param flags
	 *            标识
	 * */
	public static void dataCallBack(final String data,final int flags) 
	{
		try 
		{
			// Results that arrive before init has stored an activity are only logged and then
			// discarded.
			if(mContext == null)
			{
				Logger.w("PandoraJNINetwork","dataCallBack(),mContext is null");
			}
			else
			{
				// Every callback, and any receiver it triggers, runs on the activity's UI thread;
				// data and flags are final so the Runnable can capture them.
				mContext.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Logger.e("PandoraJNINetwork","flag-"+flags);

						// For example, flag 5 (GETACTLIST) becomes GET_ACT_LIST, and flag 3
						// becomes SEND_LOGIN_DATA.
						switch(flags)
						{
						case INITTCPCON:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.INIT_TCP_CONNECT, data, flags);
	                        }
							break;
						case SENDLOGIN:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.SEND_LOGIN_DATA, data, flags);
	                        }
	        				break;
						// A CLOSESOCKET result reaches no callback; it is dropped here.
						case CLOSESOCKET:
	        				break;
						case INITPUSHDATA:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.INIT_PUSH_DATA, data, flags);
	                        }
	        				break;
						case GETACTLIST:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.GET_ACT_LIST, data, flags);
	                        }
	        				break;
						case ATTENDACT:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.ATTEND_ACT, data, flags);
	                        }
	        				break;
						case ATTENDALLACT:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.ATTEND_ACT_ALL, data, flags);
	                        }
							break;
						case STATICREPORT:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.STATIC_REPORT, data, flags);
	                        }
	        				break;
						case SETEXITCALLBACK:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.SETEXITCALLBACK, data, flags);
	                        }
	        				break;
						case GPM_PRIME_GOODS_LIST:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.GPM_GET_PROP_LIST, data, flags);
	                        }
	        				break;
						case GPM_PAY:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.GPM_PROP_PAY, data, flags);
	                        }
	        				break;
						case AMS_GPM_UION_ACT:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.AMS_GPM_UION_ACT, data, flags);
	                        }
	        				break;
						case SENDLOGREPORT:
							if(netCallBack != null)
	                        {
	                        	netCallBack.onDataCallBack(NetBroadcastAction.SEND_LOG_REPORT, data, flags);
	                        }
	        				break;
						// Any flag without a case, such as the unused value 13, is forwarded as
						// MESSAGE_TO_LUA.
						default:
							Logger.e("PandoraJNINetWork","NetBroadcastAction.MESSAGE_TO_LUA PandoraJNINetWork flag is "+flags);
							if(netCallBack != null)
							{
								netCallBack.onDataCallBack(NetBroadcastAction.MESSAGE_TO_LUA, data, flags);
							}
						}
					}
				});
			}
		} 
		catch (Exception ex) 
		{
			// This only catches failures while scheduling the Runnable; exceptions inside run()
			// are thrown later on the UI thread and are not caught here.
			Logger.e("PandoraJNINetwork",ex);
		}
	}

	/**
	 * 登录函数调用
	 */
	public static native void sendLoginData(String json);

	/**
	 * 初始化tcp连接
	 */
	public static native void initTcpConnection(String json);

	/**
	 * 关闭连接
	 */
	public static native int CloseSocket();

	public static native void initPushDataCallback();
	
	public static native boolean InitAutoExitCallback();

	public static native void getActList(String json);

	public static native void attendAct(String json);

	public static native void attendActAll(String json);
	
	public static native boolean isConnect();
	
	public static native void setPandoraCallBack(String json);

	public static native void sendSDKLogReport(String json);
	
	public static native void staticReport(String json);
	
	public static native void setGpmCallBack(String json);
	
	public static native void setPropListId(String json);
	
	public static native void GPMGetPropList(String json);
	
	public static native void GPMPropPay(String json);
	
	public static native void CallNative(String moduleString,int type,int result);
	
	public static native void AmsGpmUionAct(String json);
}
