/*
 * Holds process-wide SDK environment state in a lazily created singleton: the current activity,
 * game info, platform API objects and cached identifiers that other code reads. The app version,
 * device info, display density and manifest orientation getters all work from currentActivity,
 * which must be set before they are called. Most of them read gameInfo first and fall back to the
 * PackageManager. When the instance is created, it registers itself as the sensitive-info
 * observer, so flag changes are forwarded to Tencent.setIsPermissionGranted.
 */
package com.tencent.msdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sohotfix.MSDKHotfix;
import com.tencent.msdk.stat.DeviceInfo;
import com.tencent.msdk.tools.T;
import com.tencent.tauth.Tencent;

import java.util.Map;

public class MSDKEnv implements MSDKSensitiveInterface
{
	private static final String MSDK_VERSION = "3.3.23a";
	
	/** Singleton instances. */
    private volatile static MSDKEnv instance = null;
    
    public MsdkBaseInfo gameInfo = new MsdkBaseInfo();
    public Activity currentActivity = null;
    
    public Context application = null;
    public Tencent qqApi = null;
    public IWXAPI wxApi = null;
    public CocosAdapter cocosAdapter = null;
    
    /**
     * Volatile for the same double-checked pattern in getDeviceInfo. It is created lazily once an
     * activity is available.
     */
    private volatile DeviceInfo deviceInfo = null;
    
    static private boolean loadedSo = false;
    /**
     * Cached identifiers that stay empty until a lookup or an asynchronous callback fills them.
     */
    public String mQimei = "";
    public String mQimei36 = "";
    
    private String appVersion = "";
    
    private MSDKEnv()
    {
    }
    
    public Map<String, String> parseMiniParameters(final Intent intent)
    {
        return Tencent.parseMiniParameters(intent);
    }
    
    @Override
    public void setCouldCollectSensitiveInfo(boolean couldCollectSensitiveInfo) {
      Log.d("MSDK", "Tencent SetCouldCollectSensitiveInfo " + couldCollectSensitiveInfo);
      Tencent.setIsPermissionGranted(couldCollectSensitiveInfo);
    }

    @Override
    public void setSensitiveInfo(String string) {
      Log.d("MSDK", "MSDKEnv setSensitiveInfo is " + string);
    }
    /**
     * Singleton instances getter.
     * 
     * @return instance of Singleton
     */
    static public MSDKEnv getInstance()
    {
        if (instance == null) {
            synchronized (MSDKEnv.class) {
                // Observer registration and the first permission push run inside the lock, once,
                // so the current MSDKSensitive flag is applied before any caller gets the
                // instance.
                if (instance == null) {
                    instance = new MSDKEnv();
                    MSDKSensitive.RegistSensitiveObserver(instance);
                    instance.setCouldCollectSensitiveInfo(MSDKSensitive.getCouldCollectSensitiveInfo());
                }
            }
        }
        return instance;
    }

    public static void tryLoadSo() {
        if (!loadedSo) {
            Log.d("MSDK", "MSDK try to load libMSDKSystem.so");
            MSDKHotfix.getInstance().loadSo();
        } else {
            Log.d("MSDK", "libMSDKSystem.so have been loaded");
        }
    }

    /**
     * Joins the version name and code. Name "1.2" with code 15 gives "1.2.15", while a code of -1
     * (lookup failed) leaves just "1.2". An empty result is not kept, so the lookup repeats on the
     * next call.
     */
    public String getAppVersion()
    {
        if (appVersion == null || appVersion.isEmpty()) {
            int vc = getAppVersonCode();
            String vn = getAppName();
            if (vc >= 0) {
                vn += "." + vc;
            }
            appVersion = vn;
        }
        return appVersion;
    }

