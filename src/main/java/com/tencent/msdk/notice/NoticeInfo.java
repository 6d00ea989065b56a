/*
 * Holds one notice as plain public fields, set in a single call from a JSON object. Every field,
 * including the four picture fields and the update time, is written by that call. Integer codes
 * become enum constants by ordinal through byVal, and out-of-range codes fall back to the first
 * constant.
 */
package com.tencent.msdk.notice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One notice. It is read from the JSON that MSDKNoticeUtil.getNoticeData writes (same keys); a
 * missing key leaves "" or the first enum value.
 */
public class NoticeInfo {
    public String mAppId = "";
    public String mNoticeId = "";
    public String mOpenId = "";
    public String mNoticeTitle = "";
    public String mNoticeContent = "";
    public String mNoticeUrl = "";
    public String mNoticeScene = "";
    public String mNoticeStartTime = "";
    public String mNoticeEndTime = "";
    public String mNoticeOrder = "";
    public String mNoticeCustom = "";
    public String mNoticeContentWebUrl = "";
    public String mNoticeHImgUrl = "";
    public String mNoticeHImgHash = "";
    public String mNoticeVImgUrl = "";
    public String mNoticeVImgHash = "";
    public String mUpdateTime = "";
    public eMSG_NOTICETYPE mNoticeType = eMSG_NOTICETYPE.eMSG_NOTICETYPE_ALL;
    public eMSG_CONTENTTYPE mNoticeContentType = eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_TEXT;

    /**
     * Fills this notice from the JSON, replacing all that an earlier notice left; updateTime is the
     * time value that the notice was updated at.
     */
    public void getBaseInfoFromJson(JSONObject json, String updateTime) {
        // A null updateTime is stored as "", so this field is never null.
        mUpdateTime = updateTime == null ? "" : updateTime;
        // The picture fields are cleared first because the loop below sets only the sides that the
        // list names; without this, a notice with no landscape entry would keep the previous
        // notice's landscape picture.
        mNoticeHImgUrl = mNoticeHImgHash = mNoticeVImgUrl = mNoticeVImgHash = "";
        mAppId = json.optString("appid");
        mNoticeId = json.optString("msgid");
        mOpenId = json.optString("openid");
        mNoticeTitle = json.optString("title");
        mNoticeContent = json.optString("msgContent");
        mNoticeUrl = json.optString("msgUrl");
        mNoticeScene = json.optString("scene");
        mNoticeStartTime = json.optString("beginTime");
        mNoticeEndTime = json.optString("endTime");
        mNoticeOrder = json.optString("order");
        mNoticeCustom = json.optString("custom");
        mNoticeContentWebUrl = json.optString("contentUrl");
        // optInt gives 0 for a missing or non-numeric key, which byVal maps to the first constant;
        // eMSG_NOTICETYPE has one constant, so every code yields eMSG_NOTICETYPE_ALL.
        mNoticeType = byVal(eMSG_NOTICETYPE.values(), json.optInt("noticeType"));
        // For example, contentType 2 gives eMSG_CONTENTTYPE_WEB, while 3 or -1 falls back to
        // eMSG_CONTENTTYPE_TEXT.
        mNoticeContentType = byVal(eMSG_CONTENTTYPE.values(), json.optInt("contentType"));
        JSONArray pictures = json.optJSONArray("picUrlList");
        // A missing picUrlList ends the loop at once; entries that are not objects are skipped,
        // and when two entries share a screenDir the later one wins.
        for (int i = 0; pictures != null && i < pictures.length(); i++) {
            JSONObject picture = pictures.optJSONObject(i);
            if (picture == null) {
                continue;
            }
            // screenDir 2 is the landscape picture, 1 the portrait one
            if (picture.optInt("screenDir") == 2) {
                mNoticeHImgUrl = picture.optString("picUrl");
                mNoticeHImgHash = picture.optString("hashValue");
            } else if (picture.optInt("screenDir") == 1) {
                mNoticeVImgUrl = picture.optString("picUrl");
                mNoticeVImgHash = picture.optString("hashValue");
            }
        }
    }

    /**
     * Looks up a constant by ordinal and treats any index outside the array as 0; values must be
     * non-empty, or values[0] throws.
     */
    private static <E> E byVal(E[] values, int val) {
        return val >= 0 && val < values.length ? values[val] : values[0];
    }
}
