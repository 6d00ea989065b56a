/*
 * Encodes a visitor's nickname as a single optional string at JCE tag 0; writeTo omits it when
 * nick is null, and readFrom reads it back from the same tag.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

//访客相关信息
public final class SVisitorInfo extends JceStruct {

    //访客名字
    public String nick = "";


    public SVisitorInfo() {
    }

    public SVisitorInfo(String nick) {
        this.nick = nick;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != nick) {
            _os.write(nick, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        nick = _is.readString(0, false);
    }


}
