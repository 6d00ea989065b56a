/*
 * Loads the saved class-method data from the app's file area in a task and hands the result to a
 * Handler. The constructor stores the context and handler and sets taskType to 2. run builds a
 * message with what set to 7, reads the object from FileUtil.getPath(context) plus
 * Config.CLASS_METHOD_FILE_NAME, and sends it in obj, which may be null. If an Exception or
 * OutOfMemoryError is thrown before sendMessage, it is logged and no message is sent.
 */
package com.tencent.pandora.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pandora读取文件分线程任务
 */
public class ReadClassMethodTask extends TaskInfo
{
	//Activity的上下文
	private Context context;
	//取出obj放到handler
	private Handler handler;
	
	/**
	 * 构造函数
	 * @param context
	 * @param handler
	 */
	public ReadClassMethodTask(Context context,Handler handler)
	{
		taskType=2;
		this.context=context;
		this.handler=handler;
	}

	/**
	 *(非 Javadoc)
	 * @see com.tencent.pandora.business.TaskInfo#run()
	 */
	@Override
	public void run()
	{
		Logger.d("ReadClassMethodTask", "start run()");
		FileOutputStream stream = null;
		boolean isStreamOpen = false;
		ByteArrayOutputStream outStream = null;
		boolean isOutStreamOpen = false;
		try
		{
			Message msg=Message.obtain();
			if(msg==null)
			{
				Logger.d("ReadClassMethodTask", "run(),msg = null");
				msg=new Message();
			}
			// The receiving handler tells this result apart from other messages by what being 7.
			msg.what=7;
			
			//读了两次，如果两次读到的都为null则认为是null
		    Object mObj=null;
			// At most two reads are made: the loop stops at the first non-null result, so obj ends
			// up null only when both attempts return null.
			for(int i=0;i<2;i++)
			{
				mObj = FileUtil.readObjectFromFile(context,FileUtil.getPath(context)+Config.CLASS_METHOD_FILE_NAME);
				if(mObj==null)
				{
					continue;
				}else
				{
					break;
				}
			}
			// The receiver must handle a null obj, which means the file could not be read or held
			// nothing.
			msg.obj=mObj;
			this.handler.sendMessage(msg);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Logger.e("ReadClassMethodTask", e);
		} 
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			Logger.e("ReadClassMethodTask", "run() OutOfMemoryError-" + e.getMessage());
		}
		finally
		{
			Logger.d("ReadClassMethodTask", "run(),finally start");
			try
			{
				if (isStreamOpen)
				{
					stream.flush();
					stream.close();
				}
				else
				{
					Logger.w("ReadClassMethodTask", "run(),stream is null");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Logger.e("ReadClassMethodTask", "run(),IOException1-" + e.getMessage());
			}
			try
			{
				if(isOutStreamOpen)
				{
					outStream.close();
				}
				else
				{
					Logger.w("ReadClassMethodTask", "run(),outStream is null");
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
				Logger.e("ReadClassMethodTask", "run(),IOException2-" + e.getMessage());
			}
		}
	}
}
