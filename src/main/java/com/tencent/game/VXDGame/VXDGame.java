/*
 * Runs the game's main Android activity. It loads the native libraries when the class loads and
 * sends first launches to an agreement screen. Otherwise it checks device support, storage and
 * memory, then initialises the platform SDK, helper services, FMOD audio and the native engine.
 * Public methods such as setInitEndFlag, setStartFlag, playVideo, installAPK and restartProcess
 * are the entry points for later steps: removing the logo, starting the 100 ms UIThreadUpdate
 * loop, controller input, cut-scenes and updates. Lifecycle callbacks forward to the SDK and FMOD,
 * and they return early when the base class reports a duplicate game activity.
 */
package com.tencent.game.VXDGame;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zendatix.NPLoginInterface;
import com.zendatix.NPSystemInfo;
import com.tencent.beacon.event.UserAction;
import com.tencent.game.VXDGame.pay.PayHelper;
import com.tencent.game.helper.EmbedWebView;
import com.tencent.game.helper.FileUtil;
import com.tencent.game.helper.SystemInfo;
import com.tencent.game.helper.Utils;
import com.tencent.game.helper.XLog;
import com.tencent.game.helper.m3eActivity;
import com.tencent.game.security.ApkIntegrity;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.fmod.FMODAudioDevice;

public class VXDGame extends m3eActivity
{
	static private final String LANG 			= "cpp";
	static private int platform 			= EPlatform.ePlatform_None.val();

	/**
	 * Singleton handle returned by getInstance. It is set near the end of the full CreateSuc
	 * setup. onDestroy clears it unless this instance is a duplicate activity, so a duplicate
	 * never wipes the live one.
	 */
	private static VXDGame mInstance = null;
	
	private static String S_LOGTAG = "VXDGame";
	/**
	 * Read from the launching intent's UpdateSo extra and passed to VXDGameHelperInit as 1 or 0.
	 */
	static boolean mUpdateSo = false;
	static boolean mLoadExternalSo = false;

    /**
     * Set only when both FMOD libraries loaded on a 32-bit ARM runtime; it gates creating
     * mFMODAudioDevice.
     */
    static boolean mEnableFmodJava = false;
    private FMODAudioDevice mFMODAudioDevice;

    private boolean hasPassMemoryCheck;
    private ImageView logoView;
    FrameLayout mLinearLayout = null;
    private VideoView mVideoView = null;
    private Button mSkipBtn = null;
    /**
     * True from the moment a video starts until playFinish; onPause reads it to end playback.
     */
    private boolean mIsPlayVideo = false;
    private long t1 = 0;
	
