package com.tencent.pandora.clock;

/**
 * 
 * 定时器回调接口OnClockListener
 * 
 */
public interface OnClockListener {
	// 时间到点时回调
	public boolean onClockArrived(Clock clock);
}
