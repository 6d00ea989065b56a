/*
 * Response carrying a map from string keys to SConfigItem values under JCE tag 0. readFrom decodes
 * it with the static cache_configures template, whose single empty-key entry holding a default
 * SConfigItem gives the decoder the key and value types.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetGlobalConfigRsp extends JceStruct
{
    public java.util.Map<String, SConfigItem> configures = null;

    public SGetGlobalConfigRsp()
    {
    }

    public SGetGlobalConfigRsp(java.util.Map<String, SConfigItem> configures)
    {
        this.configures = configures;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // With a null map the struct writes no fields at all.
        if (null != this.configures) {
            _os.write(this.configures, 0);
        }
    }

    static java.util.Map<String, SConfigItem> cache_configures;
    static {
        cache_configures = new java.util.HashMap<String, SConfigItem>();
        String key = "";
        SConfigItem value = new SConfigItem();
        cache_configures.put(key, value);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.configures = (java.util.Map<String, SConfigItem>)_is
                .read(cache_configures, 0, false);
    }

}
