package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * state
 *
 */
public interface IState {
    /**
     * processMessage returns one of these two constants, so HANDLED means the state consumed the
     * message and NOT_HANDLED means it did not.
     */
    boolean HANDLED = true;
    boolean NOT_HANDLED = false;

    /**
     * 状态中处理操作
     *
     * @param msg
     *         需要处理的message
     *
     * @return 处理完成返回true，否则返回false
     */
    boolean processMessage(Message msg);

    /**
     * 进入状态
     */
    void enter();

    /**
     * 退出状态
     */
    void exit();

    /**
     * 获取状态名称
     *
     * @return 返回状态名称
     */
    String getName();
}
