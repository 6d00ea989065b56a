/*
 * Plain result holder that WnsClient.sendHttpRequest fills from the WNS HTTP response; content is
 * set only for HTTP 200.
 */
package com.tencent.qgame.component.wns;

import java.util.List;
import java.util.Map;

public class HttpResponseMsg {

    public int httpCode;

    public int wnsCode;

    public int wnsSubCode;

    public String wnsMsg;

    public int contentLen;

    public String content;

    public Map<String, List<String>> headerFields;

    /**
     * Leaves out content and headers so the text stays short, since WnsClient uses it as the
     * message of HTTP errors.
     */
    @Override
    public String toString() {
        StringBuilder msgStr = new StringBuilder();
        msgStr.append("httpCode=").append(httpCode);
        msgStr.append(",wnsCode=").append(wnsCode);
        msgStr.append(",wnsSubCode=").append(wnsSubCode);
        msgStr.append(",wnsMsg=").append(wnsMsg);
        msgStr.append(",contentLen=").append(contentLen);

        return msgStr.toString();
    }
}
