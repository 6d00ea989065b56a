/*
 * Response carrying five int settings and a string map, encoded as JCE tags 0 to 5 with the map at
 * tag 3 between the ints. writeTo and readFrom must keep that interleaved order and tag numbering
 * in step. The static cache_extra_info map is the type template the decoder uses for tag 3.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserConfRsp extends JceStruct
{
    public int dump_flv_enabled = 0;
    public int dump_yuv_enabled = 0;
    public int log_level = 0;
    public java.util.Map<String, String> extra_info = null;
    public int txCloudAdjustStrategy = 0;
    public int txCloudAdjustStrategy_camera = 0;

    public SGetUserConfRsp()
    {
    }

    public SGetUserConfRsp(int dump_flv_enabled, int dump_yuv_enabled, int log_level,
        java.util.Map<String, String> extra_info, int txCloudAdjustStrategy,
        int txCloudAdjustStrategy_camera)
    {
        this.dump_flv_enabled = dump_flv_enabled;
        this.dump_yuv_enabled = dump_yuv_enabled;
        this.log_level = log_level;
        this.extra_info = extra_info;
        this.txCloudAdjustStrategy = txCloudAdjustStrategy;
        this.txCloudAdjustStrategy_camera = txCloudAdjustStrategy_camera;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.dump_flv_enabled, 0);
        _os.write(this.dump_yuv_enabled, 1);
        _os.write(this.log_level, 2);
        // A null extra_info leaves a gap at tag 3, while tags 4 and 5 are still written.
        if (null != this.extra_info) {
            _os.write(this.extra_info, 3);
        }
        _os.write(this.txCloudAdjustStrategy, 4);
        _os.write(this.txCloudAdjustStrategy_camera, 5);
    }

    /**
     * Built once when the class loads; its lone empty-key entry marks both key and value as
     * String.
     */
    static java.util.Map<String, String> cache_extra_info;
    static {
        cache_extra_info = new java.util.HashMap<String, String>();
        String key = "";
        String value = "";
        cache_extra_info.put(key, value);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Each int read passes the field's current value as its default, with false marking the
        // tag optional.
        this.dump_flv_enabled = _is.read(this.dump_flv_enabled, 0, false);
        this.dump_yuv_enabled = _is.read(this.dump_yuv_enabled, 1, false);
        this.log_level = _is.read(this.log_level, 2, false);
        this.extra_info = (java.util.Map<String, String>)_is.read(cache_extra_info, 3, false);
        this.txCloudAdjustStrategy = _is.read(this.txCloudAdjustStrategy, 4, false);
        this.txCloudAdjustStrategy_camera = _is.read(this.txCloudAdjustStrategy_camera, 5, false);
    }

}
