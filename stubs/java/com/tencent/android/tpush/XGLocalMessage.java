/* Stand-in for the push SDK's local notification (com.tencent.android.tpush): it keeps each field it is set. */
package com.tencent.android.tpush;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XGLocalMessage {
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public void setType(int type) {
        fields.put("type", type);
    }

    public void setTitle(String title) {
        fields.put("title", title);
    }

    public void setContent(String content) {
        fields.put("content", content);
    }

    public void setDate(String date) {
        fields.put("date", date);
    }

    public void setHour(String hour) {
        fields.put("hour", hour);
    }

    public void setMin(String min) {
        fields.put("min", min);
    }

    public void setIntent(String intent) {
        fields.put("intent", intent);
    }

    public void setUrl(String url) {
        fields.put("url", url);
    }

    public void setActivity(String activity) {
        fields.put("activity", activity);
    }

    public void setAction_type(int actionType) {
        fields.put("action_type", actionType);
    }

    public void setBuilderId(long builderId) {
        fields.put("builderId", builderId);
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        fields.put("custom_content", customContent);
    }

    public void setIcon_res(String iconRes) {
        fields.put("icon_res", iconRes);
    }

    public void setIcon_type(int iconType) {
        fields.put("icon_type", iconType);
    }

    public void setLights(int lights) {
        fields.put("lights", lights);
    }

    public void setPackageDownloadUrl(String url) {
        fields.put("packageDownloadUrl", url);
    }

    public void setPackageName(String packageName) {
        fields.put("packageName", packageName);
    }

    public void setRing(int ring) {
        fields.put("ring", ring);
    }

    public void setRing_raw(String ringRaw) {
        fields.put("ring_raw", ringRaw);
    }

    public void setSmall_icon(String smallIcon) {
        fields.put("small_icon", smallIcon);
    }

    public void setStyle_id(int styleId) {
        fields.put("style_id", styleId);
    }

    public void setVibrate(int vibrate) {
        fields.put("vibrate", vibrate);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
