/*
 * Runs a named Lua function repeatedly. A java.util.Timer fires on its own thread and only posts
 * message 2, and the Handler, created on the thread that builds this object, makes the Lua call
 * there.
 */
package com.tencent.pandora.tool;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.pandora.PandoraManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TimerTask的执行是在生成子线程中，Lua的执行不是线程安全的，因此需要用handler
 * 用法如下：  
 * TimerTaskExecutor mTimerTaskExecutor= new TimerTaskExecutor();                 
 * mTimerTaskExecutor.scheduleTask("asyNet", 1000L, 1000L);
 * mTimerTaskExecutor.stop();
 */
public class TimerTaskExecutor  {
	private Timer mTimer =null;
	private TimerTask mTimerTask=null;
	private long delay=0;
	private long period=0;
	private String luaFunctionNameString="";
	public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                	// The name is read when the message is handled, so messages queued before stop
                	// find it empty and do nothing.
                	if(!TextUtils.isEmpty(luaFunctionNameString)){
                		TransferLua.getInstance(PandoraManager.getActivityContext()).runFunc(luaFunctionNameString);	
                	}
                	break;
            }
        }
    };

	
    /**
     * 停止定时任务并重置状态
     */
    public void stop(){
    	if(mTimer!=null){
    		// cancel ends the Timer's future runs, and a cancelled Timer cannot be reused, so
    		// scheduleTask creates a new one each time.
    		mTimer.cancel();
    	}
    	onDestory();
    }
	
    
    /**
     * 
     * @param luaFunctionName
     * @param delay 延迟的时间
     * @param period 运行的时间间隔
     */
	public void scheduleTask(String luaFunctionName,long delay,long period){
		try{
			luaFunctionNameString=luaFunctionName;
			this.delay=delay;
			this.period=period;
			mTimer = new Timer();
			mTimerTask = new TimerTask(){
				@Override
				public void run() {
					mHandler.sendEmptyMessage(2);
				}
			};
			// Timer.schedule rejects a negative delay or a period of zero or less; the exception
			// is printed and no task runs.
			mTimer.schedule(mTimerTask, delay, period);		
		}catch(Exception ex){
			ex.printStackTrace();
		}		  
	}
	
	private void onDestory(){
		try{
			if(mTimer!=null){
		        mTimer = null; 
			}
			if(mTimerTask!=null){
			    mTimerTask=null;
			}
			luaFunctionNameString="";
			delay=0;
			period=0;
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
}