    public int getAppVersonCode()
    {
        // Prefers a non-negative gameInfo.appVersionCode. Otherwise it asks the PackageManager for
        // this package and keeps -1 if that throws, which includes the case where currentActivity
        // is null.
        int versionCode = -1;
        if (gameInfo != null && gameInfo.appVersionCode >= 0) {
            versionCode = gameInfo.appVersionCode;
        } else {
            PackageInfo info;
            try {
                info = currentActivity.getPackageManager().getPackageInfo(
                        currentActivity.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (Exception e) {
                MLog.w(e);
            }
        }
        return versionCode;
    }

    public String getAppName()
    {
        // A non-empty gameInfo.appVersionName wins. Otherwise the installed package's versionName
        // is read, with "" when the lookup throws.
        if (gameInfo != null && !gameInfo.appVersionName.isEmpty()) {
            return gameInfo.appVersionName;
        } else {
            PackageInfo info;
            String versionName = "";
            try {
                info = currentActivity.getPackageManager().getPackageInfo(
                        currentActivity.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                MLog.w(e);
            }
            return versionName;
        }
    }
    
	public DeviceInfo getDeviceInfo()
	{
        // Without an activity nothing can be built, so whatever was created earlier, possibly
        // null, is returned.
        if (currentActivity == null) {
            return deviceInfo;
        }
        if (deviceInfo == null) {
            synchronized (this) {
                if (deviceInfo == null)
                    deviceInfo = new DeviceInfo(currentActivity);
            }
        }
        return deviceInfo;
    }
    
    public String getMSDKVersion() {
      return this.MSDK_VERSION;
    }

    /**
     * Checks the in-memory value, then the "matId" setting. If both are empty, it starts an
     * asynchronous request and returns the current, still empty, value. A later call can then see
     * the result that onSuccess stored.
     */
    public String getQimei() {
        if (!T.ckIsEmpty(mQimei)) {
            return mQimei;
        }

        // 从缓存中取
        mQimei = SettingDBHelper.get("matId");

        if(!T.ckIsEmpty(mQimei)) {
            return mQimei;
        }

        // 尝试异步获取，mQimei 值会在回调中更新
        MSDKBeaconUtil.reqMatid(new MSDKBeaconUtil.MatIdCallback() {

            @Override
            public void onSuccess(String matId) {
                // Stored with no emptiness check, so any value the request reports replaces the
                // field.
                mQimei = matId;
            }

            @Override
            public void onTimeout() {
            }
        });
        return mQimei;
    }

    /**
     * 获取 qimei36
     */
    public String getQimei36() {
        // Unlike getQimei, there is no persisted fallback. The call returns the field as it
        // stands, which is empty unless an earlier callback has already run, and only a non-empty
        // callback value is kept.
        if (!T.ckIsEmpty(mQimei36)) {
            return mQimei36;
        }

        // 尝试异步获取，mQimei36 值会在回调中更新
        MSDKBeaconUtil.getQimei36(new MSDKBeaconUtil.MatIdCallback() {

            @Override
            public void onSuccess(String matId) {
                if (!T.ckIsEmpty(matId)) {
                    mQimei36 = matId;
                }
            }

            @Override
            public void onTimeout() {

            }
        });
        return mQimei36;
    }

    /**
     * 获取dpi
     */
    public float getScreenDpi() {
    	// Reads DisplayMetrics.density, the scale factor relative to a 160 dpi baseline; for
    	// example, 2.0 on a 320 dpi screen.
    	DisplayMetrics dm = currentActivity.getApplicationContext().getResources().getDisplayMetrics();
    	return dm.density;
    }
    
    
    /**
     * <p>获取AndroidManifest中配置的游戏横竖屏方向</p>
     * <p>0=未配置或其他方向, 1=竖屏, 2=横屏</p>
     * @return 0, 1 or 2
     */
    
    public int getScreenDirection()
    {    	
    	// Reads the orientation declared for the current activity's manifest entry. If the lookup
    	// throws, actInfo stays null and 0 is returned.
    	ActivityInfo actInfo = null;
    	try {
    		actInfo = currentActivity.getPackageManager().getActivityInfo(currentActivity.getComponentName(), PackageManager.GET_META_DATA);
    	} catch (Exception e) {
    		MLog.w(e);
    	}
    	
    	int direction = 0;
    	if(actInfo != null)
    	{
    		
    		// Each landscape variant maps to 2 and each portrait variant to 1. Values such as
    		// unspecified, sensor or behind fall through to 0.
    		if(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == actInfo.screenOrientation
    				|| ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == actInfo.screenOrientation
    				|| ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == actInfo.screenOrientation
    				|| ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == actInfo.screenOrientation
    				)
    			direction = 2;
    		else if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == actInfo.screenOrientation
        				|| ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == actInfo.screenOrientation
        				|| ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == actInfo.screenOrientation
        				|| ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT == actInfo.screenOrientation
        				)
    			direction = 1;
    		else
    			direction = 0;
    		
    	}		
    	return direction;
    }
    
    
}
