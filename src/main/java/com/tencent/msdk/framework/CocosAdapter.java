/*
 * Connects the host Activity to the Cocos2dx helper. The constructor stores the activity as a
 * process-wide context, creates a message handler and registers this object as the helper's
 * listener. Lifecycle calls go straight to Cocos2dxHelper. Dialog requests from the helper become
 * handler messages rather than being shown here.
 */
package com.tencent.msdk.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.tencent.msdk.framework.cocos.Cocos2dxHandler;
import com.tencent.msdk.framework.cocos.Cocos2dxHelper;
import com.tencent.msdk.framework.mlog.MLog;

public class CocosAdapter implements Cocos2dxHelper.Cocos2dxHelperListener
{
	/**
	 * Static, so the last adapter built with a live activity sets what getContext returns. It
	 * stays null until then.
	 */
	private static Context sContext = null;
	
    private Cocos2dxHandler mHandler;
    private Activity currentActivity;
    
    public static Context getContext() {
        return sContext;
    }
    
    public static ClassLoader getClassLoader()
    {
    	return CocosAdapter.class.getClassLoader();
    }
    
    public CocosAdapter(Activity activity)
    {
    	this.currentActivity = activity;
    	this.init();
    }
    
    /**
     * mHandler is assigned only in the else branch. The dialog callbacks therefore depend on the
     * adapter having been constructed with a non-null activity that is not finishing.
     */
    private void init()
    {
    	if (this.currentActivity == null || this.currentActivity.isFinishing())
    	{
    		MLog.e("currentActivity is null!");
    	}
    	else
    	{
    		sContext = this.currentActivity;
    		this.mHandler = new Cocos2dxHandler(this.currentActivity);

            Cocos2dxHelper.init(currentActivity, this);
    	}
    }
    
    public void onResume() {
        Cocos2dxHelper.onResume();
    }

    public void onPause() {
        Cocos2dxHelper.onPause();
    }

	@Override
	public void runOnGLThread(Runnable pRunnable)
	{
	}
	
	@Override
    public void showDialog(final String pTitle, final String pMessage) {
        // Queued as message code 1 with a DialogMessage payload, so the handler processes it after
        // this method returns.
        Message msg = this.mHandler.obtainMessage(1);
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        Message msg = this.mHandler.obtainMessage(1);
        msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
        this.mHandler.sendMessage(msg);
    }

}
