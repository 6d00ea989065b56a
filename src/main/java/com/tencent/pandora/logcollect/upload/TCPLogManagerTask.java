package com.tencent.pandora.logcollect.upload;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.logcollect.util.CBaseParser;
import com.tencent.pandora.logcollect.util.FileHelper;
import com.tencent.pandora.logcollect.util.SDKLogReportModel;
import com.tencent.pandora.logcollect.util.SDKLogReportParser;
import com.tencent.pandora.logcollect.util.SDKManager;
import com.tencent.pandora.logcollect.util.SDKNetWorkUtil;
import com.tencent.pandora.logcollect.util.SDKNumberUtil;
import com.tencent.pandora.logcollect.util.TaskInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;

import com.tencent.pandora.pandora_push.Pushface;

/**
 * Task type 2 marks this as the TCP log-report task.
 */
public class TCPLogManagerTask extends TaskInfo{

	private SDKLogReportModel mSDKLogReportModel = null;
	private byte[] sendContent = null;
	private int retries = 1;
	/** The push server that takes the framed report; a run or test may point it at another server. */
	public static String host = "push-server.example";
	public static int port = 5692;
	public Message msg;

	public TCPLogManagerTask(SDKLogReportModel model){
		taskType = 2;
		mSDKLogReportModel = model;
	}
	/** A log line of the given type (1 developer log, 2 Lua exception) for the user that ExceptionalLogCollect.init set. */
	public TCPLogManagerTask(String content, int type){
		this(new SDKLogReportModel(type, ExceptionalLogCollect.strSdkVersions, ExceptionalLogCollect.strOpenids,
				ExceptionalLogCollect.strUserips, type, 0, content));
	}
	@Override
	public void run()
	{
		// Encodes, stores and sends the report when the network is up and a model is present.
		// Otherwise the task does nothing.
		if(SDKNetWorkUtil.getInstance().isNetworkConnected(SDKManager.getActivityContext())
				&& null != mSDKLogReportModel)
		{
			CBaseParser mCmdBaseModel = null;
			try {
				mCmdBaseModel = new SDKLogReportParser(1L, "10.0.0.108".getBytes("UTF-8"),1L,6L);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The encoded bytes are kept in sendContent for runInThread(). The model is also
			// written as JSON through FileHelper.setToCycle.
			sendContent = mCmdBaseModel.builder(mSDKLogReportModel);
			String str = JSON.toJSONString(mSDKLogReportModel);
			FileHelper.setToCycle(str);
			runInThread();
		}
	}

	// Sends the encoded report over TCP; true only if the server answers with ret 0.
	private boolean runInThread(){

		Socket socket = null;
		DataOutputStream out = null;
		InputStream is = null;
		try {
			socket = new Socket(host, port);
			if(!socket.isConnected() || socket.isClosed())
			{
				return false;
			}
			// A task whose run() skipped encoding has no payload, so it reports failure.
			if(sendContent == null)
			{
				return false;
			}
			out = new DataOutputStream(socket.getOutputStream());
			out.write(sendContent);
			out.flush();
			is = socket.getInputStream();
			// A missing frame, or one with an empty body, counts as failure.
			Pushface.CmdBase info = SDKNumberUtil.getReceivedCmdBase(is);
			if(info == null)
			{
				return false;
			}
			if(info.body != null && info.body.length != 0)
			{
				Pushface.CmdBaseResp resInfo = Pushface.CmdBaseResp.parseFrom(info.body);
				return resInfo.ret == 0L;
			}
			return false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Closes the output stream, then the input stream, then the socket. One IOException
			// stops the remaining closes.
			try {
				if(out != null)
				{
					out.close();
				}
				if(is != null)
				{
					is.close();
				}
				if(socket != null)
				{
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
