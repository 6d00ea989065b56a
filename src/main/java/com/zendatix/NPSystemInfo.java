/*
 * Reports device facts such as OS release, model, screen metrics, CPU, memory, storage,
 * identifiers and network type, read from Android services or from /proc and /sys files. Init
 * stores the Activity in a static field and creates one shared instance. Every method that uses
 * that Activity depends on Init having run first, and getInstance returns null until then. I/O
 * failures while reading the system files are printed, and the method returns its default value.
 */
package com.zendatix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

public class NPSystemInfo {
	private static NPSystemInfo sInstance;
	private static Activity sActivity;
	
	/**
	 * Each call replaces the stored Activity, but the instance is created only on the first call.
	 */
	public static void Init(Activity activity)
	{
		sActivity = activity;
		if(sInstance == null)
		{
			sInstance = new NPSystemInfo();
		}
	}
	
	public static NPSystemInfo getInstance()
	{
		return sInstance;
	}
	
	public String getTermSoftVer()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	public String getTermHardVer()
	{
		return android.os.Build.MODEL;
	}
	
	public String getAppVersion()
	{
		String version = "";
		try {
			// The version stays an empty string if the package cannot be found.
			PackageInfo pi = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
	}
	
	public long getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public long getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public float getDensity()
	{
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	public String getSimProvider()
	{
		// getSimOperator gives the SIM operator's MCC+MNC code, and null is turned into an empty
		// string.
		TelephonyManager telephonyManager = (TelephonyManager)sActivity.getSystemService(Activity.TELEPHONY_SERVICE);   
		String imsi = telephonyManager.getSimOperator();
		if (null == imsi)
			imsi = "";
		return imsi;
	}
	
	/**
	 * Parses the first line of cpu0's maximum-frequency file as an int, and returns 0 when the
	 * file cannot be opened or read.
	 */
	public int getCPUHZ()
	{
		int ret = 0;
		String cpuInfoName = "max_freq";
		
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo"+"_"+cpuInfoName);
			br = new BufferedReader(fr);
			
			String text = br.readLine();
			ret = Integer.parseInt(text.trim());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (br != null) {
				try {
					br.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns the value from the first line whose key is exactly Processor, or null when no such
	 * line exists or reading fails.
	 */
	public String getCPUType ()
	{
		String name = null;
		
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			
			String curCPUInfo = br.readLine();
			while(curCPUInfo != null)
			{
				if(curCPUInfo.contains(":"))
				{
					// Splitting on a colon plus whitespace with limit 2 keeps any later colons in
					// the value. For example, "Processor\t: ARMv7 rev 3" gives the key
					// "Processor\t", which trims to "Processor", and the value "ARMv7 rev 3".
					String []pair = curCPUInfo.split(":\\s+",2);
					if(pair[0].trim().equals("Processor"))
					{
						name = pair[1];
						break;
					}
				}
				
				curCPUInfo = br.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (br != null) {
				try {
					br.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		} 
		
		return name;
	}
	
	/**
	 * Uses the second whitespace-separated token of the first /proc/meminfo line. For example,
	 * "MemTotal: 2048000 kB" yields 2048000, in the unit that line states.
	 */
	public long getTotalMemory()
	{
		long ret = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr);
			
			String text = br.readLine();
			ret = Integer.valueOf(text.split("\\s+")[1]).intValue();
			Log.d("m3e", "******Total Memory: " + ret);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("m3e", "******Total Memory: " + ret);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("m3e", "******Total Memory: " + ret);
		} finally{
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (br != null) {
				try {
					br.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		
		return ret;
	}
	
	public long getAvailableMemory()
	{
		ActivityManager am = (ActivityManager)sActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, unlike the kB figure from getTotalMemory.
		return mi.availMem;
	}
	
	public long getSDCardFreeSize()
	{
        File esd = Environment.getExternalStorageDirectory();
        Log.d("ExternalStorageDirectory", esd.getPath());
        StatFs stat = new StatFs(esd.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        
        Log.d("getSDCardFreeSize", "" + (availableBlocks * blockSize) / 1024 / 1024);
        // Example: 262144 available blocks of 4096 bytes give 1073741824 bytes, and dividing by
        // 1024 twice gives 1024 MB.
        return (availableBlocks * blockSize) / 1024 / 1024; //MB
	}
	
	public long getRomFreeSize()
	{
        File dataDir = Environment.getDataDirectory();
        Log.d("DataDirectory", Environment.getDataDirectory().getPath());
        StatFs stat = new StatFs(dataDir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        
        Log.d("getRomFreeSize", "" + (availableBlocks * blockSize) / 1024 / 1024);
        // Uses the same formula as getSDCardFreeSize, applied to the data partition instead of
        // external storage.
        return (availableBlocks * blockSize) / 1024 / 1024; //MB
	}
	
	/**
	 * Counts entries in /sys/devices/system/cpu named cpu plus one digit, so cpu0 to cpu9 count
	 * while cpufreq or cpu10 do not. Any exception, including a null listing, leaves the result at
	 * 1.
	 */
	public int getCoresNum()
	{
		class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }
		
		int numCores = 1;
		   try {
		       //Get directory containing CPU info
		       File dir = new File("/sys/devices/system/cpu/");
		       //Filter to only list the devices we care about
		       File[] files = dir.listFiles(new CpuFilter());
		       //Return the number of cores (virtual CPU devices)
		       numCores = files.length;
		   } catch(Exception e) {
		       //Default to one core
		       numCores = 1;
		   }
		 return numCores;
	}
	
	public String getMyUUID()
	{  
		TelephonyManager tm = (TelephonyManager)sActivity.getSystemService(Activity.TELEPHONY_SERVICE);   
	    // Concatenating with an empty string turns a null value into the text "null", so hashCode
	    // below never sees null.
	    String tmDevice = "" + tm.getDeviceId();  
	    String tmSerial = "" + tm.getSimSerialNumber();  
	    String androidId = "" + android.provider.Settings.Secure.getString(sActivity.getContentResolver(),   
	                                                                           android.provider.Settings.Secure.ANDROID_ID);  
	    // The Android ID hash forms the high 64 bits. The device ID hash is shifted into the top
	    // half of the low 64 bits and OR'ed with the serial hash, which is widened with sign
	    // extension, so a negative serial hash sets every bit of that top half.
	    UUID deviceUuid = new UUID(androidId.hashCode(), (((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()));  
	    return deviceUuid.toString();  
	}
	
	public String getMacAddress()
	{
		WifiManager wifi = (WifiManager) sActivity.getSystemService(Context.WIFI_SERVICE); 
		 WifiInfo info = wifi.getConnectionInfo(); 
		 
		 String address = info.getMacAddress();
		 // A null MAC address is returned as an empty string.
		 if(null == address)
		 {
			 address = "";
		 }
		 return address;
	}

	/**
	 * Returns WIFI, 2G or 3G by connection type and mobile subtype. Any other mobile subtype, any
	 * other connection type or no active network gives an empty string.
	 */
	public String getNetworkType()
	{
		ConnectivityManager connectManager  = (ConnectivityManager)sActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		 NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		 if(null != networkInfo)
		 {
			 if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		     {
		    	 return "WIFI";
		     }
			 else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			 {
				 int subType = networkInfo.getSubtype();
				 if(subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_GPRS)
				 {
					 return "2G";
				 }
				 else if(subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_HSPA || subType == TelephonyManager.NETWORK_TYPE_HSUPA || subType == TelephonyManager.NETWORK_TYPE_UMTS)
				 {
					 return "3G";
				 }
			 }
		 }
		return "";
	}
}
