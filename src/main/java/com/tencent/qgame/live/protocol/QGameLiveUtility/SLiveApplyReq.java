/*
 * Request an anchor sends to apply for a broadcast, carrying title, description, game_id,
 * expect_duration and a nested SGetModelConfReq as JCE tags 0–4. writeTo and readFrom walk those
 * tags in the same ascending order, and readFrom builds the nested struct from the static
 * prototype cache_sdk_model_conf_req.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播申请开播
 */
public final class SLiveApplyReq extends JceStruct {

    public String title = "";

    public String description = "";

    public String game_id = "";

    public int expect_duration = 0;

    public SGetModelConfReq sdk_model_conf_req;

    public SLiveApplyReq() {
    }

    public SLiveApplyReq(String title, String description, String game_id, int expect_duration, SGetModelConfReq sdk_model_conf_req) {
        this.title = title;
        this.description = description;
        this.game_id = game_id;
        this.expect_duration = expect_duration;
        this.sdk_model_conf_req = sdk_model_conf_req;
    }

    public void writeTo(JceOutputStream _os) {
        // A null string is skipped rather than written, so its tag is simply absent on the wire.
        if (title != null) {
            _os.write(title, 0);
        }
        if (description != null) {
            _os.write(description, 1);
        }
        if (game_id != null) {
            _os.write(game_id, 2);
        }
        _os.write(expect_duration, 3);
        if (sdk_model_conf_req != null) {
            _os.write(sdk_model_conf_req, 4);
        }
    }

    /**
     * This static prototype is shared by all instances; the reader uses it to know which struct
     * type to build at tag 4.
     */
    static SGetModelConfReq cache_sdk_model_conf_req = new SGetModelConfReq();
    public void readFrom(JceInputStream _is) {
        title = _is.readString(0, false);
        description = _is.readString(1, false);
        game_id = _is.readString(2, false);
        expect_duration = _is.read(expect_duration, 3, false);
        // The result is a freshly decoded struct, or null when tag 4 is absent.
        sdk_model_conf_req = (SGetModelConfReq) _is.read(cache_sdk_model_conf_req, 4, false);
    }

}
