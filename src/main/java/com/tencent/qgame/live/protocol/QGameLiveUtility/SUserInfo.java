/*
 * User profile record carrying channel_id, header, nick_name, role, uid, uin and verify_role as
 * JCE tags 0–6. writeTo and readFrom use the same tag order, and all tags are optional on read.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUserInfo extends JceStruct {

    public String channel_id = "";

    public String header = "";

    public String nick_name = "";

    public int role = 0;

    public long uid = 0;

    public long uin = 0;

    public int verify_role = 0;

    public SUserInfo() {
    }

    public SUserInfo(String channel_id, String header, String nick_name, int role, long uid, long uin, int verify_role) {
        this.channel_id = channel_id;
        this.header = header;
        this.nick_name = nick_name;
        this.role = role;
        this.uid = uid;
        this.uin = uin;
        this.verify_role = verify_role;
    }

    public void writeTo(JceOutputStream _os) {
        if (channel_id != null) {
            _os.write(channel_id, 0);
        }
        if (header != null) {
            _os.write(header, 1);
        }
        if (nick_name != null) {
            _os.write(nick_name, 2);
        }
        // role and verify_role are plain ints with no range checks; uid and uin are separate longs
        // at tags 4 and 5 and must not be swapped.
        _os.write(role, 3);
        _os.write(uid, 4);
        _os.write(uin, 5);
        _os.write(verify_role, 6);
    }

    public void readFrom(JceInputStream _is) {
        // Strings missing on the wire become null, while missing numbers keep the object's current
        // values, which is 0 on a new instance.
        channel_id = _is.readString(0, false);
        header = _is.readString(1, false);
        nick_name = _is.readString(2, false);
        role = _is.read(role, 3, false);
        uid = _is.read(uid, 4, false);
        uin = _is.read(uin, 5, false);
        verify_role = _is.read(verify_role, 6, false);
    }

}
