/*
 * Runs the Lua function staticReportOfScroll 1.5 seconds after sendMessage, through a Handler
 * bound to the Looper of the thread that creates this object.
 */
package com.tencent.pandora.tool;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.pandora.PandoraManager;

/**
 * 聊天窗口点击上拉，下拉上报
 */
public class HandlerUtil {
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                	Log.d("lua","message handle");
                	TransferLua.getInstance(PandoraManager.getActivityContext()).runFunc("staticReportOfScroll");
                	break;
            }
        }
    };

    public void sendMessage(){
    	Log.d("lua","sendMessage");
        // Each call queues another message, so rapid calls produce one Lua call each.
        mHandler.sendEmptyMessageDelayed(1, 1500);
    }
}
