/*
 * Reply to a broadcast application, carrying pid, sid, push_url, play_url, the granted
 * allot_duration, expire_ts and a nested SGetModelConfRsp as JCE tags 0–6. writeTo omits null
 * strings and a null nested struct, and readFrom reads every tag as optional, using the static
 * cache_sdk_model_conf_rsp as the type prototype for tag 6.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播申请开播
 */
public final class SLiveApplyRsp extends JceStruct {

    public String pid = "";

    public String sid = "";

    public String push_url = "";

    public String play_url = "";

    public int allot_duration = 0;

    public long expire_ts = 0;

    public SGetModelConfRsp sdk_model_conf_rsp;

    public SLiveApplyRsp() {
    }

    public SLiveApplyRsp(String pid, String sid, String push_url, String play_url, int allot_duration, long expire_ts, SGetModelConfRsp sdk_model_conf_rsp) {
        this.pid = pid;
        this.sid = sid;
        this.push_url = push_url;
        this.play_url = play_url;
        this.allot_duration = allot_duration;
        this.expire_ts = expire_ts;
        this.sdk_model_conf_rsp = sdk_model_conf_rsp;
    }

    public void writeTo(JceOutputStream _os) {
        if (pid != null) {
            _os.write(pid, 0);
        }
        if (sid != null) {
            _os.write(sid, 1);
        }
        if (push_url != null) {
            _os.write(push_url, 2);
        }
        if (play_url != null) {
            _os.write(play_url, 3);
        }
        // Both numeric fields are written unconditionally, so tags 4 and 5 appear in every encoded
        // reply even when their value is 0.
        _os.write(allot_duration, 4);
        _os.write(expire_ts, 5);
        if (sdk_model_conf_rsp != null) {
            _os.write(sdk_model_conf_rsp, 6);
        }
    }

    static SGetModelConfRsp cache_sdk_model_conf_rsp = new SGetModelConfRsp();
    public void readFrom(JceInputStream _is) {
        // Absent strings decode to null rather than to the initializer, so code using a decoded
        // reply should null-check pid, sid and both URLs.
        pid = _is.readString(0, false);
        sid = _is.readString(1, false);
        push_url = _is.readString(2, false);
        play_url = _is.readString(3, false);
        allot_duration = _is.read(allot_duration, 4, false);
        // Because the current value is the default, a missing tag 5 keeps expire_ts unchanged, for
        // example 0 on a new object.
        expire_ts = _is.read(expire_ts, 5, false);
        sdk_model_conf_rsp = (SGetModelConfRsp) _is.read(cache_sdk_model_conf_rsp, 6, false);
    }

}
