package com.tencent.qgame.component.wns.listener;

/**
 * Network SDK outcomes (onWns*) and server replies for a cmd (onServer*) are reported through
 * separate callbacks.
 */
public interface IErrorEvent {

    /**
     * 根据cmd，在网络SDK获取成功回调
     *
     * @param serviceCmd
     * @param beginTime
     * @param endTime
     */
    void onWnsSuccess(String serviceCmd, long beginTime, long endTime);

    /**
     * 根据cmd，在网络SDK获取异常时回调
     *
     * @param reqId
     * @param reqCmd
     */
    void onWnsError(int reqId, String reqCmd, long beginTime, long endTime);

    /**
     * 服务器返回cmd对应请求后的回调
     *
     * @param serverCmd
     */
    void onServerRequest(String serverCmd);

    /**
     * 服务器有cmd对应请求返回的交易异常时的回调
     *
     * @param serverCmd
     */
    void onServerError(int reqId, String serverCmd);
}