	/**
	 * tersafe is loaded outside any try, so its failure aborts class initialisation; each later
	 * load catches Error and degrades instead.
	 */
	static
	{
		System.loadLibrary("tersafe");

        // FMOD is loaded only on a 32-bit ARM runtime; a load error leaves the Java audio device
        // off rather than aborting.
        if (IsFmod32BitRuntime()) {
            try {
                System.loadLibrary("fmodex");
                System.loadLibrary("fmodevent");
                mEnableFmodJava = true;
            } catch (Error e) {
                mEnableFmodJava = false;
                e.printStackTrace();
            }
        }
		try
		{
			System.loadLibrary("MSDKSystem");
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
		try
		{
			System.loadLibrary("GameApp");
		}
		catch(Error e)
		{
			e.printStackTrace();
			// mLoadSoSucc comes from the base class; false here makes CreateSuc skip
			// setContentView, and CreateSuc also retries this load once.
			mLoadSoSucc = false;
		}
	}

    /**
     * Checks Build.CPU_ABI first and os.arch only when the ABI gives no answer. Any 64 rejects
     * before the arm test, so arm64-v8a gives false and armeabi-v7a gives true. x86 falls through
     * to os.arch and, finding no arm there, returns false.
     */
    private static boolean IsFmod32BitRuntime() {
        String abi = android.os.Build.CPU_ABI;
        if (abi != null) {
            abi = abi.toLowerCase();
            if (abi.indexOf("64") >= 0) {
                return false;
            }
            if (abi.indexOf("armeabi") >= 0 || abi.indexOf("arm") >= 0) {
                return true;
            }
        }

        String arch = System.getProperty("os.arch");
        if (arch != null) {
            arch = arch.toLowerCase();
            if (arch.indexOf("64") >= 0 || arch.indexOf("aarch64") >= 0) {
                return false;
            }
            if (arch.indexOf("arm") >= 0) {
                return true;
            }
        }

        return false;
    }
	
	/**
	 * Returns only 0 or 1. It gives 0 when the activity service or the top running task is
	 * unavailable, and 1 after logging that task's activity count.
	 */
	public int getActivityNum()
	{
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    if (am == null) {
	    	return 0;
	    }
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo==null || taskInfo.isEmpty()) {
			return 0;
		}
		
	    Log.v(S_LOGTAG, "numActivities:"+taskInfo.get(0).numActivities);
	    return 1;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus.
        if (hasFocus) {
            setImmersiveMode();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The agreement screen is shown when the stored flag is not above 0. In that pass the
		// activity skips native lifecycle and the process kill, launches FirstAgreeAct and
		// finishes itself. CreateSuc therefore runs only when the flag is already positive.
		if (CheckFirstScreenActivityShow()) {
			Log.d(S_LOGTAG, "onCreate first");
			// Must be set before finish so that onDestroy takes its early return and leaves the
			// process alive.
			mSkipKillProcessOnDestroy = true;
			setSkipNativeLifecycle(true);
			super.onCreate(savedInstanceState);
			ShowFirstScreenActivity();
			finish();
		} else {
			Log.d(S_LOGTAG, "onCreate first2");
			CreateSuc(savedInstanceState);
			setImmersiveMode();
		}
	}

    /**
     * IMMERSIVE_STICKY needs API 19, so older versions skip this call entirely.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
	
	private void ShowFirstScreenActivity() {
		 Intent intent = new Intent(this,FirstAgreeAct.class);
         startActivity(intent); 
	}
	
	/**
	 * Writing 0 makes CheckFirstScreenActivityShow return true again, so the next launch shows the
	 * agreement screen. commit writes synchronously, and any exception is only logged.
	 */
	public void ResetServiceAgrement() {
		try {
			Log.i(S_LOGTAG, "ResetServiceAgrement");
			SharedPreferences sharePreference = getSharedPreferences("playerprefs-first",MODE_PRIVATE);
			if (sharePreference != null) {
				sharePreference.edit().putInt("TencentServiceAgrement-native4", 0).commit();
			}
		} catch (Exception e) {
			Log.e(S_LOGTAG, e.toString());
		}
	}
	

	/**
	 * Returns true, meaning the agreement is shown, when the preferences are null or the stored
	 * value is 0 or less. A key that is absent reads as 0.
	 */
	private boolean CheckFirstScreenActivityShow() {
		SharedPreferences sharePreference = getSharedPreferences("playerprefs-first",MODE_PRIVATE);
		if(sharePreference!=null){
		     int serviceAgrement =sharePreference.getInt("TencentServiceAgrement-native4", 0);
		     if (serviceAgrement >0) {
				return false;
			 }
		}
		return true;
	}
	
	
	/**
	 * Sets up the game in a fixed order: system info, storage check, layout, base onCreate,
	 * install callback, then either an error dialog or the full SDK and native init. Every
	 * blocking dialog here cannot be cancelled and finishes the activity from its button.
	 */
	public void CreateSuc(Bundle savedInstanceState)
	{
		mKillProcess = false;

		NPSystemInfo.Init(this);
		SystemInfo.Init(this); 

		// Storage counts as short only when both the SD card and internal free sizes are below the
		// storage_limit resource; either one at or above it is enough. Example with limit 200: SD
		// 50 and ROM 300 passes, while SD 50 and ROM 100 fails.
		int storage_limit = this.getResources().getInteger(
				Utils.getResId("integer", "storage_limit"));
		if ((NPSystemInfo.getInstance().getSDCardFreeSize() < storage_limit)
				&& (NPSystemInfo.getInstance().getRomFreeSize() < storage_limit)){
			bIsSDCardEnough = false;
		}
		else{
			bIsSDCardEnough = true;
		}


		if(getActivityNum()>1) {
			this.setReduplicateGameActivity(true);
		}
		
		// The layout is inflated only when the native library loaded, and before the base onCreate
		// runs.
		if (mLoadSoSucc)
		{
			setContentView(Utils.getResId("layout","main"));
		}
		
		super.onCreate(savedInstanceState);
		// Handles an installer status intent that launched the activity; onNewIntent does the same
		// for later intents.
		handlePackageInstallerCallback(getIntent());
		setFullScreen();

		// Duplicate detection lives in the base class. A duplicate finishes here, and each later
		// lifecycle callback returns early for it.
		if (isReduplicateGameActivity()) {
			Log.d(S_LOGTAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			this.finish();
			return;
		}
		
		// bIsSupport is checked before storage, so an unsupported device sees only the can_not_run
		// dialog.
		if(!bIsSupport){
			Logger.d("called not bIsSupport~~~");	
			try{
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setCancelable(false);
				adb.setPositiveButton(Utils.getResId("string", "yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 finish();
					}
				});
				adb.setMessage(Utils.getResId("string", "can_not_run"));
				adb.show();
			} catch(Exception e) {
				Log.d(S_LOGTAG, "AlertDialog Show Failed");
			}
		} 
		else if(!bIsSDCardEnough){
			Logger.d("called not bIsSDCardEnough~~~");	
			try{
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setCancelable(false);
				adb.setPositiveButton(Utils.getResId("string", "yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 finish();
					}
				});
				adb.setMessage(Utils.getResId("string", "not_enough_SD"));
				adb.show();
			} catch(Exception e) {
				Log.d(S_LOGTAG, "AlertDialog Show Failed");
			}
		}
		else{
			Logger.d("called Success");	
			
			try {
				
				mUpdateSo = this.getIntent().getBooleanExtra("UpdateSo", false);
				Log.v(S_LOGTAG, "onCreate mUpdateSo:"+mUpdateSo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			NPLoginInterface.Init(this);

            // An integrity init failure is logged and startup continues.
            try {
                ApkIntegrity.getInstance().init(this);
            } catch (Exception e) {
                Log.e(S_LOGTAG, "ApkIntegrity init error: " + e.getMessage());
            }

			EmbedWebView.Init(this, mRootLayout);

            // The FMOD device is started here, and onStart skips its first call so the device is
            // not started twice.
            if (mEnableFmodJava) {
                mFMODAudioDevice = new FMODAudioDevice();
                mFMODAudioDevice.start();
            }

			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = getString(Utils.getResId("string", "qqAppId"));
			baseInfo.wxAppId = getString(Utils.getResId("string", "wxAppId"));		
			baseInfo.msdkKey = getString(Utils.getResId("string", "msdkKey"));
			baseInfo.offerId = getString(Utils.getResId("string", "offerId"));
			baseInfo.appVersionName = this.getVersionName();
			baseInfo.appVersionCode = this.getVersionCode();
			
			Logger.d("MSDKSensitive");
			MSDKSensitive.setCouldCollectSensitiveInfo(true);
			MSDKSensitive.setSensitiveInfo("{\"AndroidID\":\"xxx\", \"WiFiMacAddress\":\"xxx\", \"Imei\":\"xxx\"}");	
			
			// Platform init and permission failures are only printed; payment setup and
			// handleCallback below still run.
			try {
				WGPlatform.Initialized(this, baseInfo);
				WGPlatform.WGSetPermission(16777215);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				PayHelper.Initilize(this, getString(Utils.getResId("string","offerId")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			// Lets the SDK process the launch intent once it is initialised; onNewIntent repeats
			// this for later intents.
			WGPlatform.handleCallback(getIntent());
			
			boolean ret = false;
			
			int nUpdate = 0;
			if(mUpdateSo)
				nUpdate = 1;
			
			// Native init is tried twice: on an Error the GameApp library is loaded again and init
			// is retried. ret stays false only when both attempts fail, which leads to the
			// load_so_error dialog below.
			try
			{
				VXDGameHelperInit(this, nUpdate);
				ret = true;
			}
			catch(Error e)
			{
				try {
					System.loadLibrary("GameApp");
					VXDGameHelperInit(this, nUpdate);
					ret = true;
				} catch (Error e1) {
					mLoadSoSucc = false;
				}
			}
			
			NPSystemInfo.Init(this);
			
			
			WeGame.getInstance().handleCallback(getIntent());
			
			// Available memory from NPSystemInfo is divided by 1024 twice and compared with the
			// low_memory_warn resource. Below it, the low memory dialog appears and
			// passMemoryCheck stays false until the user accepts.
			long totalMemory = NPSystemInfo.getInstance().getAvailableMemory()/1024/1024;
			int memory_limit = this.getResources().getInteger(Utils.getResId("integer", "low_memory_warn"));
			if(totalMemory < memory_limit){
				showLowMemoryDialog();
				hasPassMemoryCheck = false;
			}else{
				hasPassMemoryCheck = true;
			}

			// Published before the load failure dialog, so getInstance returns this activity even
			// when ret is false.
			mInstance = this;
			
			if(!ret)
			{
				Log.d(S_LOGTAG, "called load so error~~~");
				try{
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setCancelable(false);
					adb.setPositiveButton(Utils.getResId("string", "yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					adb.setMessage(Utils.getResId("string", "load_so_error"));
					adb.show();
				} catch(Exception e) {
					Log.d(S_LOGTAG, "AlertDialog Show Failed");
				}
			}
		}
		
		XLog.time("VXDGame create end");
	}

	/**
	 * Has three paths. The agreement pass only runs the base teardown. A duplicate runs the base
	 * teardown but leaves mInstance and the process alone. The game activity also releases the
	 * wake lock, notifies the platform SDK and kills its own process.
	 */
	@Override
	protected void onDestroy()
	{
		if (mSkipKillProcessOnDestroy) {
			Log.d(S_LOGTAG, "VXDGame onDestroy~~~.Skip game destroy for first agreement activity.");
			super.onDestroy();
			return;
		}

		mKillProcess = true;
		if (!isReduplicateGameActivity()) {
			mInstance = null;
		}
		Log.d(S_LOGTAG, "VXDGame onDestroy~~~");
		XLog.v("m3e", "WGReportEvent: VXDGameEnd_" + mUpdateStep);
		super.onDestroy();

		if (isReduplicateGameActivity()) {
			Log.d(S_LOGTAG, "VXDGame onDestroy~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
		
		releaseWakeLock();
		hideNotification();
		mNotificationManager = null;
		WGPlatform.onDestory(this);
		if (mIsQmiVisiable)
		{
			setQmiVisiable(false);
		}
		Log.d(S_LOGTAG, "VXDGame kill process");
		// Runs after super.onDestroy, so the base teardown has finished first. Process death ends
		// every thread, including the UIThreadUpdate loop.
		android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(0);
	}

	@Override
	protected void onStart()
	{
		Log.d(S_LOGTAG, "VXDGame onStart~~~");
		super.onStart();

		if (isReduplicateGameActivity()) {
			Log.d(S_LOGTAG, "VXDGame onStart~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}

		// CreateSuc already starts the FMOD device, so only starts after the first one start it
		// again; onStop stops it each time.
		if(!mIsFirstStart){
			if (mFMODAudioDevice != null) {
				mFMODAudioDevice.start();
			}
		}
		mIsFirstStart = false;
	}

	@Override
	protected void onRestart()
	{
		Log.d(S_LOGTAG, "VXDGame onRestart~~~");
		super.onRestart();

		if (isReduplicateGameActivity()) {
			Log.d(S_LOGTAG, "VXDGame onRestart~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
	}

	@Override
	protected void onStop()
	{
		Log.d(S_LOGTAG, "VXDGame onStop~~~");
		super.onStop();

		if (isReduplicateGameActivity()) {
			Log.d(S_LOGTAG, "VXDGame onStop~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}

		XLog.v("m3e", "WGReportEvent: VXDGameStop_" + mUpdateStep);
		// Record upload runs on its own thread, off the main thread, and the thread is not joined.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				com.tencent.beacon.event.UserAction.doUploadRecords();
				
			}
		}).start();

		if (mFMODAudioDevice != null) {
			mFMODAudioDevice.stop();
		}
	}
	
	/**
	 * Handles a PackageInstaller status delivered as an intent extra. Integer.MIN_VALUE marks an
	 * intent with no status, which is ignored silently.
	 */
	private void handlePackageInstallerCallback(Intent intent) {
		if (intent == null) {
			return;
		}
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			// When user confirmation is needed, the nested intent is started only if it resolves
			// to an activity in another package. It is pinned to that resolved component, stripped
			// of every URI grant flag and given NEW_TASK, so starting it passes no URI access.
			// Intents that do not resolve or that target this package are logged and dropped.
			Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (confirmIntent != null) {
				ComponentName target = confirmIntent.resolveActivity(getPackageManager());
				if (target == null || getPackageName().equals(target.getPackageName())) {
					Log.e(S_LOGTAG, "package installer confirm activity not accepted: " + target);
					return;
				}
				confirmIntent.setComponent(target);
				confirmIntent.setFlags(confirmIntent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
				confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(confirmIntent);
				} catch (Exception e) {
					Log.e(S_LOGTAG, "start package installer confirm activity fail", e);
				}
			}
		} else if (status == PackageInstaller.STATUS_SUCCESS) {
			Log.i(S_LOGTAG, "installAPK package installer success");
		} else if (status != Integer.MIN_VALUE) {
			String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
			Log.e(S_LOGTAG, "installAPK package installer status=" + status + ", message=" + message);
		}
	}
	
	/**
	 * Each new intent goes to the installer status handler and then to both platform SDK callback
	 * paths, in that order.
	 */
	@Override
	public void onNewIntent (Intent intent)
	{
		Logger.d("called");	
		super.onNewIntent(intent);
		handlePackageInstallerCallback(intent);
		WGPlatform.handleCallback(intent);
		WeGame.getInstance().handleCallback(intent);
	}
	
	/**
	 * Every result is forwarded to the platform SDK after the base class has handled it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);		
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		XLog.d(S_LOGTAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		// Passes the new orientation to native code, then hides the navigation bar again.
		OnNativeSurfaceChanged(newConfig.orientation);
        hideBottomUIMenu();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bProcess = true;
		
		// Volume keys always go to the base class. With a matched controller, every other key up
		// goes to native code and is reported as handled; without one, it goes to the base class.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			bProcess = super.onKeyUp(keyCode, event);
		}
		else if (mMatchedInputID != 0)
		{
			NotifyKeyUp(mMatchedInputID, keyCode);
		}
		else
		{
			bProcess = super.onKeyUp(keyCode, event);
		}
		
		return bProcess;
	}
	/**
	 * Target of the delayed message from restartProcess: it finishes the activity, then kills the
	 * process.
	 */
	Handler mKillHandler = new Handler()
	{  
        public void handleMessage(Message msg) {  
        	Log.v(S_LOGTAG, "VXDGame finish, mypid:"+android.os.Process.myPid());
    		VXDGame.this.finish();
    		// 杀死该应用进程  
            android.os.Process.killProcess(android.os.Process.myPid());  
              
            System.exit(0);  
        }  
	};

    /**
     * Runs on the thread that created the activity and builds the video overlay on mRootLayout: a
     * black full-size frame, a centred VideoView and a skip button at bottom right.
     */
    Handler mPlayHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            String videoPath = (String) msg.obj;
            Log.d(S_LOGTAG, "handleMessage videoPath:" + videoPath);
            mLinearLayout = new FrameLayout(VXDGame.this);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mLinearLayout.setBackgroundColor(Color.BLACK);
            mRootLayout.addView(mLinearLayout, rootParams);
            mVideoView = new VideoView(VXDGame.this);
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoParams.gravity = Gravity.CENTER;
            mLinearLayout.addView(mVideoView, videoParams);
            FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            skipParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mSkipBtn = new Button(VXDGame.this);
            mSkipBtn.setBackgroundResource(Utils.getResId("drawable", "bg_skipbtn"));
            mLinearLayout.addView(mSkipBtn, skipParams);
            // Skip, normal completion and errors all go through playFinish, which removes the
            // overlay; errors pass -1.
            mSkipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playFinish(0);
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playFinish(0);
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playFinish(-1);
                    // Returning false lets MediaPlayer also call the completion listener, so
                    // playFinish can run twice. Its null check on mLinearLayout makes the second
                    // call only restore the views.
                    return false;
                }
            });
            // The GL surface and text field stay hidden while the video plays, and playFinish
            // shows them again.
            mGLView.setVisibility(View.INVISIBLE);
            mEditText.setVisibility(View.INVISIBLE);
            videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
            File videoFile = new File(videoPath);
            // The file is checked again because it can disappear between playVideo and this
            // handler; a missing file ends playback at once with -1.
            if (videoFile.exists()) {
                mVideoView.setVideoPath(videoPath);
                mVideoView.start();
                mIsPlayVideo = true;
            } else {
                playFinish(-1);
            }
        }
    };
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bConsume = true;
		int iLastKey = mLastKey;
		// mLastKey is updated before any branch, so the previous key is available for the
		// controller test below.
		mLastKey = keyCode;
		
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			bConsume = super.onKeyDown(keyCode, event);
			return bConsume;
		}
		else if (mMatchedInputID != 0)
		{
			// With a matched controller, every key goes to native code. The method returns
			// consumed when the previous key code was 100 or the current one is not 4; otherwise
			// it falls through to the checks below.
			NotifyKeyDown(mMatchedInputID, keyCode);
			
			if(iLastKey == 100 || keyCode != 4)
			{
				return bConsume;
			}
		}
		
		// Back first closes an open embedded web view, and only when none is shown does it ask to
		// quit. Any other key is returned unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(EmbedWebView.webviewWasShow()){
				EmbedWebView.hideViewByBackKey();
			}
			else
			{
				AlertDialog.Builder adb = new AlertDialog.Builder(VXDGame.this);
				adb.setPositiveButton(Utils.getResId("string", "yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();						
					}
				});
				adb.setNegativeButton(Utils.getResId("string", "no"), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	hideBottomUIMenu();
		            }
		        });
				try {
					// setOnDismissListener needs API 17; on older versions only the no button
					// hides the navigation bar again.
					if (android.os.Build.VERSION.SDK_INT >= 17) {
						adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								hideBottomUIMenu();
							}
						});						
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				adb.setTitle(Utils.getResId("string", "quit_prompt"));
				try {
					adb.show();
                    // Hides the navigation bar again right after the dialog appears.
                    hideBottomUIMenu();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			bConsume = false;
		}
		
		return bConsume;
	}
	/**
	 * Opens location settings and falls back to the general settings screen when no activity
	 * handles that action. A second failure is only printed.
	 */
	public void jumpToSetting(){
		Log.d(S_LOGTAG, "jumpToSetting()");	
		Intent intent = new Intent();  
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        try {  
            startActivity(intent);  
        }catch(ActivityNotFoundException ex) {  
            intent.setAction(Settings.ACTION_SETTINGS);  
            try {  
                startActivity(intent);  
            } catch (Exception e) {  
            	e.printStackTrace();
            }                      
        }
		
	}
	/**
	 * Hands the URL to whichever app handles ACTION_VIEW, in a new task. A missing handler is only
	 * printed.
	 */
	public void openWebView(String Url){
		Log.d(S_LOGTAG, "openWebView()");	
		Uri content_url = Uri.parse(Url); 
		Intent intent = new Intent(Intent.ACTION_VIEW, content_url); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        
        try {
        	startActivity(intent);
        } catch(ActivityNotFoundException ex)
		{
        	ex.printStackTrace();
        }
        
	}
	
