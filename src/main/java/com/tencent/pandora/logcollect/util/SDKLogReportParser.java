/*
 * Concrete CBaseParser for SDK log reports. The header getters return the values given to the
 * constructor plus a fixed command id and type. getBody serializes an SDKLogReportModel into a
 * Pushface.SDKLogReport with MessageNano, so builder(model) yields one framed report message.
 */
package com.tencent.pandora.logcollect.util;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pandora.pandora_push.Pushface;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 该实现类是具体将类似于 回话IP openid 返回码 等 实体对象
 * 转化为 pannet 命令字的对象
 *
 */
public class SDKLogReportParser extends CBaseParser implements Serializable {
    private static final long serialVersionUID = -5444063889266121924L;
    private long seq_id;
    private byte[] from_ip;
    private long process_id;
    private long mod_id;
    /**
     * Public and reused: each successful getBody call overwrites it.
     */
    public byte[] b;

    public SDKLogReportParser(long seq_id, byte[] from_ip,
                              long process_id, long mod_id) {
        super();
        this.seq_id = seq_id;
        this.from_ip = from_ip;
        this.process_id = process_id;
        this.mod_id = mod_id;
    }

    /**
     * Leaves seq_id, process_id and mod_id at 0 and from_ip null, and the header getters return
     * those.
     */
    public SDKLogReportParser() {
        super();
    }

    @Override
    public long getSeqId() {
        return seq_id;
    }

    @Override
    public int getCmdId() {
        return 5000;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public byte[] getFromeIp() {
        return from_ip;
    }

    @Override
    public long getProcessId() {
        return process_id;
    }

    @Override
    public long getModId() {
        return mod_id;
    }

    @Override
    public byte[] getBody(Object reqModel) {
        Pushface.SDKLogReport slr = new Pushface.SDKLogReport();
        try {
            byte[] temp = "".getBytes("UTF-8");
            // A null model gives a null body, which CBaseParser swaps for its empty array. A type
            // other than SDKLogReportModel throws ClassCastException, which the builder methods
            // catch, returning null.
            if (reqModel == null) {
                return null;
            }
            SDKLogReportModel srm = (SDKLogReportModel) reqModel;
            slr.uintLogLevel = srm.getUintLogLevel();
            // A null string becomes the local temp bytes, so every byte field is set; the long
            // fields are copied unchanged.
            slr.strSdkVersion = srm.getStrSdkVersion() != null ? srm.getStrSdkVersion().getBytes("UTF-8") : temp;
            slr.strHardwareOs = srm.getStrHardwareOs() != null ? srm.getStrHardwareOs().getBytes("UTF-8") : temp;
            slr.strOpenid = srm.getStrOpenid() != null ? srm.getStrOpenid().getBytes("UTF-8") : temp;
            slr.strUserip = srm.getStrUserip() != null ? srm.getStrUserip().getBytes("UTF-8") : temp;
            slr.uintReportType = srm.getUintReportType();
            slr.uintToreturncode = srm.getUintToreturncode();
            slr.strRespara = srm.getStrRespara() != null ? srm.getStrRespara().getBytes("UTF-8") : temp;
            slr.uintSerialtime = srm.getUintSerialtime();
            b = MessageNano.toByteArray(slr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

}
