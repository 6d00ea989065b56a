/*
 * Exposes the internal transfer interface on top of WnsClient. It packs the request fields into
 * TransferArgs and passes them to the inherited transfer call. Only the uid-bearing overload is
 * supported; the shorter one throws UnsupportedOperationException.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.client.inte.IWnsCallback.WnsTransferCallback;
import com.tencent.wns.client.inte.InternalWnsService;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.ipc.RemoteData.TransferResult;

public class InternalWnsClient extends WnsClient implements InternalWnsService {
	
	@Override
	public int sendRequest(String uid, String cmd, int timeout_ms, byte[] buff, byte[] token,
			final WnsTransferCallback callback) {
		
		TransferArgs args = new TransferArgs();
		args.setUid(uid);
		args.setCommand(cmd);
		args.setTimeout(timeout_ms);
		args.setBusiData(buff);
		args.setToken(token);
		
		// A null WnsTransferCallback sends null to transfer; otherwise a wrapper forwards the
		// result and drops the args, so the caller sees only the TransferResult.
		return transfer(args, callback != null ? new RemoteCallback.TransferCallback() {

			@Override
			public void onTransferFinished(TransferArgs args, TransferResult result) {
				callback.onTransferFinished(result);
			}
			
		} : null);
		
	}
	
	@Override
	public int sendRequest(String cmd, int timeout_ms, byte[] buff, final WnsTransferCallback callback) {
		throw new UnsupportedOperationException("please use sendRequest(String uid, String cmd, int timeout_ms, byte[] buff, WnsTransferCallback callback) instead");
	}
}
