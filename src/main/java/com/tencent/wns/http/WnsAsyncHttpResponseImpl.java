/*
 * Response handed to the async listener. It combines the transfer result's codes and message with
 * the body and headers taken from the originating connection.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpResponse;

import java.util.List;
import java.util.Map;

public class WnsAsyncHttpResponseImpl implements WnsAsyncHttpResponse {

	private WnsAsyncHttpUrlConnection conn = null;
	private IWnsResult.IWnsTransferResult wnsTransferResult = null;
	/**
	 * Starts as an empty array, so getContentLength is 0 when no body was set.
	 */
	private byte[] content = new byte[0];
	
	public WnsAsyncHttpResponseImpl(WnsAsyncHttpUrlConnection conn,IWnsResult.IWnsTransferResult wnsTransferResult){
		this.conn = conn;
		this.wnsTransferResult = wnsTransferResult;
	}
	
	@Override
	public int getWnsCode() {
		return this.wnsTransferResult.getWnsCode();
	}

	@Override
	public int getHttpResponseCode() {
		
		// Any nonzero WNS code is reported as HTTP 503. Only a successful transfer exposes the
		// business code as the HTTP status.
		if(wnsTransferResult.getWnsCode() != 0){
			return 503 ;
		}
		return wnsTransferResult.getBizCode();
	}

	@Override
	public int getWnsSubCode() {
		return wnsTransferResult.getWnsSubCode();
	}

	@Override
	public int getContentLength() {
		// Covers setContent(null), after which getContent returns null.
		return content != null ? content.length : 0;
	}

	@Override
	public byte[] getContent() {
		return this.content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	public String getWnsMessage() {
		return this.wnsTransferResult.getErrMsg();
	}

	@Override
	public String getHeaderField(String key) {
		return this.conn != null ? this.conn.getHeaderField(key) : null;
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return this.conn != null ? this.conn.getHeaderFields() : null ;
	}

}
