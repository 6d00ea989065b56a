/*
 * Holds one barrage message record and converts it to and from the JCE tagged binary format.
 * writeTo emits each field under a fixed numeric tag from 0 to 8, and readFrom reads the same tags
 * in the same order, so a field's tag must stay identical in both methods or peers will misread
 * it. The static cache_ext map is shared by all instances and only tells the decoder the key and
 * value types of the ext map.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SBarrageItem extends JceStruct
{
    public long uid = 0;
    public String msgid = "";
    public String nick = "";
    public String content = "";
    public long tm = 0;
    public int type = 0;
    public long scenes_flag = 0;
    public java.util.Map<String, String> ext = null;
    public long send_scenes = 0;

    public SBarrageItem()
    {
    }

    public SBarrageItem(long uid, String msgid, String nick, String content, long tm, int type, long scenes_flag,
        java.util.Map<String, String> ext, long send_scenes)
    {
        this.uid = uid;
        this.msgid = msgid;
        this.nick = nick;
        this.content = content;
        this.tm = tm;
        this.type = type;
        this.scenes_flag = scenes_flag;
        this.ext = ext;
        this.send_scenes = send_scenes;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.uid, 0);
        // Null string and map fields are skipped, so they are simply absent on the wire, while
        // primitive fields are always written even when 0.
        if (null != this.msgid) {
            _os.write(this.msgid, 1);
        }
        if (null != this.nick) {
            _os.write(this.nick, 2);
        }
        if (null != this.content) {
            _os.write(this.content, 3);
        }
        _os.write(this.tm, 4);
        _os.write(this.type, 5);
        _os.write(this.scenes_flag, 6);
        if (null != this.ext) {
            _os.write(this.ext, 7);
        }
        _os.write(this.send_scenes, 8);
    }

    /**
     * Sample map with one String-to-String entry, built once when the class loads; readFrom passes
     * it to the stream as the type template for tag 7.
     */
    static java.util.Map<String, String> cache_ext;
    static {
        cache_ext = new java.util.HashMap<String, String>();
        String key = "";
        String value = "";
        cache_ext.put(key, value);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Each primitive read passes the field's current value as its default and false as the
        // required flag, marking every tag optional.
        this.uid = _is.read(this.uid, 0, false);
        this.msgid = _is.readString(1, false);
        this.nick = _is.readString(2, false);
        this.content = _is.readString(3, false);
        this.tm = _is.read(this.tm, 4, false);
        this.type = _is.read(this.type, 5, false);
        this.scenes_flag = _is.read(this.scenes_flag, 6, false);
        this.ext = (java.util.Map<String, String>)_is.read(cache_ext, 7, false);
        this.send_scenes = _is.read(this.send_scenes, 8, false);
    }

}
