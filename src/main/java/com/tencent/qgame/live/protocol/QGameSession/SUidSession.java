/*
 * Encodes a user's session under JCE tags 0 to 5, writing and reading each field under the same
 * tag; null strings are left out of the encoding.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

//用户会话信息
public final class SUidSession extends JceStruct {

    public long uid = 0L;
    public String openid = "";
    public String access_token = "";

    /**
     * Login and user kinds are stored as raw int codes, defaulting to 0 through EM_LOGIN_TYPE_NONE
     * and EM_USER_TYPE_REG. ELoginType.convert and EUserType.convert map them back, and any int is
     * accepted here without a range check.
     */
    public int login_type = ELoginType.EM_LOGIN_TYPE_NONE.value();

    public int user_type = EUserType.EM_USER_TYPE_REG.value();

    public String appid = "";


    public SUidSession() {
    }

    public SUidSession(long uid, String openid, String access_token, int login_type, int user_type, String appid) {
        this.uid = uid;
        this.openid = openid;
        this.access_token = access_token;
        this.login_type = login_type;
        this.user_type = user_type;
        this.appid = appid;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(uid, 0);
        if (null != openid) {
            _os.write(openid, 1);
        }
        if (null != access_token) {
            _os.write(access_token, 2);
        }

        _os.write(login_type, 3);

        _os.write(user_type, 4);
        if (null != appid) {
            _os.write(appid, 5);
        }

    }

    @Override
    public void readFrom(JceInputStream _is) {
        uid = _is.read(uid, 0, false);
        openid = _is.readString(1, false);
        access_token = _is.readString(2, false);

        // An absent tag keeps the current code, so decoding into a new instance leaves 0.
        login_type = _is.read(login_type, 3, false);

        user_type = _is.read(user_type, 4, false);
        appid = _is.readString(5, false);
    }


    static int cache_login_type;


    static int cache_user_type;


}
