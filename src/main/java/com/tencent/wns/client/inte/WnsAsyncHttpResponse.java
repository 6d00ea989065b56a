package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

/** The answer to an HTTP request sent over WNS. */
public interface WnsAsyncHttpResponse {
	/**
	 * WNS transport codes, apart from the HTTP status that getHttpResponseCode gives.
	 */
	int getWnsCode();

	int getWnsSubCode();

	String getWnsMessage();

	int getHttpResponseCode();

	int getContentLength();

	byte[] getContent();

	String getHeaderField(String key);

	Map<String, List<String>> getHeaderFields();
}