	public void SetXGPushAccount(String strAccount){
	}

    /**
     * Cleared after the first onStart, so only later starts restart FMOD.
     */
    private boolean mIsFirstStart = true;
    private NotificationManager mNotificationManager = null;
    private boolean mNotifyShow = false;
    private boolean mKillProcess = true;
    /**
     * Set only in the agreement pass of onCreate; it makes onDestroy skip all game teardown and
     * the process kill.
     */
    private boolean mSkipKillProcessOnDestroy = false;
    /**
     * Last value from setUpdateStep, included in the stop and end log events.
     */
    private int mUpdateStep = 0;
    /**
     * Non-zero controller id from InputMatch; while it is set, key events go to native code
     * instead of the normal handling.
     */
    private int mMatchedInputID = 0;
    /**
     * Previous key code seen by onKeyDown, or -1 before any key.
     */
    private int mLastKey = -1;
    private boolean mIsQmiVisiable = false;

    @Override
    protected void onPause()
    {
        Log.d(S_LOGTAG, "VXDGame onPause~~~");
        super.onPause();

        if (isReduplicateGameActivity()) {
            Log.d(S_LOGTAG, "VXDGame onPause~~~.Reduplicate game activity was detected.Return immediately.");
            return;
        }

        // Pausing ends a playing video outright, so the game view is already restored on resume.
        if (mIsPlayVideo) {
            playFinish(0);
        }
    }

