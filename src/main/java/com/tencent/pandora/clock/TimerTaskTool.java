/*
 * TimerTask that stores a Lua function string, empty by default; its run body is empty.
 */
package com.tencent.pandora.clock;

import java.util.TimerTask;

public class TimerTaskTool extends TimerTask{
	public String luaFunctionString = "";
	
	public void setLuaFunction(String lfs) {
		luaFunctionString = lfs;
	}
	
	@Override
    public void run() {

    }
	
}
