/*
 * Response message that carries a list of SBarrageItem records along with a last timestamp, a play
 * period, an online count and a video type, encoded as JCE tags 0 to 4. readFrom decodes the list
 * through the shared cache_msg_list template, whose element type tells the stream to decode each
 * entry as an SBarrageItem.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetLastestBarrageRsp extends JceStruct
{
    public long last_tm = 0;
    public int play_period = 0;
    public java.util.ArrayList<SBarrageItem> msg_list = null;
    public long online_count = 0;
    public int video_type = 0;

    public SGetLastestBarrageRsp()
    {
    }

    public SGetLastestBarrageRsp(long last_tm, int play_period, java.util.ArrayList<SBarrageItem> msg_list,
        long online_count, int video_type)
    {
        this.last_tm = last_tm;
        this.play_period = play_period;
        this.msg_list = msg_list;
        this.online_count = online_count;
        this.video_type = video_type;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.last_tm, 0);
        _os.write(this.play_period, 1);
        // A null list writes nothing for tag 2, so a reader sees it as absent rather than as an
        // empty list.
        if (null != this.msg_list) {
            _os.write(this.msg_list, 2);
        }
        _os.write(this.online_count, 3);
        _os.write(this.video_type, 4);
    }

    /**
     * One-element list holding a default SBarrageItem; the element exists so the decoder knows the
     * list's element type.
     */
    static java.util.ArrayList<SBarrageItem> cache_msg_list;
    static {
        cache_msg_list = new java.util.ArrayList<SBarrageItem>();
        SBarrageItem item = new SBarrageItem();
        cache_msg_list.add(item);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.last_tm = _is.read(this.last_tm, 0, false);
        this.play_period = _is.read(this.play_period, 1, false);
        this.msg_list = (java.util.ArrayList<SBarrageItem>)_is.read(cache_msg_list, 2, false);
        this.online_count = _is.read(this.online_count, 3, false);
        this.video_type = _is.read(this.video_type, 4, false);
    }

}