    @Override
    protected void onResume()
    {
        Log.d(S_LOGTAG, "VXDGame onResume~~~");
        super.onResume();

        if (isReduplicateGameActivity()) {
            Log.d(S_LOGTAG, "VXDGame onResume~~~.Reduplicate game activity was detected.Return immediately.");
            return;
        }

        // Re-applies the hidden bars and the cutout and fullscreen settings on every resume.
        WGPlatform.onResume();
        hideBottomUIMenu();
        setFullScreen();
    }

    /**
     * Looks up the video by base name only, in the cache directory, replacing any extension with
     * .mp4. For example, /data/intro.bik becomes VXDApp's user directory for
     * /Library/Caches/Video/ followed by intro.mp4. A name whose only dot is at index 0, such as
     * .intro, is kept whole. Returns 0 when queued, -1 for an empty path or missing file, and -2
     * when the handler refuses the message.
     */
    public int playVideo(String videoPath)
    {
        int ret = -1;
        Log.d(S_LOGTAG, "playVideo(" + videoPath + ")");
        if( (videoPath != null) && (videoPath.length() != 0) )
        {
            int index = videoPath.lastIndexOf("/");
            String videoFileName = "";
            if( 0 <= index )
            {
                videoFileName = videoPath.substring(index + 1);
            }
            else
            {
                videoFileName = videoPath;
            }

            index = videoFileName.lastIndexOf(".");
            String videoName = "";
            if( 0 < index )
            {
                videoName = videoFileName.substring(0, index);
            }
            else
            {
                videoName = videoFileName;
            }

            String videoMCMPath = VXDApp.self().getUserDirectory("/Library/Caches/Video/") + videoName + ".mp4";

            File f = new File(videoMCMPath);

            if( false == f.exists() )
            {
                Log.d(S_LOGTAG, "playVideo, file not exists");
                ret = -1;
            }
            else
            {
                Log.d(S_LOGTAG, "playVideo, in sdcard");
                Message msg = this.mPlayHandler.obtainMessage();
                msg.obj = videoMCMPath;
                // A zero delay still goes through the message queue, so the view work runs later
                // on the handler's thread and not inside this call.
                boolean res = this.mPlayHandler.sendMessageDelayed(msg, 0);
                if( res )
                {
                    Log.d(S_LOGTAG, "playVideo, succ");
                    ret = 0;
                }
                else
                {
                    Log.d(S_LOGTAG, "playVideo, not add to handler");
                    ret = -2;
                }
            }
        }
        else
        {
            Log.d(S_LOGTAG, "playVideo, path is empty");
        }
        return ret;
    }

