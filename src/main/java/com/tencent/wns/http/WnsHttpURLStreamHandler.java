/*
 * Singleton URLStreamHandler that turns a URL into a WNS-backed connection object:
 * WnsHttpsUrlConnection when the protocol is https in any letter case, and WnsHttpUrlConnection
 * for every other protocol.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Singleton;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * WnsHttpURLStreamHandler 用于WnsURLConnection/WnsHttpsURLConnection,仅是简单的封装
 */

public class WnsHttpURLStreamHandler extends URLStreamHandler {
    /**
     * Singleton.get supplies the instance built by create.
     */
    private static final Singleton<WnsHttpURLStreamHandler> singleton = new Singleton<WnsHttpURLStreamHandler>() {
        @Override
        protected WnsHttpURLStreamHandler create() {
            return new WnsHttpURLStreamHandler();
        }
    };

    public static WnsHttpURLStreamHandler getInstance() {
        return singleton.get();
    }

    @Override
    protected int getDefaultPort() {
        return super.getDefaultPort();
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if("https".equalsIgnoreCase(u.getProtocol())) {   
            return new WnsHttpsUrlConnection(u);  	 
        } else {
            return new WnsHttpUrlConnection(u);
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private WnsHttpURLStreamHandler(){}
}
