package com.tencent.msdk.api;

import java.util.Vector;

/** A login record: the account and its tokens by type. */
public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String user_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();

    /** The token of this type, or "" when the record has none. */
    public String getTokenByType(int type) {
        // Returns the first token of that type; any later token of the same type is never read.
        for (TokenRet t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    /** The expiry of the token of this type, or 0 when the record has none. */
    public long getTokenExpireByType(int type) {
        for (TokenRet t : token) {
            if (t.type == type) {
                return t.expiration;
            }
        }
        return 0;
    }

    public String toLogStr() {
        StringBuilder sb = new StringBuilder("LoginRet==>").append(super.toString());
        sb.append("open_id: ").append(open_id).append(";user_id: ").append(user_id);
        sb.append(";pf: ").append(pf).append(";pf_key: ").append(pf_key).append(";");
        // Logs each token's type and expiry but never its value.
        for (TokenRet t : token) {
            sb.append("token type ").append(t.type).append(" expires ").append(t.expiration).append(";");
        }
        return sb.toString();
    }
}
