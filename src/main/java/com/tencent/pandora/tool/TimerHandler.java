/*
 * Schedules a delayed call of a named Lua function through one Handler shared by every
 * TimerHandler instance. startTimer records the name and posts message 2000 after the given delay.
 * When that message arrives, the handler calls runFunc1 on the TransferLua instance; removeTimer
 * drops any pending 2000 messages.
 */
package com.tencent.pandora.tool;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.pandora.PandoraManager;

public class TimerHandler {
    public static Handler handler;
    public String luaFunction="";
    
    public TimerHandler(){
    	// The Handler is created only when the static handler is still null, and it becomes
    	// the shared instance.
    	if(handler==null){
    		// The handler binds to the Looper of the thread that constructs the first instance.
    		handler=new Handler(){
        		@Override
        		public void handleMessage(Message msg) {
        			super.handleMessage(msg);
        			try{
        				switch (msg.what) {
        				case 2000:
        					 try{
        						Log.e("2000", "handleMessage(Message msg) { ");
        						TransferLua.getInstance(PandoraManager.getActivityContext()).runFunc1(luaFunction);
        						
        					 }catch(Exception ex){
        						 ex.printStackTrace();
        					 }
        			        break;
        				default:
        					break;
        				}
        			}catch(Exception ex){
        				Logger.e("PandoraManager", ex);
        			}
        			
        		}
        	};
    	}
    	
    }
    
    public void startTimer(String function,long m){
    	try{
    		if(handler!=null){
    			Log.e("2000", "startTimer(String function, long delay) "+function);
    			luaFunction=function;
    			Message msg=Message.obtain();
        		 if (msg == null) {
        			 msg = new Message();
        		 }
        		 msg.what=2000;
        	 
        		 // m is the delay in milliseconds; pending timers from other instances stay queued
        		 // alongside this one.
        		 handler.sendMessageDelayed(msg, m);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    public void removeTimer(){
    	if(handler!=null){
    		// Because the handler is static, this cancels pending timers started through any
    		// instance.
    		handler.removeMessages(2000);
    	}
    }
}
