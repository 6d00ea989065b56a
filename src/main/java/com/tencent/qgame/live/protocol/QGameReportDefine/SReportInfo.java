/*
 * Carries one report record as a JCE struct of nineteen tagged fields, with tags 0 through 18
 * following the declaration order. writeTo and readFrom mirror each other: each field is written
 * and read under the same tag, so a tag change must be made in both methods or encoded records no
 * longer line up. The four numeric fields (platform, scenes, aid, uin) are always written. Each
 * String is written only when it is non-null, so a null field leaves its tag out of the record.
 */
package com.tencent.qgame.live.protocol.QGameReportDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SReportInfo extends JceStruct {

    public int platform = 0;
    public long scenes = 0L;

    public long aid = 0L;
    public String appid = "";

    public String pid = "";
    public String vid = "";
    public String rid = "";
    public String lid = "";

    public String match_id = "";
    public String tid = "";

    public String nid = "";
    public String category_id = "";

    public String gift_id = "";
    public String url = "";
    public String room_id = "";
    public String page_id = "";
    public String version = "";
    public String open_id = "";
    public long uin = 0L;


    public SReportInfo() {
    }

    /**
     * Assigns every field from arguments given in tag order; null Strings are accepted here and
     * are simply omitted later by writeTo.
     */
    public SReportInfo(int platform, long scenes, long aid, String appid, String pid, String vid, String rid, String lid, String match_id, String tid, String nid, String category_id, String gift_id, String url, String room_id, String page_id, String version, String open_id,  long uin) {

        this.platform = platform;
        this.scenes = scenes;
        this.aid = aid;
        this.appid = appid;
        this.pid = pid;
        this.vid = vid;
        this.rid = rid;
        this.lid = lid;
        this.match_id = match_id;
        this.tid = tid;
        this.nid = nid;
        this.category_id = category_id;
        this.gift_id = gift_id;
        this.url = url;
        this.room_id = room_id;
        this.page_id = page_id;
        this.version = version;
        this.open_id = open_id;
        this.uin = uin;
    }

    @Override
    public void writeTo(JceOutputStream _os) {

        // Numeric fields have no null case, so they are written unconditionally, even while still
        // 0.
        _os.write(platform, 0);
        _os.write(scenes, 1);

        _os.write(aid, 2);
        if (appid != null) {
            _os.write(appid, 3);
        }

        if (pid != null) {
            _os.write(pid, 4);
        }
        if (vid != null) {
            _os.write(vid, 5);
        }
        if (rid != null) {
            _os.write(rid, 6);
        }
        if (lid != null) {
            _os.write(lid, 7);
        }

        if (match_id != null) {
            _os.write(match_id, 8);
        }
        if (tid != null) {
            _os.write(tid, 9);
        }

        if (nid != null) {
            _os.write(nid, 10);
        }
        if (category_id != null) {
            _os.write(category_id, 11);
        }

        if (gift_id != null) {
            _os.write(gift_id, 12);
        }

        if (url != null) {
            _os.write(url, 13);
        }

        if (room_id != null) {
            _os.write(room_id, 14);
        }
        if (page_id != null) {
            _os.write(page_id, 15);
        }
        if (version != null) {
            _os.write(version, 16);
        }
        if (open_id != null) {
            _os.write(open_id, 17);
        }

        _os.write(uin, 18);
    }

    @Override
    public void readFrom(JceInputStream _is) {

        // Each numeric read passes the field's current value as the default returned when the
        // optional tag is absent, so decoding into a fresh instance leaves a missing platform at
        // 0.
        platform = _is.read(platform, 0, false);
        scenes = _is.read(scenes, 1, false);

        aid = _is.read(aid, 2, false);
        // String reads take no default: the field is replaced by whatever readString returns for
        // its tag, so the empty-string initializer is not kept as a fallback when a tag is
        // missing.
        appid = _is.readString(3, false);

        pid = _is.readString(4, false);
        vid = _is.readString(5, false);
        rid = _is.readString(6, false);
        lid = _is.readString(7, false);

        match_id = _is.readString(8, false);
        tid = _is.readString(9, false);

        nid = _is.readString(10, false);
        category_id = _is.readString(11, false);

        gift_id = _is.readString(12, false);

        url = _is.readString(13, false);

        room_id = _is.readString(14, false);
        page_id = _is.readString(15, false);
        version = _is.readString(16, false);
        open_id = _is.readString(17, false);

        uin = _is.read(uin, 18, false);
    }
}
