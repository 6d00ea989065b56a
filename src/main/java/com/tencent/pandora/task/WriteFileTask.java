/*
 * Writes one object to a given file path with Java serialization in a task, creating the parent
 * directory and the file when they are missing. The constructor stores the object and path and
 * sets taskType to 2. run wraps a FileOutputStream in an ObjectOutputStream, writes the object
 * followed by a null, flushes, and closes both streams in finally. Errors are logged, not thrown.
 */
package com.tencent.pandora.task;

import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.tool.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class WriteFileTask extends TaskInfo
{
	//要保存的object
	private Object mObj;
	//文件完全路径
	private String mFilePath;
	/**
	 * 构造函数
	 * @param obj
	 * @param filePath
	 */
	public WriteFileTask(Object obj,String filePath)
	{
		taskType=2;
		
		mFilePath = filePath;
		mObj = obj;
		
	}
	/**
	 *(非 Javadoc)
	 * @see com.tencent.pandora.business.TaskInfo#run()
	 */
	@Override
	public void run()
	{
		Logger.d("WriteFileTask", "run(),mFilePath = " + mFilePath);
		File file = new File(mFilePath);
		// This keeps everything up to and including the last '/', for example a/b/c.dat gives
		// a/b/.
		String path = mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
		File filePath = new File(path);
		FileOutputStream out = null;
		ObjectOutputStream objOut = null;
		try
		{

			if (!filePath.exists())
			{
				Logger.d("WriteFileTask", "run(),filePath doesn't exist");
				filePath.mkdirs();
			}

			if (!file.exists())
			{
				Logger.d("WriteFileTask", "run(),file doesn't exist");
				file.createNewFile();
			}

			out = new FileOutputStream(file);
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(mObj);
			// The trailing null means a reader's next readObject after the stored object returns
			// null.
			objOut.writeObject(null);
			objOut.flush();

		} 
		catch (IOException e)
		{
			Logger.e("WriteFileTask", "run(),IOException-" + e.getMessage());
		} 
		catch (Exception e) 
		{
			Logger.e("WriteFileTask", e);
		} 
		catch (OutOfMemoryError e)
		{
			Logger.e("WriteFileTask", "run(),OutOfMemoryError-" + e.getMessage());
		}
		finally
		{

			// objOut is closed before out so that its buffered bytes reach the file stream before
			// that stream is closed.
			if (objOut != null)
			{
				try
				{
					objOut.close();
				} catch (IOException e)
				{
					e.printStackTrace();
					Logger.e("WriteFileTask", "run(),IOException-" + e.getMessage());
				}
			}
			else
			{
				Logger.w("WriteFileTask", "run(),objOut is null");
			}
			if(out!=null)
			{
				try 
				{
					out.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					Logger.e("WriteFileTask", "run(),IOException-" + e.getMessage());
				}
			}
			else
			{
				Logger.w("WriteFileTask", "run(),out is null");
			}
		}
	}
}
