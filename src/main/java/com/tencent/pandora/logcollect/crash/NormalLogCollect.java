/*
 * Appends each message as a line to a log file on external storage, named from a time string
 * supplied by FileHelper, and only when storage is mounted. Before each write, getSizeFile
 * measures the file; once it reaches the limit, that write deletes the file instead of appending,
 * so the message is dropped.
 */
package com.tencent.pandora.logcollect.crash;

import android.os.Environment;

import com.tencent.pandora.logcollect.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class NormalLogCollect {
	private static String FILE_NAME = ".log";
	
	private static String backs = "\r\n";
	/**
	 * Limit of 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	private static final long maxNum = 1024 * 1024 * 2;

	public static String  getFileName(){
		String fileName = "/normal"+FileHelper.getNormalTime()+FILE_NAME;
		return fileName;
	}
	
	public static void writeFile(String msg) {
		try {
			String fileName = NormalLogCollect.getFileName();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
					File file = new File(sdCardDir.getAbsolutePath() + fileName);
						
					// At or above the limit, this message is lost; the next call finds no file,
					// sizes it as 0, and mode "rw" creates it afresh.
					if(getSizeFile(file) >= maxNum){
						file.delete();
					}else{
						RandomAccessFile raFile = new RandomAccessFile(file, "rw");
						// Seeking to the current length makes the write an append rather than an
						// overwrite.
						raFile.seek(file.length());
						raFile.write(msg.getBytes("utf-8"));
						raFile.write(backs.getBytes());
						raFile.close();
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static long  getSizeFile(File file){
	    long fileLength = 0;
	    try {
		    FileInputStream fis = null;
		    try {
		        fis = new FileInputStream(file);
		        fileLength = fis.getChannel().size();      
		        fis.close();
		    } catch (FileNotFoundException e) {
		    	 e.printStackTrace();
		    } catch (IOException e) {
		    	 e.printStackTrace();
		    }
	    } catch (Exception e) {
	    	 e.printStackTrace();
	    }
	    // Stays 0 when the file is missing or cannot be read, so a new file counts as empty.
	    return fileLength;
	}
}
