/*
 * Resolves a domain over HTTP: the domain is encrypted with the configured key and placed in a URL
 * built by HttpDnsConfig. The URL is fetched with the configured connect and read timeouts, and
 * the reply is decrypted and handed to ResultParser to build an HttpDnsResult. An empty domain, or
 * any exception along the way, yields the shared empty result instead of an error.
 */
package com.tencent.special.httpdns.core.resolver.http;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.config.HttpDnsConfig;
import com.tencent.special.httpdns.core.resolver.AbstractResolver;
import com.tencent.special.httpdns.core.resolver.result.ResolveResult;
import com.tencent.special.httpdns.core.resolver.result.ResultParser;
import com.tencent.special.httpdns.base.network.Crypto;
import com.tencent.special.httpdns.base.network.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Use to get httpdns result.
 */
public class HttpDnsResolver extends AbstractResolver {

    @Override
    protected ResolveResult doResolve(String domain) {
        return queryHttp(domain);
    }

    protected HttpDnsResult queryHttp(String domain) {
        HttpDnsResult result = null;
        if (!TextUtils.isEmpty(domain)) {
            Logger.log("HttpDns(domain:" + domain + ") start.");
            // Registers the calling thread so AbstractResolver.cancel can interrupt this blocking
            // request.
            setThread(Thread.currentThread());
            String secretKey = "";
            BufferedReader reader = null;
            try {
                secretKey = HttpDnsConfig.getEncryptKey();
                String url = HttpDnsConfig.buildUrl(Crypto.encrypt(domain, secretKey));
                Logger.log("httpDnsUrl:" + url);
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(HttpDnsConfig.getTimeout());
                connection.setReadTimeout(HttpDnsConfig.getTimeout());
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                String response = null;
                // Each line is decrypted in turn, but only the last decrypted line survives in
                // response; an empty body leaves it null, which the parser turns into the empty
                // result.
                while ((line = reader.readLine()) != null) {
                    response = Crypto.decrypt(line, secretKey);
                }
                // The configured ttl-before-client flag selects which of the two response layouts
                // the parser expects.
                result = ResultParser.parse(response, HttpDnsConfig.isTtlBeforeClient());
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a timeout, ends in the empty result
                // rather than reaching the caller.
                result = HttpDnsResult.empty();
            } finally {
                // Closing the reader also closes the wrapped stream; a failure while closing is
                // ignored, so it cannot replace the result.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Nothing to do.
                    }
                }
            }
        } else {
            result = HttpDnsResult.empty();
        }
        return result;
    }

}
