/*
 * Reply to the start request, carrying share_title, share_subtitle and target_url as optional
 * string tags 0–2.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 *
 * 主播开始直播
 */
public final class SLiveStartRsp extends JceStruct {

    public String share_title = "";

    public String share_subtitle = "";

    public String target_url = "";

    public SLiveStartRsp() {
    }

    public SLiveStartRsp(String share_title, String share_subtitle, String target_url) {
        this.share_title = share_title;
        this.share_subtitle = share_subtitle;
        this.target_url = target_url;
    }

    /**
     * Each null field is skipped, so a reply with all three fields null encodes to an empty
     * struct.
     */
    public void writeTo(JceOutputStream _os) {
        if (share_title != null) {
            _os.write(share_title, 0);
        }
        if (share_subtitle != null) {
            _os.write(share_subtitle, 1);
        }
        if (target_url != null) {
            _os.write(target_url, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Any missing tag sets its field to null, so a decoded reply can hold nulls even though a
        // freshly built one never does.
        share_title = _is.readString(0, false);
        share_subtitle = _is.readString(1, false);
        target_url = _is.readString(2, false);
    }

}
