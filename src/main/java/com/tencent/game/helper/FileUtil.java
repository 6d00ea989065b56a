/*
 * Static helpers for copying files and assets, taking screenshots, finding packaged archive files
 * among the assets, and checking the app's signing certificate and APK archives. The methods are
 * independent and share no state. Most report their outcome as an int code or an empty string
 * instead of throwing; only transferFile lets exceptions propagate.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class FileUtil {
	/**
	 * Returns -1 when the source is missing, otherwise the copy time in milliseconds. Any existing
	 * destination is deleted first.
	 */
	public static long transferFile(String strPathSrc, String strPathDes) throws Exception {
		long lTime = 0;
		File fileInput = new File(strPathSrc);

		if (!fileInput.exists()) {
			return -1;
		}

		File fileOutput = new File(strPathDes);

		if (fileOutput.exists()) {
			fileOutput.delete();
		}

		long lStartTime = new Date().getTime();
		FileInputStream fIn = new FileInputStream(fileInput);
		FileOutputStream fOut = new FileOutputStream(fileOutput);
		FileChannel channelIn = fIn.getChannel();
		FileChannel channelOut = fOut.getChannel();
		try {

			while (channelIn.position() != channelIn.size()) {
				int length = 0;

				// The copy goes in chunks of at most 20971520 bytes. For example, a
				// 50,000,000-byte file is copied as 20971520, then 20971520, then 8056960 bytes.
				if ((channelIn.size() - channelIn.position()) < 20971520) {
					length = (int) (channelIn.size() - channelIn.position());
				} else
					length = 20971520;

				channelIn.transferTo(channelIn.position(), length, channelOut);
				// transferTo with an explicit position does not move the channel's own position,
				// so it is advanced by hand to end the loop.
				channelIn.position(channelIn.position() + length);
			}
			long lEndTime = new Date().getTime();
			lTime = lEndTime - lStartTime;
		} catch (Throwable e) {
			throw e;
		} finally {
			channelIn.close();
			channelOut.close();
			fIn.close();
			fOut.close();
		}
		return lTime;
	}

	/**
	 * Returns 0 when the copy succeeds or the destination already has the source's length, 1 when
	 * the source is missing, 2 for I/O errors and 3 for others.
	 */
	public static int copyFile(String strPathSrc, String strPathDes) {
		{
			File fileDest = new File(strPathDes);
			File fileSrc = new File(strPathSrc);
			// Matching length is the only check used to treat the destination as already copied.
			if (fileDest.exists()) {
				if (fileSrc.exists()) {
					if (fileDest.length() == fileSrc.length()) {
						return 0;
					}
					fileDest.delete();
				}
			}

			if (!fileSrc.exists()) {
				return 1;
			}
		}

		int bytesum = 0;
		int byteread = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(strPathSrc);
			if (oldfile.exists()) { // 文件存在时
				inStream = new FileInputStream(strPathSrc); // 读入原文件
				fs = new FileOutputStream(strPathDes);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
			} else {
				return 1;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return 2;
			}
		}
		return 0;
	}
	
	/**
	 * Crops the status bar off the decor view's drawing cache. For a 1080x1920 display with a
	 * frame top of 60, the result is 1080x1860, starting at y = 60.
	 */
	private static Bitmap takeScreenShot(Activity activity) {

		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap b1 = Bitmap.createBitmap(b, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();
		return b1;
	}
	
	private static Bitmap takeScreenShot(View view) {
		Log.v("VXDGame", "takeScreenShot");
		// The bitmap is always 960x540, whatever the view's size, so the view is drawn clipped or
		// padded to that area.
		Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private static void savePic(Bitmap b, String strFileName) {
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			if (fos != null) {
				// PNG is lossless, so the quality value 90 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the copy succeeds or the destination already has the asset's length, 1 for a
	 * null descriptor, 2 when the destination can't be opened and 3 for other failures.
	 */
	public static int copyAssetFileToSD(Context ct, String strSrcFileName, String strDesPath) {
		Log.v("VXDGame","copyAssetFileToSD, srcFileName: " + strSrcFileName + ", desPath:" + strDesPath);
		{
			AssetFileDescriptor fd;
			try {
				// openFd throws for assets stored compressed, so such an asset ends in 3 before
				// any copying.
				fd = ct.getAssets().openFd(strSrcFileName);
				if (fd == null) {
					return 1;
				}
				File fileDest = new File(strDesPath);
				if (fileDest.exists()) {
					if (fileDest.length() == fd.getLength()) {
						fd.close();
						return 0;
					} else {
						fileDest.delete();
					}
				}
				fd.close();
			} catch (Exception e) {
				return 3;
			}
		}
		try {
			OutputStream myOutput = new FileOutputStream(strDesPath);
			InputStream myInput = ct.getAssets().open(strSrcFileName);
			byte[] buffer = new byte[16 * 1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}

			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 2;
		} catch (IOException e) {
			return 3;
		}
		return 0;
	}

	public static void shoot(Activity a) {
		// Both overloads write to a fixed file name in the root of external storage, replacing any
		// earlier shot.
		String strFileName = Environment.getExternalStorageDirectory().getPath() + "/sceen.png";
		FileUtil.savePic(FileUtil.takeScreenShot(a), strFileName);
	}

	public static void shoot(View v) {
		String strFileName = Environment.getExternalStorageDirectory().getPath() + "/sceenf.png";
		FileUtil.savePic(FileUtil.takeScreenShot(v), strFileName);
	}
	
	/**
	 * Returns the root-level asset whose name ends with the given suffix and has the largest
	 * length, or "" if none match. A match that openFd can't open is taken without a size check,
	 * and a later larger match can replace it.
	 */
	public static String getIFSInAssets(Context ct, String strFileType) {
		String strIFSName = "";
		try {
			AssetManager am = ct.getAssets();
			String[] fileName = am.list("");

			AssetFileDescriptor af = null;
			XLog.v("m3e", "files:" + fileName.length);
			long lBigFileSize = 0;
			for( int i=0;i<fileName.length;i++){
				XLog.v("m3e", "files:" + fileName[i]);
				if (fileName[i].endsWith(strFileType)) {
					XLog.v("m3e", "files:" + fileName[i]);
					try {
						af = am.openFd(fileName[i]);
						if(lBigFileSize < af.getLength()){
							lBigFileSize = af.getLength();
							strIFSName = fileName[i];
						}
					} catch (IOException e) {
						e.printStackTrace();
						strIFSName = fileName[i];
					}
				}
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		XLog.v("m3e", "ifsFile:" + strIFSName);
		return strIFSName;
	}
	
	/**
	 * Returns true only if an asset with exactly this name exists at the asset root and openFd
	 * succeeds on it. An IOException makes the result false.
	 */
	public static boolean checkIFSinApk(Context ct, String strName) {
		boolean bFind=false;
		try {
			AssetManager am = ct.getAssets();
			String[] fileName = am.list("");

			for( int i=0;i<fileName.length;i++){
				if(fileName[i].compareTo(strName)==0){
					XLog.v("m3e", "files:" + fileName[i]);
					am.openFd(fileName[i]);
					bFind=true;
				}
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
			bFind=false;
		}

		return bFind;
	}
	
	/**
	 * Returns the MD5 of the last signing signature's char string as 32 uppercase hex digits, or
	 * "" when there are no signatures or a lookup fails.
	 */
	public static String getMD5(Context ct)
	{
		try {
			PackageInfo packinfo = ct.getPackageManager()
					.getPackageInfo(ct.getPackageName(),
							PackageManager.GET_SIGNATURES);
			if (packinfo != null) {
				Signature[] s = packinfo.signatures;
				if(s != null && s.length > 0){
					String sing = s[s.length - 1].toCharsString();
					MessageDigest localMessageDigest;
					localMessageDigest = MessageDigest.getInstance("MD5");

					localMessageDigest.update(sing.getBytes());
					byte[] arrayOfByte = localMessageDigest.digest();
					StringBuffer localStringBuffer = new StringBuffer();
					for (int i = 0; i < arrayOfByte.length; i++) 
					 {
					 // Adding 256 always gives three hex digits, and dropping the first one leaves
					 // a zero-padded pair. For example, byte 0x0A becomes 266, then "10a", then
					 // "0a".
					 localStringBuffer.append(Integer.toString(
					 (0xFF & arrayOfByte[i]) + 256, 16).substring(1));
					 }
					return localStringBuffer.toString().toUpperCase();
				}else{
					return "";
				}
				
			}
			else{
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns 2 for an empty or null path, 3 when the file is missing, 1 when the package manager
	 * can't parse it and 5 for other throwables. A parsable archive returns 0, and so does an
	 * OutOfMemoryError.
	 */
	public static int isApkFileBroken(Context ctx, String apkPath)
	{
		if(apkPath == null || apkPath.length() == 0)
		{
			XLog.v("ApkFileParser", "isApkFileBroken file path is null or length is 0");
			return 2;
		}
		File file = new File(apkPath);
		if(!file.exists())
		{
			XLog.v("ApkFileParser", "isApkFileBroken file no exit");
			return 3;
		}
		try
		{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);	
			if(info == null || info.applicationInfo == null)
			{
				XLog.v("ApkFileParser", "isApkFileBroken parser fail");
				return 1;
			}
			return 0;
		}catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			XLog.e("ApkFileParser", "isApkFileBroken OutOfMemoryError");
			return 0;
		}catch(Throwable e){
			e.printStackTrace();
			XLog.v("ApkFileParser", "isApkFileBroken Throwable");
			return 5;
		}
	}
}
