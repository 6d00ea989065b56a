package com.tencent.game.VXDGame.timer;

import java.io.Serializable;

/**
 * Implementations are built by class name, so each needs a public no-argument constructor.
 */
public interface TimerJob extends Serializable {

    public int getId();

    public Object getData();

    /**
     * 返回时间点
     * 备注非完全连续性的时间点只能使用此方式！！！
     * 例如：仅在指定时间点[3:18 10:18 20:18] 运行
     *
     * @return time  时分
     */
    public int[] getTime();

    /**
     * 开始调度
     */
    public void start();

    /**
     * 定时器响应时执行的动作
     */
    public void work();

    /**
     * 是否启用
     */
    public boolean isEnabled();

}
