/*
 * Application subclass that keeps its own instance in a static field for self(). At startup it
 * sets ExternalSoPath to a library file under the app's data directory. It also holds path
 * prefixes that are appended to a base storage directory by getUserDirectory.
 */
package com.tencent.game.VXDGame;

import com.ace.gshell.AceApplication;

import java.io.File;

public class VXDApp extends AceApplication {
	public static final String prefix = "/Library/";
	
	public static final String M3E_FILE_PREFIX_DOWNLOAD  = "/download/";
	public static final String M3E_FILE_PREFIX_RES 	   = "/res/";
	public static final String M3E_FILE_PREFIX_SAVEDATA  = "/Documents/";
	public static final String M3E_FILE_PREFIX_VD_SAVEDATA  = "/Library/Documents/";
	public static final String M3E_FILE_PREFIX_TEMP      = "/tmp/";
	public static final String M3E_FILE_PREFIX_LIBRARY	= "/Library/";
	public static final String M3E_FILE_PREFIX_CACHES	= "/Library/Caches/";
	public static final String M3E_FILE_PREFIX_UPGRADE	= "/Library/Caches/Upgrade/";
	public static final String M3E_FILE_PREFIX_VIDEO    = "/Library/Caches/Video/";
	
	/**
	 * Stays empty until onCreate runs. LoadingAct deletes and then rewrites the file at this path.
	 */
	public static String ExternalSoPath = "";
	public static boolean LoadExternalSo = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// self() returns null if it is called before this line runs.
		mApp = this;
		
		ExternalSoPath = getApplicationInfo().dataDir + "/libGameApp.so";
	}

	
	public static VXDApp self() {
		return mApp;
	}
	
	private static VXDApp mApp;
	
	/**
	 * Uses the app-specific external files directory, or the internal files directory when
	 * getExternalFilesDir returns null. The parameter shadows the static prefix field, so with
	 * "/tmp/" the result is "<base dir>/tmp/".
	 */
	public String getUserDirectory( String prefix ) {
		String ret = "";
		File extFileDir = this.getExternalFilesDir(null);
		if ( extFileDir == null )
		{
			extFileDir = this.getFilesDir();
			ret = extFileDir.getAbsolutePath() + prefix;
		}
		else 
		{
			ret = extFileDir.getAbsolutePath() + prefix;
		}			
		return ret;
	}

}
