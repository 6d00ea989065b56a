/*
 * Stand-in for the outside library's request packet: named values (UniAttribute) under a head that
 * names the servant, the function and the request id. Encoded in the tagged binary format of
 * com.qq.taf.jce: tag 0 request id, 1 servant, 2 function, 3 the values' encoding, 4 result code,
 * 5 result description (which TafUniPacket reads).
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class UniPacket extends UniAttribute {
    protected int requestId;
    protected String servantName = "";
    protected String funcName = "";
    protected int resultCode;
    protected String resultDesc = "";

    public UniPacket() {
    }

    /** The flag chooses nothing: this format has one version. */
    public UniPacket(boolean flag) {
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    @Override
    public byte[] encode() {
        JceOutputStream out = output();
        out.write(requestId, 0);
        out.write(servantName, 1);
        out.write(funcName, 2);
        out.write(super.encode(), 3);
        out.write(resultCode, 4);
        out.write(resultDesc, 5);
        return out.toByteArray();
    }

    @Override
    public void decode(byte[] data) {
        if (data == null) {
            return;
        }
        JceInputStream in = input(data);
        requestId = in.read(0, 0, true);
        servantName = in.readString(1, true);
        funcName = in.readString(2, true);
        super.decode((byte[]) in.read(new byte[0], 3, true));
        resultCode = in.read(0, 4, true);
        resultDesc = in.readString(5, true);
    }
}
