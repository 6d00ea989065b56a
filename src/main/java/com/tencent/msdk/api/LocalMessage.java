/*
 * Holds one notification's settings. Every field has a getter and a setter that store and return
 * the value as given, with no checks or conversion, and toString prints every field for logs. The
 * property names keep the fields' underscores, as in getAction_type.
 */
package com.tencent.msdk.api;

/** A local notification for the push SDK (XingeSdk.addLocalNotification); -1 or "" leaves a field unset. */
public class LocalMessage {
    /**
     * The eight numeric fields start at -1: seven ints and builderId, a long.
     */
    private int type = -1;
    private int action_type = -1;
    private int icon_type = -1;
    private int lights = -1;
    private int ring = -1;
    private int vibrate = -1;
    private int style_id = -1;
    /**
     * builderId is the only long field; its unset value is -1L, and setBuilderId takes a long, so
     * ids beyond the int range fit.
     */
    private long builderId = -1;
    /**
     * The fourteen string fields start empty, so a new object prints each of them as name= with
     * nothing after it.
     */
    private String content = "";
    private String custom_content = "";
    private String activity = "";
    private String packageDownloadUrl = "";
    private String icon_res = "";
    private String packageName = "";
    /**
     * date, hour and min are held as strings; nothing here parses them or checks their range.
     */
    private String date = "";
    private String hour = "";
    private String intent = "";
    private String min = "";
    private String title = "";
    private String url = "";
    private String ring_raw = "";
    private String small_icon = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        // The setters all assign and return nothing, so a caller can set any subset and leave the
        // rest at their defaults.
        this.action_type = action_type;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public int getLights() {
        return lights;
    }

    public void setLights(int lights) {
        this.lights = lights;
    }

    public int getRing() {
        return ring;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public int getStyle_id() {
        return style_id;
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // A null is stored as given. toString then prints it as null, where a field left unset
        // prints nothing.
        this.content = content;
    }

    public String getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(String custom_content) {
        this.custom_content = custom_content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getPackageDownloadUrl() {
        return packageDownloadUrl;
    }

    public void setPackageDownloadUrl(String packageDownloadUrl) {
        this.packageDownloadUrl = packageDownloadUrl;
    }

    public String getIcon_res() {
        return icon_res;
    }

    public void setIcon_res(String icon_res) {
        this.icon_res = icon_res;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRing_raw() {
        return ring_raw;
    }

    public void setRing_raw(String ring_raw) {
        this.ring_raw = ring_raw;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    @Override
    public String toString() {
        // Lists all 22 fields in declaration order as name=value joined by ';', with no trailing
        // ';'. A new object prints LocalMessage: type=-1;action_type=-1; and so on through
        // builderId=-1;content=; and on to small_icon= at the end.
        return "LocalMessage: type=" + type + ";action_type=" + action_type + ";icon_type=" + icon_type + ";lights=" + lights
                + ";ring=" + ring + ";vibrate=" + vibrate + ";style_id=" + style_id + ";builderId=" + builderId
                + ";content=" + content + ";custom_content=" + custom_content + ";activity=" + activity + ";packageDownloadUrl=" + packageDownloadUrl
                + ";icon_res=" + icon_res + ";packageName=" + packageName + ";date=" + date + ";hour=" + hour
                + ";intent=" + intent + ";min=" + min + ";title=" + title + ";url=" + url
                + ";ring_raw=" + ring_raw + ";small_icon=" + small_icon;
    }
}
