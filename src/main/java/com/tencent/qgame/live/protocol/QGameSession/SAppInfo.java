/*
 * Encodes application details as a JCE struct under tags 0 through 6, with writeTo and readFrom
 * using the same tag for each field. Numeric fields are always written. The strings and the
 * ext_info map are written only when non-null. The static cache_ext_info map supplies the element
 * types that the reader needs to decode the map.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

//app basic
public final class SAppInfo extends JceStruct {

    public long version_code = 0L;
    public String version_name = "";
    public int platform = 0;

    //扩展参数
    public Map<String, String> ext_info = null;
    //设备imei
    public String imei = "";
    //终端类型
    public int terminal_type = ETerminalType.EM_TERMINAL_TYPE_DAFAULT.value();

    //egame标识
    public String egame_id = "";


    public SAppInfo() {
    }

    public SAppInfo(long version_code, String version_name, int platform, Map<String, String> ext_info, String imei, int terminal_type, String egame_id) {
        this.version_code = version_code;
        this.version_name = version_name;
        this.platform = platform;
        this.ext_info = ext_info;
        this.imei = imei;
        this.terminal_type = terminal_type;
        this.egame_id = egame_id;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(version_code, 0);
        if (null != version_name) {
            _os.write(version_name, 1);
        }
        _os.write(platform, 2);
        if (null != ext_info) {
            _os.write(ext_info, 3);
        }
        if (null != imei) {
            _os.write(imei, 4);
        }
        _os.write(terminal_type, 5);
        if (null != egame_id) {
            _os.write(egame_id, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {

        version_code = _is.read(version_code, 0, false);

        version_name = _is.readString(1, false);

        platform = _is.read(platform, 2, false);

        // The prototype map tells the reader to decode String keys and String values; the result
        // is then cast back without a type check.
        ext_info = (Map<String, String>) _is.read(cache_ext_info, 3, false);

        imei = _is.readString(4, false);

        terminal_type = _is.read(terminal_type, 5, false);

        egame_id = _is.readString(6, false);
    }

    static Map<String, String> cache_ext_info;

    static {
        // Filled with one String-to-String entry so the prototype has a key and a value whose
        // types the map decoding can follow.
        cache_ext_info = new HashMap<String, String>();
        String key = "";
        String value = "";
        cache_ext_info.put(key, value);
    }

    static int cache_terminal_type;


}
