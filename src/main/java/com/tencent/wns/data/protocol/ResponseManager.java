/*
 * Completes requests on the receiving side: a whole response is marked complete, its BusiBuff is
 * decompressed when the busiCompCtl attribute asks, and then it goes to requestSuccess or to
 * requestFailed according to WnsCode. A TLV chunk is passed to requestTlvSuccess, and completion
 * is recorded on the last one. Both methods are synchronized on the instance, so their callbacks
 * never run at the same time.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfBusiControl;
import QMF_PROTOCAL.QmfDownstream;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

public class ResponseManager {
	private static final String TAG = "ResponseManager";

	public ResponseManager() {
	}
	
	synchronized public void handleTlvResponse(Request req, boolean isEnd, byte[] decryptBuf) 
	{
		// 此回应包全部Tlv回应数据接收完毕
		if (true == isEnd) {
			// Completion is recorded with the stored header stream before the last chunk is
			// delivered.
			req.onRequestComplete(req.getStream());
		}

		if (null != req) {
			req.requestTlvSuccess(isEnd, decryptBuf);
		}
	}
	
	synchronized public void handleResponse(Request req) {
		if (null != req) {
			final QmfDownstream ds = req.getStream();
			if(null != ds)
			{
				try {
					// A TLV request is completed in handleTlvResponse on its last chunk instead.
					if (!req.getHasTlv()) {
						req.onRequestComplete(ds);	
					}

					if (ds.WnsCode == 0) {
						UniAttribute attr = new UniAttribute();
						attr.decode(ds.Extra);

						QmfBusiControl busiCtrl = (QmfBusiControl) attr.get("busiCompCtl");
						// compFlag: 0 不压缩, 1 ZIP, 2 GZIP
						if (null != busiCtrl && busiCtrl.compFlag != 0) {
							ICompression compression = null;
							if (1 == busiCtrl.compFlag)
							{
								compression = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
							}
							else if (2 == busiCtrl.compFlag) 
							{
								compression = CompressionFactory.createCompression(CompressionFactory.METHOD.GZIP);
							}
							// Any flag other than 0, 1 or 2 leaves compression null, so the method
							// logs and returns before calling requestSuccess.
							if(null == compression)
							{
								WnsLog.e(TAG, "decompress fail , busiCtrl.compFlag = " + busiCtrl.compFlag);
								return;
							}
							byte[] uncompressBuf = compression.decompress(ds.BusiBuff);
							ds.BusiBuff = uncompressBuf;
						}
						req.requestSuccess(ds);

					} else {
						req.requestFailed(ds.WnsCode,ds.BizErrorMsg);
					}

				} catch (Exception e) {
					// Exceptions from decoding or from the callbacks are only logged.
					WnsLog.e(TAG, 
							String.format("[S:%d] ", req.getSeqNo()) +
							"requestComplete fail", e);
				} 
			}
		}
	}

	
}
