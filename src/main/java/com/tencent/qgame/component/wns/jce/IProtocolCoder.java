package com.tencent.qgame.component.wns.jce;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;

/**
 * jce协议的解析和编码
 */
public interface IProtocolCoder {

    /** 编码请求协议 **/
    boolean encodeReqMsg(ToServiceMsg req, UniPacket client);

    /** 解码响应协议 **/
    Object decodeRespMsg(FromServiceMsg msg, TafUniPacket client, Class responseCls);

    /**
     * 返回支持的cmd前缀列表
     * 返回*代表支持所有cmd的解析
     **/
    public String[] getCmdHeaderPrefix();
}
