/*
 * Holds three share-related strings, with a toString for logging.
 */
package com.tencent.qgame.live.data.model;

public class LiveStartRspInfo {
    public String shareSubtitle;
    public String shareTitle;
    public String targetUrl;

    @Override
    public String toString() {
        // Wraps each string in single quotes, and a null field prints as null because
        // StringBuilder appends null as text.
        final StringBuilder sb = new StringBuilder("LiveStartRspInfo{");
        sb.append("shareSubtitle='").append(shareSubtitle).append('\'');
        sb.append(", shareTitle='").append(shareTitle).append('\'');
        sb.append(", targetUrl='").append(targetUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
