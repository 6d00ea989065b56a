/*
 * Drives the activity feature from a master switch. setParams ignores its arguments and posts a
 * WholeSwitchTask that reports back through mFileHandler on the main looper. The handler reads a
 * 0, 1 or 2 switch value and records it in biaozhi and in storage. It then tells the native layer
 * the feature is closed, builds the views and the native TCP link through init, or posts a
 * HuiDuTask; a later message with an iswhite flag opens or closes the feature the same way. The
 * show and close methods consult biaozhi, and destroy unregisters the network receiver and
 * releases both views.
 */
package com.tencent.pandora.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.data.NetWorkBroadcastReceiver;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.model.HuiDuModel;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.task.HuiDuTask;
import com.tencent.pandora.task.WholeSwitchTask;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.NetBroadcastAction;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;
import com.tencent.pandora.view.ActiveDialogUtil;
import com.tencent.pandora.view.ActivePropsListShowDialog;
import com.tencent.pandora.view.ActiveStarMainUI;

import java.util.Map;

/**
 * Lint's handler-leak warning is silenced for mFileHandler, an anonymous Handler that keeps a
 * reference to this agent while its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class AmsAgent extends ActiveBaseAgent
{
	int				sendCountWhenFail	= 3;
	protected Activity			mContext;
	private FrameLayout.LayoutParams params;
	/**
	 * Switch state shared by the handler and the UI calls: -1 until a switch result arrives, then
	 * the parsed value. showActiveListDialog builds views only when it is 1, and
	 * closeActviteListDialog does nothing when it is 0.
	 */
	private int biaozhi = -1;
	/**
	 * True while mBroadcastReceiver is registered, so initJni registers at most once and destroy
	 * or unregisterLogout unregister only when needed.
	 */
	private boolean isRegister = false;
	private HuiDuTask huiDuTask;
	private WholeSwitchTask task;
	public AmsAgent(Activity context) 
	{
		mContext = context;
		Logger.e("AmsAgent", "AmsAgent::" + "AmsAgent");
	}

	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Resets the native connection by closing the socket and logging out, then re-initialises it
	 * with the current user info, so repeated calls start from a fresh link. The host constant
	 * comes from the account type: for qq, partition mode 0 or 1 selects QQ_MODE_ZERO or
	 * QQ_MODE_ONE, and any other mode leaves the host empty; every other account type uses WX.
	 */
	public void initJni()
	{
		try
		{
			PandoraJNINetWork.CloseSocket();
			PandoraManager.logout();
			
			PandoraJNINetWork.init(mContext, PandoraManager.userInfor);
			String yuming = "";
			if("qq".equals(PandoraManager.userInfor.get("acctype")))
			{
				int mod = Constants.getPartition(PandoraManager.userInfor.get("partition"));
				if(mod==0)
				{
					yuming = Constants.QQ_MODE_ZERO;
				}
				else if(mod==1)
				{
					yuming = Constants.QQ_MODE_ONE;
				}
			}
			else
			{
				yuming =Constants.WX;
			}
			// Published in a public static field, so the chosen host outlives this instance.
			yumingF = yuming;
			Logger.e("AmsAgent::initJni", "initjni is "+yuming);
			PandoraJNINetWork.initTcpConnection(yuming);
			PandoraJNINetWork.InitAutoExitCallback();
			// 加载广播
			if(!isRegister)
			{
				registerBroadcast(mContext);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears every queued business task before posting a fresh WholeSwitchTask, so only this
	 * switch query is pending; the task is handed mFileHandler to report back through.
	 */
	public void initSwitch()
	{
		try
		{
			
			Logger.e("initSwitch", "whole switch time is "+System.currentTimeMillis());
			BussinessHandler.getInstance().removeAllTask();
			task = new WholeSwitchTask(mContext,mFileHandler);
			BussinessHandler.getInstance().post(task);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ExceptionalLogCollect.sendLogData(e);
		}
	}
	
	/**
	 * Subscribes one NetWorkBroadcastReceiver to the login, TCP, push, activity list, attend, log
	 * report, statistics, exit callback and prop purchase actions.
	 */
	public void registerBroadcast(Context ctx)
	{
		try
		{
			mBroadcastReceiver = new NetWorkBroadcastReceiver();
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(NetBroadcastAction.SEND_LOGIN_DATA);
			myIntentFilter.addAction(NetBroadcastAction.CLOSE_TCP_CONNECT);
			myIntentFilter.addAction(NetBroadcastAction.INIT_PUSH_DATA);
			myIntentFilter.addAction(NetBroadcastAction.GET_ACT_LIST);
			myIntentFilter.addAction(NetBroadcastAction.ATTEND_ACT);
			myIntentFilter.addAction(NetBroadcastAction.ATTEND_ACT_ALL);
			myIntentFilter.addAction(NetBroadcastAction.SEND_LOG_REPORT);
			myIntentFilter.addAction(NetBroadcastAction.INIT_TCP_CONNECT);
			myIntentFilter.addAction(NetBroadcastAction.STATIC_REPORT);
			myIntentFilter.addAction(NetBroadcastAction.SETEXITCALLBACK);
			myIntentFilter.addAction(NetBroadcastAction.GPM_GET_PROP_LIST);
			myIntentFilter.addAction(NetBroadcastAction.GPM_PROP_PAY);
			myIntentFilter.addAction(NetBroadcastAction.AMS_GPM_UION_ACT);
			isRegister = true;
			// 注册广播
			if (Build.VERSION.SDK_INT >= 33) {
				ctx.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				ctx.registerReceiver(mBroadcastReceiver, myIntentFilter);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	public void unregisterReceiver(Context ctx)
	{
		if(ctx!=null)
		{
			try
			{
				ctx.unregisterReceiver(mBroadcastReceiver);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogReportUtil.instance().exceptionReprot(e);
			}
		}
	}
	
	/**
	 * Uses mContext rather than its argument, and clears isRegister so the next initJni registers
	 * again.
	 */
	public void unregisterLogout(Context ctx)
	{
		if(isRegister)
		{
			unregisterReceiver(mContext);
			isRegister = false;
		}
	}

	public static String yumingF = "";
	/**
	 * Built when the agent is constructed, on the application's main looper, so PandoraManager
	 * must already hold an application context and every case runs on the UI thread.
	 */
	private Handler mFileHandler = new Handler(PandoraManager.getApplicationContext().getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			try
			{

				switch (msg.what)
				{
				
				// Handles a JSON reply whose iswhite field is 1 (open, then build through init) or
				// 0 (close); empty or other values change nothing.
				case 9:
					try
					{
						String result = (String) msg.obj;
						Logger.e("AMSAGENT", "result is "+result);
						HuiDuModel swi = JSON.parseObject(result, HuiDuModel.class);
						if(swi!=null&&!TextUtils.isEmpty(swi.iswhite))
						{
							
							if("1".equals(swi.iswhite))
							{
								//打开    
								biaozhi = Integer.valueOf(swi.iswhite);
								FileUtil.saveSwitch(mContext, Config.SWITCH_ALL, swi.iswhite);
								String data = "{\"content\":\"open\",\"type\":\"pandora\"}";
								Logger.e("HTTP_HUIDU_SUCCESS", data);
								PandoraJNINetWork.setPandoraCallBack(data);
								init();
							}
							else if("0".equals(swi.iswhite))
							{
								//关闭长连接
								String data = "{\"content\":\"close\",\"type\":\"pandora\"}";
								Logger.e("setPropList", data);
								PandoraJNINetWork.setPandoraCallBack(data);
								
								String data1 = "{\"content\":\"close\",\"type\":\"iconstate\"}";
								Logger.e("setPropList", data1);
								PandoraJNINetWork.setPandoraCallBack(data1);
								biaozhi = Integer.valueOf(swi.iswhite);
								FileUtil.saveSwitch(mContext, Config.SWITCH_ALL, swi.iswhite);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
					
				// Cases 7 and 11 reload the stored switch; a non-numeric stored value makes
				// Integer.valueOf throw, which the outer catch reports.
				case 7:
					biaozhi = Integer.valueOf(FileUtil.getSwitch(mContext));
					break;
				case 11:
					biaozhi = Integer.valueOf(FileUtil.getSwitch(mContext));
					break;
				case 5:
					try
					{
						Logger.e("initSwitch", "whole switch time 222 is "+System.currentTimeMillis());
						String result = (String) msg.obj;
						int a = result.indexOf("/*");
						String xx = "";
						if(a!=-1)
						{
							xx = result.substring(a, result.length());
							xx = result.replace(xx, "");
						}
						else
						{
							xx = result;
						}
						Map<String, String> swi = JSON.parseObject(xx,
								new TypeReference<Map<String, String>>(){});
						if(swi.containsKey("ttxd_android"))
						{
							String content = swi.get("ttxd_android");
							Logger.e("TypeConference", "content is "+content);
						}
						// The value is looked up under the SDK version key first, then
						// ttxd_android, then all; with none present it stays empty and matches
						// none of the branches below.
						String keys = PandoraManager.SDKVERSION;
						String value = "";
						if(swi.containsKey(keys))
						{
							value = swi.get(keys);
						}
						else if(swi.containsKey("ttxd_android"))
						{
							value = swi.get("ttxd_android");
						}
						else if(swi.containsKey("all"))
						{
							value = swi.get("all");
						}
						if(swi!=null)
						{
							
							// Opening stores 1, tells the native side the feature is open and then
							// runs init to build the views and the connection.
							if("1".equals(value))
							{
								//打开    
								biaozhi = Integer.valueOf(value);
								FileUtil.saveSwitch(mContext, Config.SWITCH_ALL, value);
								if(biaozhi==2)
								{
									huiDuTask = new HuiDuTask(mFileHandler);
									BussinessHandler.getInstance().post(huiDuTask);
								}
								else
								{
									String data = "{\"content\":\"open\",\"type\":\"pandora\"}";
									Logger.e("setPropList", data);
									PandoraJNINetWork.setPandoraCallBack(data);
									init();
								}
							}
							else if("0".equals(value))
							{
								//关闭长连接
								String data = "{\"content\":\"close\",\"type\":\"pandora\"}";
								Logger.e("setPropList", data);
								PandoraJNINetWork.setPandoraCallBack(data);
								
								// Closing sends two callbacks, one switching the feature off and
								// one hiding its icon, before 0 is recorded.
								String data1 = "{\"content\":\"close\",\"type\":\"iconstate\"}";
								Logger.e("setPropList", data1);
								PandoraJNINetWork.setPandoraCallBack(data1);
								biaozhi = Integer.valueOf(value);
								FileUtil.saveSwitch(mContext, Config.SWITCH_ALL, value);
							}
							else if("2".equals(value))
							{
								//发起灰度请求
								Logger.e("initSwitch", "huidu time 111 is "+System.currentTimeMillis());
								// Value 2 leaves biaozhi and the stored switch untouched and
								// defers the decision to a HuiDuTask that reports through
								// mFileHandler.
								huiDuTask = new HuiDuTask(mFileHandler);
								BussinessHandler.getInstance().post(huiDuTask);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
					
				// Reapplies the cached online message info once the main dialog exists; without
				// the dialog or cached data the message is ignored.
				case 1:
					if (dialog != null && ActiveDataController.getInstance() != null &&
							ActiveDataController.getInstance().onlineMsgInfoDataContainer != null)
					{
						ActiveDataController.getInstance().setOnlineMsgInfo(ActiveDataController.getInstance().onlineMsgInfoDataContainer);
					}
					break;

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogReportUtil.instance().exceptionReprot(e);
			}

		}
	};

	/**
	 * Reusable task that refreshes the activity list on the business handler; it waits one second
	 * before the network request, and an interruption only cuts the wait short.
	 */
	private TaskInfo ACT_LIST_TASK = new TaskInfo(2)
	{
		@Override
		public void run()
		{
			Logger.e("AmsAgent", "ACT_LIST_TASK --- run begin");
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			DataAllRequest.getInstance().getActListFromNetwork();
			Logger.e("AmsAgent", "ACT_LIST_TASK --- run after");
		}
	};

	/**
	 * All arguments are ignored and the call only starts the switch query, so user data must
	 * already be in PandoraManager.userInfor by the time initJni reads it.
	 */
	@Override
	public void setParams(String app_id, String open_id,String access_token, String acctype, String area_id,
			String spartition,String iNewsType,long trigger_type,String gameversion)
	{
		try
		{
			initSwitch();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens while the activity is finishing or no luck activity entries are cached. With
	 * biaozhi at 1, flag 1 shows the main UI and flag 2 the props list, and other flags do
	 * nothing; with any other switch value the native side is told to close the icon.
	 */
	@Override
	public void showActiveListDialog(int flag)
	{
		try
		{
			if (null != mContext && !mContext.isFinishing())
			{
				if (ActiveDataController.getInstance().onlineMsgInfoDataContainer == null
						|| ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr == null         
						|| ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.luck_act_info == null
						|| ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.luck_act_info.size() <= 0 )
				{
					return;
				}
				if(biaozhi==1)//打开
				{
					
						params.gravity = Gravity.CENTER;
						
						if (flag == 1)
						{
							// The first display builds a fresh main UI and requests the list at
							// once. Later displays reuse the view, queue ACT_LIST_TASK instead and
							// also tell the native side that the gift centre opened.
							if(dialog==null)
							{
								DataAllRequest.getInstance().getActListFromNetwork();
								LogReportUtil.instance().sendStaticReport("5", "4", "0",
										"0", "0", "0", "0");
								dialog = new ActiveStarMainUI(mContext);
								// A view can have only one parent, so it is detached before
								// addContentView attaches it to the activity again.
								if((ViewGroup)dialog.getParent()!=null)
								{
									((ViewGroup) dialog.getParent()).removeView(dialog);
								}
								
								mContext.addContentView(dialog, params);
								dialog.showDialog();
							}
							else
							{
								BussinessHandler.getInstance().post(ACT_LIST_TASK);
								
								LogReportUtil.instance().sendStaticReport("5", "4", "0",
										"0", "0", "0", "0");
								if((ViewGroup)dialog.getParent()!=null)
								{
									((ViewGroup) dialog.getParent()).removeView(dialog);
								}
								
								mContext.addContentView(dialog, params);
								Logger.e("AmsAgent", "AmsAgent::"+"showActiveListDialog");
								String data = "{\"content\":\"giftcenter\",\"type\":\"open\"}";
								PandoraJNINetWork.setPandoraCallBack(data);
								
								dialog.showDialog();
							}
							
						}
						else if (flag == 2)
						{
							// The first props display creates the view without the native open
							// callback; later displays send that callback before showing.
							if(propsListShowDialog==null)
							{
								propsListShowDialog = new ActivePropsListShowDialog(mContext);
								// 热点道具调用
								propsListShowDialog.showDialog(String.valueOf(flag));
							}
							else
							{
								String data = "{\"content\":\"facepunch\",\"type\":\"open\"}";
								Logger.e("setPropList", data);
								PandoraJNINetWork.setPandoraCallBack(data);
								propsListShowDialog.showDialog(String.valueOf(flag));
							}
							
						}
				}
				else
				{
					String data = "{\"content\":\"close\",\"type\":\"iconstate\"}";
					PandoraJNINetWork.setPandoraCallBack(data);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("AmsAgent", "AmsAgent::" + "showDialog");
			ExceptionalLogCollect.sendLogData(e);
		}
	}

	public ActivePropsListShowDialog propsListShowDialog;
	public ActiveStarMainUI dialog;

	/**
	 * Does nothing when the switch is 0. Otherwise it detaches both views and dismisses the main
	 * UI but keeps the objects, so a later show can add them again.
	 */
	@Override
	public void closeActviteListDialog()
	{
		try
		{
			if(biaozhi==0)
			{
				return;
			}
			if (dialog != null && (ViewGroup) dialog.getParent() != null)
			{
				((ViewGroup) dialog.getParent()).removeView(dialog);
			}
			
			if (propsListShowDialog != null && (ViewGroup) propsListShowDialog.getParent() != null)
			{
				((ViewGroup) propsListShowDialog.getParent()).removeView(propsListShowDialog);
			}
			
			ActiveDialogUtil.getInstance().onDestroy();
			if(dialog!=null)
			{
				dialog.dismiss();
				System.gc();
				System.gc();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	public ActiveStarMainUI getDialog()
	{
		return dialog;
	}

	// 第四步 销毁资源
	@Override
	public void destroy()
	{
		// Unlike closing, this also calls onDestroy on each view and clears both references, so
		// afterwards flag 1 builds a new main UI and flag 2 a new props view.
		try
		{
			if(isRegister)
			{
				unregisterReceiver(mContext);
				isRegister = false;
			}
			if(dialog!=null)
			{
				dialog.dismiss();
				dialog.onDestroy();
				dialog = null;
			}
			
			if(propsListShowDialog!=null)
			{
				propsListShowDialog.dismiss();
				propsListShowDialog.onDestroy();
				propsListShowDialog = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ExceptionalLogCollect.sendLogData(e);
		}
		
	}

	/**
	 * Builds everything an open switch needs, on the UI thread when reached from mFileHandler. It
	 * sets up the resource and screen helpers, the image loader, both views and the WRAP_CONTENT
	 * layout params, then the cached online info, the native connection and the request centre.
	 */
	private void init()
	{
		if (null != mContext)
		{
			try
			{
				Logger.e("initSwitch", "long connection 111 is "+System.currentTimeMillis());
				ResGetUtil.init(mContext);
				initImageLoader(mContext);
				ScreenApdaterUtil.getInstance().init(mContext);
				dialog = new ActiveStarMainUI(mContext);
				propsListShowDialog = new ActivePropsListShowDialog(mContext);
				
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				
				if(ActiveDataController.getInstance()!=null)
				{
					// Receives mFileHandler; case 1 of that handler is where cached online info is
					// reapplied to the dialog.
					ActiveDataController.getInstance().getPlayerOnlineMsgInfoFromMemory(mFileHandler);
				}
				initJni();
				// after initJni, whose logout drops the request centre
				DataAllRequest.getInstance().init(mContext);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ExceptionalLogCollect.sendLogData(e);
			}
		}
	}
	

	/**
	 * Configures the shared ImageLoader to cache images on disk and in memory and to decode them
	 * with power-of-two subsampling into RGB_565, which uses two bytes per pixel instead of four
	 * for ARGB_8888. Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, cache files get
	 * MD5 names, and LIFO order loads the newest requests first.
	 */
	private static void initImageLoader(Context context)
	{
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(options)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Re-attaches the existing props view with the shared layout params, first detaching it from
	 * any previous parent; failures are only printed.
	 */
	public void showPropsListShowDialog()
    {
		try
		{
	        if (propsListShowDialog != null && (ViewGroup)propsListShowDialog.getParent() != null)
	        {
	            ((ViewGroup) propsListShowDialog.getParent()).removeView(propsListShowDialog);
	        }
	        mContext.addContentView(propsListShowDialog, params);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
