/*
 * Encodes client details as a JCE struct, using tags 0 to 2 for wid, qua and device_info and tags
 * 10 to 13 for the network fields, leaving tags 3 through 9 unused. writeTo and readFrom use the
 * same tag for each field. Strings are skipped on write when null, and numeric reads fall back to
 * the current value when a tag is absent.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SClientInfo extends JceStruct {

    public long wid = 0L;
    public String qua = "";
    public String device_info = "";

    public byte ip_type = 0;
    public int client_ipv4 = 0;
    public int client_port = 0;
    public String client_ipv6 = "";



    public SClientInfo() {
    }

    public SClientInfo(long wid, String qua, String device_info ,

                       byte ip_type, int client_ipv4, int client_port, String client_ipv6) {
        this.wid = wid;
        this.qua = qua;
        this.device_info = device_info;

        this.ip_type = ip_type;
        this.client_ipv4 = client_ipv4;
        this.client_port = client_port;
        this.client_ipv6 = client_ipv6;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(wid, 0);
        if (null != qua) {
            _os.write(qua, 1);
        }
        if (null != device_info) {
            _os.write(device_info, 2);
        }

        // The byte and two int network fields are written unconditionally, so a default instance
        // still emits 0 under tags 10, 11 and 12.
        _os.write(ip_type, 10);
        _os.write(client_ipv4, 11);
        _os.write(client_port, 12);
        if (null != client_ipv6) {
            _os.write(client_ipv6, 13);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        wid = _is.read(wid, 0, false);
        qua = _is.readString(1, false);

        device_info = _is.readString(2, false);

        ip_type = _is.read(ip_type, 10, false);
        client_ipv4 = _is.read(client_ipv4, 11, false);
        client_port = _is.read(client_port, 12, false);
        client_ipv6 = _is.readString(13, false);


    }
}
