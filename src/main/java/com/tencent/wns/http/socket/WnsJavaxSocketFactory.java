/*
 * Supplies sockets that route traffic through the given WnsService instead of opening real
 * connections. Every createSocket overload ignores the host, port and local-address arguments and
 * returns a fresh, unconnected WnsSocket that shares the one stored WnsService.
 */
package com.tencent.wns.http.socket;

import com.tencent.wns.client.inte.WnsService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class WnsJavaxSocketFactory extends SocketFactory
{
    private WnsService mWnsClient;

    public WnsJavaxSocketFactory(WnsService client)
    {
        mWnsClient = client;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return new WnsSocket(mWnsClient);
    }

    /**
     * The target passed here is not used; the request is later named from the Host header and
     * request line that the caller writes into the socket.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return new WnsSocket(mWnsClient);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException
    {
        return new WnsSocket(mWnsClient);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return new WnsSocket(mWnsClient);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return new WnsSocket(mWnsClient);
    }

}
