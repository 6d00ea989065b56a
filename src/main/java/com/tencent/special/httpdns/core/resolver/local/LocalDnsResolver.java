/*
 * Resolves a domain through the platform resolver with InetAddress.getAllByName and turns the
 * addresses into a LocalResult via ResultParser. An empty domain or any lookup failure, such as an
 * unknown host, returns LocalResult.empty().
 */
package com.tencent.special.httpdns.core.resolver.local;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.resolver.AbstractResolver;
import com.tencent.special.httpdns.core.resolver.result.ResolveResult;
import com.tencent.special.httpdns.core.resolver.result.ResultParser;
import com.tencent.special.httpdns.base.network.Logger;

import java.net.InetAddress;

/**
 * Use to get local result.
 */
public class LocalDnsResolver extends AbstractResolver {

    @Override
    public ResolveResult doResolve(String domain) {
        return queryLocal(domain);
    }

    public LocalResult queryLocal(String domain) {
        LocalResult result;
        if (TextUtils.isEmpty(domain)) {
            result = LocalResult.empty();
        } else {
            Logger.log("LocalDns(domain:" + domain + ") start.");
            // Registers this thread so cancel can interrupt the blocking lookup.
            setThread(Thread.currentThread());
            try {
                InetAddress[] addresses = InetAddress.getAllByName(domain);
                result = ResultParser.fromAddresses(addresses);
            } catch (Exception e) {
                result = LocalResult.empty();
            }
        }
        return result;
    }

}
