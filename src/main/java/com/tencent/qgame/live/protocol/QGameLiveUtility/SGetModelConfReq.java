/*
 * Request of eleven fields (strings, ints and a string map) encoded as JCE tags 0 to 10. writeTo
 * and readFrom visit the fields in the same ascending tag order. The static cache_extra_info map
 * serves only as the key and value type template for decoding tag 10.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetModelConfReq extends JceStruct
{
    public String section = "";
    public int version = 0;
    public String brand = "";
    public String model = "";
    public String osversion = "";
    public String fingerprint = "";
    public int density = 0;
    public int width = 0;
    public int height = 0;
    public String hardware = "";
    public java.util.Map<String, String> extra_info = null;

    public SGetModelConfReq()
    {
    }

    public SGetModelConfReq(String section, int version, String brand, String model, String osversion,
        String fingerprint, int density, int width, int height, String hardware,
        java.util.Map<String, String> extra_info)
    {
        this.section = section;
        this.version = version;
        this.brand = brand;
        this.model = model;
        this.osversion = osversion;
        this.fingerprint = fingerprint;
        this.density = density;
        this.width = width;
        this.height = height;
        this.hardware = hardware;
        this.extra_info = extra_info;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Each of the six string fields and extra_info is written only when non-null, while the
        // four int fields are always written, so a reader sees 0 for an unset int but an absent
        // tag for a null string.
        if (null != this.section) {
            _os.write(this.section, 0);
        }
        _os.write(this.version, 1);
        if (null != this.brand) {
            _os.write(this.brand, 2);
        }
        if (null != this.model) {
            _os.write(this.model, 3);
        }
        if (null != this.osversion) {
            _os.write(this.osversion, 4);
        }
        if (null != this.fingerprint) {
            _os.write(this.fingerprint, 5);
        }
        _os.write(this.density, 6);
        _os.write(this.width, 7);
        _os.write(this.height, 8);
        if (null != this.hardware) {
            _os.write(this.hardware, 9);
        }
        if (null != this.extra_info) {
            _os.write(this.extra_info, 10);
        }
    }

    /**
     * Template map with one empty-key entry, built once per class load and shared by all
     * instances; it tells the stream that tag 10 decodes as String to String.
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
        // String fields take whatever readString returns for their tag, while int fields pass
        // their current value as the read default.
        this.section = _is.readString(0, false);
        this.version = _is.read(this.version, 1, false);
        this.brand = _is.readString(2, false);
        this.model = _is.readString(3, false);
        this.osversion = _is.readString(4, false);
        this.fingerprint = _is.readString(5, false);
        this.density = _is.read(this.density, 6, false);
        this.width = _is.read(this.width, 7, false);
        this.height = _is.read(this.height, 8, false);
        this.hardware = _is.readString(9, false);
        this.extra_info = (java.util.Map<String, String>)_is.read(cache_extra_info, 10, false);
    }

}
