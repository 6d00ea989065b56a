/*
 * Carries one report record made of strings, 32-bit ints, one 64-bit value and an optional nested
 * SPushFlowReportExt, each bound to a fixed JCE tag from 0 to 33 in declaration order. writeTo
 * emits the fields in tag order. It always includes the primitives, and includes the strings and
 * the nested struct only when they are non-null. readFrom decodes the same tags in the same order,
 * using the static cache_ext instance as the type template for tag 33. SPushFlowReportReq in turn
 * nests this record under its own tag 0.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportItem extends JceStruct
{
    public String ui = "";
    public int domain = 0;
    public String av = "";
    public String md = "";
    public String cn = "";
    public String pid = "";
    public String sid = "";
    public String push_url = "";
    public String sr = "";
    public String egame_id = "";
    public int livetype = 0;
    public int adjust_strategy = 0;
    public int app_cpu = 0;
    public int sys_cpu = 0;
    public int pss = 0;
    /**
     * memory is the only long field here; it goes through the long overloads of write and read at
     * tag 15, while the other numeric fields use the int overloads.
     */
    public long memory = 0;
    public int temperature = 0;
    public int speed = 0;
    public int current_bitrate = 0;
    public int video_rate = 0;
    public int audio_rate = 0;
    public int fps = 0;
    public int que = 0;
    public int jit = 0;
    public int drp = 0;
    public String server_ip = "";
    public int ibr = 0;
    public int maxbr = 0;
    public int minbr = 0;
    public int init_resolution = 0;
    public int current_resolution = 0;
    public int init_fps = 0;
    public int sdk = 0;
    /**
     * Unlike the string fields, ext defaults to null, so an instance built with the no-argument
     * constructor omits tag 33 entirely until ext is assigned.
     */
    public SPushFlowReportExt ext = null;

    public SPushFlowReportItem() {
    }

    /**
     * Parameter order follows tag order 0 through 33. Values are stored as given, so null strings
     * or a null ext are later skipped by writeTo rather than replaced with defaults.
     */
    public SPushFlowReportItem(String ui, int domain, String av, String md, String cn, String pid, 
			       String sid, String push_url, String sr, String egame_id, int livetype, 
			       int adjust_strategy, int app_cpu, int sys_cpu, int pss, long memory, 
			       int temperature, int speed, int current_bitrate, int video_rate, int audio_rate, 
			       int fps, int que, int jit, int drp, String server_ip, 
			       int ibr, int maxbr, int minbr, int init_resolution, int current_resolution, 
			       int init_fps, int sdk, SPushFlowReportExt ext) { 
		this.ui = ui;
		this.domain = domain;
		this.av = av;
		this.md = md;
		this.cn = cn;
		this.pid = pid;
		this.sid = sid;
		this.push_url = push_url;
		this.sr = sr;
		this.egame_id = egame_id;
		this.livetype = livetype;
		this.adjust_strategy = adjust_strategy;
		this.app_cpu = app_cpu;
		this.sys_cpu = sys_cpu;
		this.pss = pss;
		this.memory = memory;
		this.temperature = temperature;
		this.speed = speed;
		this.current_bitrate = current_bitrate;
		this.video_rate = video_rate;
		this.audio_rate = audio_rate;
		this.fps = fps;
		this.que = que;
		this.jit = jit;
		this.drp = drp;
		this.server_ip = server_ip;
		this.ibr = ibr;
		this.maxbr = maxbr;
		this.minbr = minbr;
		this.init_resolution = init_resolution;
		this.current_resolution = current_resolution;
		this.init_fps = init_fps;
		this.sdk = sdk;
		this.ext = ext;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.ui) {
            _os.write(this.ui, 0);
        }
        // Primitive fields have no null state and are written unconditionally, so tags 1, 10 to 24
        // and 26 to 32 are always present in the output, even when their value is zero.
        _os.write(this.domain, 1);
        if (null != this.av) {
            _os.write(this.av, 2);
        }
        if (null != this.md) {
            _os.write(this.md, 3);
        }
        if (null != this.cn) {
            _os.write(this.cn, 4);
        }
        if (null != this.pid) {
            _os.write(this.pid, 5);
        }
        if (null != this.sid) {
            _os.write(this.sid, 6);
        }
        if (null != this.push_url) {
            _os.write(this.push_url, 7);
        }
        if (null != this.sr) {
            _os.write(this.sr, 8);
        }
        if (null != this.egame_id) {
            _os.write(this.egame_id, 9);
        }
        _os.write(this.livetype, 10);
        _os.write(this.adjust_strategy, 11);
        _os.write(this.app_cpu, 12);
        _os.write(this.sys_cpu, 13);
        _os.write(this.pss, 14);
        _os.write(this.memory, 15);
        _os.write(this.temperature, 16);
		_os.write(this.speed, 17);
		_os.write(this.current_bitrate, 18);
		_os.write(this.video_rate, 19);
		_os.write(this.audio_rate, 20);
		_os.write(this.fps, 21);
		_os.write(this.que, 22);
		_os.write(this.jit, 23);
		_os.write(this.drp, 24);
        if (null != this.server_ip) {
            _os.write(this.server_ip, 25);
        }
		_os.write(this.ibr, 26);
		_os.write(this.maxbr, 27);
		_os.write(this.minbr, 28);
		_os.write(this.init_resolution, 29);
		_os.write(this.current_resolution, 30);
		_os.write(this.init_fps, 31);
		_os.write(this.sdk, 32);
        if (null != this.ext) {
            // The nested struct goes out as one tagged field that contains SPushFlowReportExt's
            // own tags 0 to 20. Those inner tags sit inside the nested field and do not clash with
            // this struct's tags of the same numbers.
            _os.write(this.ext, 33);
        }
    }
    
    /**
     * Shared by every instance and referenced only in readFrom, where it tells the reader which
     * struct type to decode at tag 33; ext receives whatever that read returns.
     */
    static SPushFlowReportExt cache_ext = new SPushFlowReportExt();
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.ui = _is.readString(0, false);
        // Numeric reads pass the field's current value as the fallback. When a tag is absent, the
        // field keeps what it held before readFrom, which is 0 on a new instance.
        this.domain = _is.read(this.domain, 1, false);
        this.av = _is.readString(2, false);
        this.md = _is.readString(3, false);
        this.cn = _is.readString(4, false);
        this.pid = _is.readString(5, false);
        this.sid = _is.readString(6, false);
        this.push_url = _is.readString(7, false);
        this.sr = _is.readString(8, false);
        this.egame_id = _is.readString(9, false);
        this.livetype = _is.read(this.livetype, 10, false);
        this.adjust_strategy = _is.read(this.adjust_strategy, 11, false);
        this.app_cpu = _is.read(this.app_cpu, 12, false);
        this.sys_cpu = _is.read(this.sys_cpu, 13, false);
        this.pss = _is.read(this.pss, 14, false);
        this.memory = _is.read(this.memory, 15, false);
        this.temperature = _is.read(this.temperature, 16, false);
		this.speed = _is.read(this.speed, 17, false);
		this.current_bitrate = _is.read(this.current_bitrate, 18, false);
		this.video_rate = _is.read(this.video_rate, 19, false);
		this.audio_rate = _is.read(this.audio_rate, 20, false);
		this.fps = _is.read(this.fps, 21, false);
		this.que = _is.read(this.que, 22, false);
		this.jit = _is.read(this.jit, 23, false);
		this.drp = _is.read(this.drp, 24, false);
        this.server_ip = _is.readString(25, false);
		this.ibr = _is.read(this.ibr, 26, false);
		this.maxbr = _is.read(this.maxbr, 27, false);
		this.minbr = _is.read(this.minbr, 28, false);
		this.init_resolution = _is.read(this.init_resolution, 29, false);
		this.current_resolution = _is.read(this.current_resolution, 30, false);
		this.init_fps = _is.read(this.init_fps, 31, false);
		this.sdk = _is.read(this.sdk, 32, false);
		// The cast is needed because the struct overload of read returns the general JceStruct
		// type.
		this.ext = (SPushFlowReportExt) _is.read(cache_ext, 33, false);
        
    }

}
