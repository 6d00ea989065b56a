package com.tencent.wns.client.inte;

import java.io.IOException;
import java.io.OutputStream;

/** An HTTP request sent over WNS; the answer comes to the listener. */
public interface WnsAsyncHttpRequest {
	interface Listener {
		void onResponse(WnsAsyncHttpResponse response);
	}

	void setTimeout(int timeoutMillis);

	void addRequestProperty(String field, String newValue);

	String getRequestProperty(String field);

	int getRequestMethod();

	OutputStream getOutputStream() throws IOException;

	void setParams(String key, String value);

	int execute(Listener listener) throws IOException;
}
