/*
 * Request an anchor sends when a broadcast starts, carrying fourteen fields as JCE tags 0–13: pid,
 * sid, both URLs, title, desciption, game_id, resolution, code_rate, terminal_type, height, width,
 * terminal_trans_buff and type. writeTo and readFrom visit the tags in the same ascending order,
 * and every tag is optional on read. Null strings are omitted on write and come back as null on
 * read.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播开始直播
 */
public final class SLiveStartReq extends JceStruct {

    public String pid = "";

    public String sid = "";

    public String push_url = "";

    public String play_url = "";

    public String title = "";

    public String desciption = "";

    public String game_id = "";

    public int resolution = 0;

    public int code_rate = 0;

    public int terminal_type = 0;

    public int height = 0;

    public int width = 0;

    public String terminal_trans_buff = "";
    public int type = 0;

    public SLiveStartReq() {
    }

    public SLiveStartReq(String pid, String sid, String push_url, String play_url, String title, String desciption, String game_id, int resolution, int code_rate, int terminal_type, int height, int width, String terminal_trans_buff, int type) {
        this.pid = pid;
        this.sid = sid;
        this.push_url = push_url;
        this.play_url = play_url;
        this.title = title;
        this.desciption = desciption;
        this.game_id = game_id;
        this.resolution = resolution;
        this.code_rate = code_rate;
        this.terminal_type = terminal_type;
        this.height = height;
        this.width = width;
        this.terminal_trans_buff = terminal_trans_buff;
        this.type = type;
    }

    /**
     * Each of the seven strings is written only when non-null, while the six ints are written even
     * when they are 0.
     */
    public void writeTo(JceOutputStream _os) {
        if (pid != null) {
            _os.write(pid, 0);
        }
        if (sid != null) {
            _os.write(sid, 1);
        }
        if (push_url != null) {
            _os.write(push_url, 2);
        }
        if (play_url != null) {
            _os.write(play_url, 3);
        }
        if (title != null) {
            _os.write(title, 4);
        }
        if (desciption != null) {
            _os.write(desciption, 5);
        }
        if (game_id != null) {
            _os.write(game_id, 6);
        }
        _os.write(resolution, 7);
        _os.write(code_rate, 8);
        _os.write(terminal_type, 9);
        // height goes in tag 10 and width in tag 11; the peer relies on these numbers, not on the
        // field names.
        _os.write(height, 10);
        _os.write(width, 11);
        if (terminal_trans_buff != null) {
            _os.write(terminal_trans_buff, 12);
        }
        // type holds the last tag, 13, and readFrom reads tags in the same ascending sequence, so
        // any new field belongs after it in both methods.
        _os.write(type, 13);
    }


    public void readFrom(JceInputStream _is) {
        pid = _is.readString(0, false);
        sid = _is.readString(1, false);
        push_url = _is.readString(2, false);
        play_url = _is.readString(3, false);
        title = _is.readString(4, false);
        desciption = _is.readString(5, false);
        game_id = _is.readString(6, false);
        resolution = _is.read(resolution, 7, false);
        code_rate = _is.read(code_rate, 8, false);
        terminal_type = _is.read(terminal_type, 9, false);
        height = _is.read(height, 10, false);
        width = _is.read(width, 11, false);
        // terminal_trans_buff is read as a String, and it becomes null when tag 12 is absent.
        terminal_trans_buff = _is.readString(12, false);
        type = _is.read(type, 13, false);
    }

}
