/*
 * Stand-in for the outside library's response packet: a UniPacket whose head carries the server's
 * result code and description.
 */
package com.qq.jce.wup;

public class TafUniPacket extends UniPacket {
    public int getTafResultCode() {
        return resultCode;
    }

    public String getTafResultDesc() {
        return resultDesc;
    }
}