    /**
     * Can be called more than once. The overlay is removed only if present, while visibility, the
     * GL view's playFinish and the flag are reset each time.
     */
    private void playFinish(int timeCost) {
        if( null != this.mLinearLayout ) {
            this.mLinearLayout.removeAllViews();
            this.mRootLayout.removeView(this.mLinearLayout);
            this.mVideoView = null;
            this.mLinearLayout = null;
            this.mSkipBtn = null;
        }
        this.mGLView.setVisibility(View.VISIBLE);
        this.mEditText.setVisibility(View.VISIBLE);
        this.mGLView.playFinish();
        mIsPlayVideo = false;
    }

    /**
     * A file Uri, used only by the view intent install path below API 21.
     */
    private Uri getInstallApkUri(File apkFile) {
        return Uri.fromFile(apkFile);
    }

    /**
     * Sends the user to the screen that allows installs from this app and reports -5. No install
     * starts, so a later installAPK call is needed once permission is granted.
     */
    private int openInstallSourceSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(settingsIntent);
        } catch (Exception e) {
            Log.e(S_LOGTAG, "open unknown app sources settings fail", e);
        }
        return -5;
    }

    /**
     * Streams the APK into a full-install session in 64 KB chunks, fsyncs and closes the streams,
     * then commits with a PendingIntent that opens InstallResultActivity. The session id is the
     * request code, so each session gets its own PendingIntent. Returns 0 once committed, before
     * the install finishes; any exception abandons the session and returns -6.
     */
    private int installAPKByPackageInstaller(File f) {
        PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
        PackageInstaller.Session session = null;
        InputStream input = null;
        OutputStream output = null;
        int sessionId = -1;
        try {
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(getPackageName());
            sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            input = new FileInputStream(f);
            output = session.openWrite(f.getName(), 0, f.length());
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            session.fsync(output);
            output.close();
            // Streams are set to null after closing so the finally block does not close them a
            // second time.
            output = null;
            input.close();
            input = null;
            Intent result = new Intent(this, InstallResultActivity.class);
            result.setAction(getPackageName() + ".ACTION_INSTALL_COMMIT");
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent sender = PendingIntent.getActivity(this, sessionId, result, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(sender.getIntentSender());
            return 0;
        } catch (Exception e) {
            Log.e(S_LOGTAG, "installAPK package installer fail, path=" + f.getAbsolutePath(), e);
            // An opened session is abandoned through its object; if only the id exists, the
            // installer abandons it by id.
            if (session != null) {
                session.abandon();
            } else if (sessionId != -1) {
                packageInstaller.abandonSession(sessionId);
            }
            return -6;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e(S_LOGTAG, "close package install output stream fail", e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(S_LOGTAG, "close package install input stream fail", e);
                }
            }
            // Closes this process's handle to the session after commit or abandon.
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Path below API 21: hands a file Uri with the APK MIME type to an installer activity. -3
     * means no handler and -4 any other start failure.
     */
    private int installAPKByViewIntent(File f) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(getInstallApkUri(f), "application/vnd.android.package-archive");
        try {
            startActivity(i);
            return 0;
        } catch (ActivityNotFoundException e) {
            Log.e(S_LOGTAG, "installAPK activity not found, path=" + f.getAbsolutePath(), e);
            return -3;
        } catch (Exception e) {
            Log.e(S_LOGTAG, "installAPK view intent fail, path=" + f.getAbsolutePath(), e);
            return -4;
        }
    }

    /**
     * Returns -1 for an empty path or a path that is not a regular file, and -5 when API 26 or
     * later lacks install permission and settings were opened. Otherwise it returns the session
     * installer's result on API 21 and up, or the view intent's result below that.
     */
    private int installAPKInternal(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return -1;
        }
        File f = new File(filePath);
        if (f.exists() == false || f.isFile() == false) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls() == false) {
            return openInstallSourceSettings();
        }
        return Build.VERSION.SDK_INT >= 21 ? installAPKByPackageInstaller(f) : installAPKByViewIntent(f);
    }

    /**
     * Runs the install on the main thread. Called from there, it returns the real code. From
     * another thread it posts the work and returns 0 at once, so that caller never sees a failure
     * code.
     */
    public int installAPK(final String filePath) {
        if (Thread.currentThread() == getMainLooper().getThread()) {
            return installAPKInternal(filePath);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                installAPKInternal(filePath);
            }
        });
        return 0;
    }

    /**
     * Uploads records on a background thread and starts LoadingAct with CLEAR_TOP, carrying the so
     * path as SOFilePath. One second later, mKillHandler finishes this activity and kills the
     * process.
     */
    public void restartProcess(String soPath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                UserAction.doUploadRecords();
            }
        }).start();
        Intent mStartActivity = new Intent(this, LoadingAct.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.putExtra("SOFilePath",soPath);
        Log.v(S_LOGTAG, "restartProcess, startactivity");
        startActivity(mStartActivity);

        mKillHandler.sendEmptyMessageDelayed(0, 1000); 
    }
    public static int copyFile(String oldPath, String newPath) { 
    	return FileUtil.copyFile(oldPath, newPath);
    } 
    
    public int copyAssetsFile(String ifsFileName, String filePath)
    {
    	return FileUtil.copyAssetFileToSD(VXDGame.this, ifsFileName, filePath);
    }

    /**
     * Removes the launch logo on the UI thread and starts the repeating UIThreadUpdate loop. Each
     * call posts another chain of mRunnable, so two calls would run the update twice per tick.
     */
    public void setInitEndFlag(){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			logoView = (ImageView)findViewById(Utils.getResId("id", "imageView"));
    			logoView.setVisibility(View.GONE);
    			mRootLayout.removeView(logoView);
    	    }
    	});
    	
    	this.RunMainThreadProxy();
    }
    
    /**
     * Asks native code to match a controller, so the native library must already be loaded.
     */
    public void setStartFlag(){
    	this.InitInput();
    }
    
    /**
     * In KB from the base class's getTotalMemoryKB, the same unit as getAvailableMemory.
     */
    public long getTotalMemory(){
    	return VXDGame.this.getTotalMemoryKB();
    }
    /**
     * availMem is in bytes, so dividing by 1024 gives KB: 2,147,483,648 bytes reports 2,097,152.
     */
    public long getAvailableMemory(){
    	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);    	
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(mi);
    	return mi.availMem/1024;
    }
    
    /**
     * Finds this app's process by package name and returns its total private dirty memory in KB.
     * Returns 0 when no process matches or no memory info comes back.
     */
    public long getCurProcessMemory(){
    	long total_memory = 0;
    	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);   
    	List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();    	
    	for(ActivityManager.RunningAppProcessInfo info:procInfo){
    		if(info.processName.equals(VXDGame.this.getPackageName())){
    			int pids[] = new int[1];
    	        pids[0] = info.pid;
    	        Debug.MemoryInfo self_mi[] = am.getProcessMemoryInfo(pids);  
    	        if(self_mi!=null){
    	        	total_memory = self_mi[0].getTotalPrivateDirty();
    	        	break;
    	        }
    		}
    	}

    	return total_memory;
    }
    
    public void saveStringValueSP(String key, String value){
    	Log.d(S_LOGTAG, "saveStringValueSP, key: " + key + ", value:" + value);
    	// Values go into a private preferences file named after the package plus setting. commit
    	// writes synchronously, and both key and value are logged.
    	SharedPreferences sp  = VXDGame.this.getSharedPreferences(this.getPackageName()+"setting", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    public String getStringValueSP(String key){
    	// A missing key returns an empty string, not null.
    	String value =  VXDGame.this.getSharedPreferences(this.getPackageName()+"setting", Context.MODE_PRIVATE).getString(key, "");
    	Log.d(S_LOGTAG, "getStringValueSP, key: " + key + ", value:" + value);
    	return value;
    }
    
    /**
     * Type 0 measures internal data storage; any other value measures external storage, or gives 0
     * when it is not mounted.
     */
    public long getStorageCapacity(int type){
    	long size = 0;
    	if(type == 0){
    		File path = Environment.getDataDirectory(); 
    		size = this.getCapacityFromFile(path.getPath());
    	}else{
    		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){ 
    			String rootPath = Environment.getExternalStorageDirectory().getPath(); 
    			size = this.getCapacityFromFile(rootPath);
    		} 
    	}
    	return  size;
    }
    
    /**
     * Usable bytes with 4 blocks held back: available blocks minus 4, clamped at 0, times the
     * block size. For example, 1000 blocks of 4096 bytes gives 996 times 4096, which is 4,079,616,
     * and 3 blocks gives 0. Any Throwable, such as a bad path, also gives 0.
     */
    public long getCapacityFromFile(String filePath){
    	long blocks = 0;
    	long blockSize = 0;
    	long rBlocks = 4; 
    	File path = new File(filePath);
    	try{ 
    		StatFs stat = new StatFs(path.getPath()); 
    		blockSize = stat.getBlockSize();
    		blocks = stat.getAvailableBlocks();
    		rBlocks = blocks - rBlocks;
    		blocks = rBlocks>=0 ? rBlocks : 0;
    		rBlocks = blocks*blockSize;

    	} catch(Throwable e) { 
    		Log.w("m3e", e); 
    		rBlocks = 0; 
    	}
    	return rBlocks;
    }
    
    /**
     * Returns 2 for connected Wi-Fi, 1 for connected mobile and -1 otherwise. Wi-Fi is checked
     * first, so both connected gives 2.
     */
    public int getCurrentNetType(){
    	ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo network1 = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo network2 = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if (network1 != null && network1.getState() == NetworkInfo.State.CONNECTED) {
    		return 2;
    	}
    	else if(network2 != null && network2.getState() == NetworkInfo.State.CONNECTED){
    		return 1;
    	}
    	else{
    		return -1;
    	}
    }
    
    /**
     * The dialog cannot be cancelled: yes marks the memory check as passed and no finishes the
     * activity. If showing it fails, even from running out of memory, the failure is only printed
     * and the check stays failed.
     */
    public void showLowMemoryDialog(){
    	AlertDialog.Builder adb = new AlertDialog.Builder(VXDGame.this);
		adb.setCancelable(false);
		adb.setPositiveButton(Utils.getResId("string", "yes"),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hasPassMemoryCheck = true;
			}
		});
		adb.setNegativeButton(Utils.getResId("string", "no"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
		adb.setTitle(Utils.getResId("string", "no_memory"));
		try{
			adb.show();
		}catch(Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Created on the first acquire and reused afterwards; mHasLock records whether a release is
     * due.
     */
    PowerManager.WakeLock m_wklk;
    boolean mHasLock = false;
    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, until releaseWakeLock, which onDestroy
     * also calls.
     */
    public void acquirWakeLock()
    {
    	if (m_wklk != null) {
    		m_wklk.acquire();
    		mHasLock = true;
    		return ;
    	}
    	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    	m_wklk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
    	m_wklk.acquire();
    	mHasLock = true;
    }
    
    public void releaseWakeLock()
    {
    	// Releases only when a lock exists and is marked held, so a second call does nothing.
    	if(m_wklk != null && mHasLock) {
    		m_wklk.release();
    		mHasLock = false;
    	}
    }	
    
    public boolean passMemoryCheck(){
    	return hasPassMemoryCheck;
    }
    
    /**
     * Density of the default display in dots per inch, read from its metrics.
     */
    public int getDeviceDPI(){
    	DisplayMetrics md = new DisplayMetrics();
    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(md);
    	
    	return md.densityDpi;
    }
	
	public static long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
	
	private void showNotification(int icon, String content)
	{
	}

	private void hideNotification()
	{
	}
	
	private String getIFSInApk()
	{
		return FileUtil.getIFSInAssets(this,".ifs");
	}
	
	private boolean checkIFSinApk(String ifsName)
	{		
		return FileUtil.checkIFSinApk(this, ifsName);
	}
	
	private String getApkPath()
	{
		return getPackageCodePath();
	}
	
	private String getSignMd5()
	{
		String md5 = FileUtil.getMD5(this);
		XLog.v("m3e", md5);
		
		return md5;
	}
	/**
	 * True only when the file decodes into a bitmap; a null decode, an exception or running out of
	 * memory all give false. The decoded bitmap is not kept.
	 */
	public static boolean parsePicFile(String filePath) {
		boolean result = false;
		try {
			
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			if (bm != null) {
				result = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return result;
	}	
	
	private int checkApkFile(String strFile) {
		return FileUtil.isApkFileBroken(this, strFile);
	}

	
	/**
	 * Implemented in native code; calling any of these before their library has loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native int  InputMatch(String p0);

	public static native void NotifyKeyDown(int inputId, int keyCode);

	public static native void NotifyKeyUp(int inputId, int keyCode);
	
	public static native void OnNativeSurfaceChanged(int newOrientation);
	
	public static native void OnXgCustomCommand(String command);

    /**
     * Called from CreateSuc with this activity and 1 or 0 for the update flag.
     */
    public static native void VXDGameHelperInit(Object paramObject, int updateSo);
    /**
     * Called from mRunnable every s_loop_time ms, with that interval as the argument.
     */
    public static native void UIThreadUpdate(int loopTime);
    
    public void setUpdateStep(int step)
    {
    	mUpdateStep = step;
    	XLog.v("m3e", "setUpdateStep:" + step);
    }
    
	public void setQmiVisiable(boolean visiable)
	{
		Log.i(S_LOGTAG, "setQmiVisiable:"+visiable);
		if(visiable)
		{
			mIsQmiVisiable = true;
		}
		else
		{
			mIsQmiVisiable = false;
		}
	}
	
    /**
     * Stores the id only when it is non-zero, so a failed match leaves any earlier match in place.
     */
    private void InitInput() {
        int iDiviceMatchedID = InputMatch("BETOP");
        
        if (iDiviceMatchedID != 0) {                          
        	mMatchedInputID = iDiviceMatchedID;
        }
    }
    
    private String getAPN() {
    	String apn = Utils.getDefaultAPN(this);
    	Log.v("m3e", "apn:"+apn);
    	return apn;
    }

    /**
     * Returns the text "null" when there is no id and "exception" when it can't be read (an Error,
     * or no permission), never a Java null.
     */
    private String getDeviceId_2() {
    	final String methodName = "getDeviceId: ";
    	try {
        	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
        	String deviceId = tm.getDeviceId();
        	if(deviceId == null){
        		Log.v("m3e", methodName+"null");
        		deviceId = "null";
        	}
        	else{
        	    Log.v("m3e", methodName+deviceId);
        	}
        	return deviceId;
		} catch (Error | SecurityException e) {
			e.printStackTrace();
			return "exception";
		}
	}    
    
	private void XGSetNotification(String title, String content, int nSeconds)
	{
	}
	
	private void XGClearNotifications()
	{
	}
	
	private void XGNotifyTest()
	{
	}

	private void RunMainThreadProxy()
	{
		// Starts the loop after one interval; mRunnable then reposts itself.
		mHandler.postDelayed(mRunnable, s_loop_time);
	}
	
	/**
	 * Null before CreateSuc finishes its setup and after the game activity is destroyed.
	 */
	public static VXDGame getInstance()
	{
		return mInstance;
	}
	
	public void JavaGc()
	{
		Log.v("VXDGame", "start gc");
		System.gc();
	}
	
	
	/**
	 * Interval in milliseconds for the first post and every repost of the update loop, and also
	 * passed to native code as the loop time.
	 */
	static int s_loop_time = 100;
    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread through mHandler. Once started it reposts itself every s_loop_time
     * ms, and nothing here stops it, so it lasts until the process is killed.
     */
    private Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
        	UIThreadUpdate(s_loop_time);
            mHandler.postDelayed(this, s_loop_time);
        }
    };
    
    public boolean IsSupportQGameKit(){
    	return false;
    };
	
	public String getVersionName() {
		String versionName = "1.1.1.1";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}
		return versionName;
	}
		
	/**
	 * Falls back to 0 when the package cannot be found.
	 */
	public int getVersionCode() {
			int versionCode = 0;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
					
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}
		return versionCode;
	}

	private void setFullScreen () {
        // On API 28 and up the cutout mode field is set through reflection, so a failure to find
        // or set it is printed and the fullscreen flags below are still applied.
        if (Build.VERSION.SDK_INT >= 28) {
           try {
               WindowManager.LayoutParams lp = getWindow().getAttributes();
               // Allow drawing into the display cutout area
               lp.getClass().getField("layoutInDisplayCutoutMode").setInt(lp, 1);
               getWindow().setAttributes(lp);
           } catch (Exception e) {
               e.printStackTrace();
           }
        }

	    // The same flag set as setImmersiveMode but without its API 19 check; a failure when
	    // applying it is printed rather than thrown.
	    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

	    try {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
