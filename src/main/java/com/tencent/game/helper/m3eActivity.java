/*
 * Hosts a GL surface view whose engine lives in native code: it forwards the activity lifecycle to
 * four native methods, copies accelerometer and gyroscope readings into fields, and reports
 * connectivity changes to the GL view as a code. The native path runs only while three gates hold:
 * bIsSupport (GLES 2.0 or higher), bIsSDCardEnough and the static mLoadSoSucc. Two subclass-set
 * flags, the duplicate-activity flag and the skip flag, make most callbacks return early. onCreate
 * already runs nativeInit, so the first onStart and onResume after it return early. Static helpers
 * read device facts from Build, sysfs and /proc, each with a fallback value when reading fails.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.game.VXDGame.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Subclasses must call setReduplicateGameActivity or setSkipNativeLifecycle before calling
 * super.onCreate, because onCreate reads both flags right after the platform call. The view
 * lookups find something only if a content view holding those ids was set before this onCreate
 * runs.
 */
public class m3eActivity extends Activity implements SensorEventListener  {

	public static String S_LOGTAG = "m3e";

	private Sensor mAccelerometer;
	private Sensor mGyroScope;
	private SensorManager mSensorManager;
	private Display mDisplay;

	/**
	 * mSensorTimeStamp holds the event's own timestamp and mCpuTimeStamp holds System.nanoTime()
	 * at receipt. Both are rewritten on every sensor event of either type.
	 */
	private long mCpuTimeStamp;
	private long mSensorTimeStamp;

	/**
	 * Accelerometer X and Y are remapped to the current screen rotation in onSensorChanged; Z is
	 * stored as received.
	 */
	private float mSensorX;
	private float mSensorY;
	private float mSensorZ;

	private float mGyroSensorX;
	private float mGyroSensorY;
	private float mGyroSensorZ;

	protected RelativeLayout mRootLayout;
	protected m3eGLSurfaceView mGLView;
	protected EditText mEditText;
	public Handler mHandler;

	/**
	 * These flags stay true only until the first onStart or onResume after creation. That first
	 * call returns before nativeStart or the GL resume.
	 */
	private boolean bFirstLaunchResume = true;
	private boolean bFirstLaunchStart = true;
	protected boolean bIsSupport = true;
	protected boolean bIsSDCardEnough = true;

	protected boolean bReduplicateGameActivity = false;
	protected boolean mSkipNativeLifecycle = false;

	protected boolean isReduplicateGameActivity(){
		return bReduplicateGameActivity;
	}

	protected void setSkipNativeLifecycle(boolean bSkipNativeLifecycle){
		mSkipNativeLifecycle = bSkipNativeLifecycle;
	}

	protected void setReduplicateGameActivity(boolean isReduplicate){
		bReduplicateGameActivity = isReduplicate;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(S_LOGTAG, "onCreate()");

		// Either flag here stops onCreate before the GL check, so bIsSupport keeps its initial
		// true and mLoadSoSucc is left unchanged.
		if(isReduplicateGameActivity()){
			Log.d("NPEngine","m3eActivity onCreate~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
		if(mSkipNativeLifecycle){
			Log.d("NPEngine","m3eActivity onCreate~~~.Skip native lifecycle.");
			return;
		}

		if(detectOpenGLES20()){
			bIsSupport = true;
		}else{
			bIsSupport = false;
		}

		if(bIsSupport && bIsSDCardEnough){
			// Set context for some java utility helpers
			 m3eFileHelper.getInstance().setContext(this);
			 m3eFontHelper.getInstance().setContext(this);
			 m3eHttpHelper.getInstance().setActivity(this);


			mRootLayout = (RelativeLayout)findViewById(R.id.root_layout);
			mGLView = (m3eGLSurfaceView) findViewById(R.id.m3eglsurfaceview);
			mEditText  = (EditText) findViewById(R.id.editText1);
			if(mGLView != null){
				mGLView.setTextField(mEditText);
			}

			mDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mGyroScope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

			// A missing native library surfaces here as an Error such as UnsatisfiedLinkError.
			// Because mLoadSoSucc is static, the false value stays visible to later instances of
			// this activity in the same process.
			try{
				this.nativeInit();
			}catch(Error e){
				mLoadSoSucc = false;
			}
			m3eSoundHelper.getInstance().setContext(this);
			// mReceiverRegistered is set only after registration, so onDestroy tries to unregister
			// only a receiver that was actually registered.
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(myReceiver, intentFilter);
			mReceiverRegistered = true;
		}
    }

	@Override
	protected void onRestart(){
		Log.d("NPEngine","m3eActivity onRestart~~~");
		super.onRestart();

		if(isReduplicateGameActivity()){
			Log.d("NPEngine","m3eActivity onRestart~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
	}

    @Override
    protected void onStart() {
        super.onStart();

		if(mSkipNativeLifecycle){
			Log.d("NPEngine","m3eActivity onStart~~~.Skip native lifecycle.");
			return;
		}

		if(isReduplicateGameActivity()){
			Log.d("NPEngine","m3eActivity onStart~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
        Log.d(S_LOGTAG, "onStart()");

		// All three gates must hold. mLoadSoSucc is false when nativeInit threw, so nativeStart is
		// never called without a loaded library.
		if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			if(bFirstLaunchStart){
				bFirstLaunchStart = false;
				return;
			}
			nativeStart();
			// Below API level 8 the GL view is resumed explicitly here.
			if(getAPILevel() < 8){
				mGLView.onResume();
			}
		}
    }

    @Override
    protected void onResume() {
        super.onResume();

		if(mSkipNativeLifecycle){
			Log.d("NPEngine","m3eActivity onResume~~~.Skip native lifecycle.");
			return;
		}
        if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			if(isReduplicateGameActivity()){
				Log.d("NPEngine","m3eActivity onResume~~~.Reduplicate game activity was detected.Return immediately.");
				return;
			}

			Log.d(S_LOGTAG, "onResume()");
			if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
				// Sensors are not registered on this first resume. A sensor turned on before then
				// is registered directly by its setter, provided mSensorManager is already set.
				if(bFirstLaunchResume){
					bFirstLaunchResume = false;
					return;
				}

				mGLView.OnResume();
				// Each sensor is registered only when its enabled flag is set and the hardware
				// exists, for example a device with no gyroscope gets no gyro listener.
				if(mAccelerometerEnabled &&mSensorManager != null && mAccelerometer != null )
					mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME );
				if(mGyroEnabled && mSensorManager != null && mGyroScope != null)
					mSensorManager.registerListener(this, mGyroScope,SensorManager.SENSOR_DELAY_GAME );
			}
		}
    }

    @Override
    protected void onPause() {
		// Every branch of onPause calls super.onPause exactly once, as the platform requires; the
		// early returns come only after that call.
		if(mSkipNativeLifecycle){
			super.onPause();
			Log.d("NPEngine","m3eActivity onPause~~~.Skip native lifecycle.");
			return;
		}
		if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			super.onPause();

			if(isReduplicateGameActivity()){
				Log.d("NPEngine","m3eActivity onPause~~~.Reduplicate game activity was detected.Return immediately.");
				return;
			}

			Log.d(S_LOGTAG, "onPause()");
			if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
				mGLView.OnPause();
				// Pausing unregisters all sensors when either sensor is enabled; onResume
				// re-registers each sensor according to its own enabled flag.
				if((mAccelerometerEnabled || mGyroEnabled) && mSensorManager != null)
					mSensorManager.unregisterListener(this);
			}
		}else{
			super.onPause();
		}
    }

    @Override
    protected void onStop() {
        super.onStop();

		if(mSkipNativeLifecycle){
			Log.d("NPEngine","m3eActivity onStop~~~.Skip native lifecycle.");
			return;
		}
		if(isReduplicateGameActivity()){
			Log.d("NPEngine","m3eActivity onStop~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}

        Log.d(S_LOGTAG, "onStop()");
		// nativeStop pairs with nativeStart in onStart, but runs even on the first stop, since
		// onStop has no first-launch flag.
		if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			nativeStop();
			// Below API level 8 the GL view is paused explicitly here.
			if(getAPILevel() < 8){
				mGLView.onPause();
			}
		}
    }

	@Override
	protected void onDestroy() {
		// The receiver is released before any early return, so the skip and duplicate paths also
		// unregister it. The catch keeps onDestroy going if unregistering throws.
		if(mReceiverRegistered){
			try{
				unregisterReceiver(myReceiver);
			}catch(Exception e){
				Log.w("NPEngine","m3eActivity unregisterReceiver failed",e);
			}
			mReceiverRegistered = false;
		}
		super.onDestroy();
		if(mSkipNativeLifecycle){
			Log.d("NPEngine","m3eActivity onDestroy~~~.Skip native lifecycle.");
			return;
		}
		if(isReduplicateGameActivity()){
			Log.d("NPEngine","m3eActivity onDestroy~~~.Reduplicate game activity was detected.Return immediately.");
			return;
		}
		// nativeDone runs only under the same gates as nativeInit succeeding, so it is not called
		// when the library failed to load.
		if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			Log.d(S_LOGTAG, "onDestroy() isFinish: " + isFinishing());
			this.nativeDone();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(S_LOGTAG, "***~~~!!!onLowMemory()!!!~~~***");
		if(bIsSupport && bIsSDCardEnough && mLoadSoSucc){
			mGLView.onLowMemory();
		}
	}

	/**
	 * The setters below keep these flags, and onResume and onPause consult them to re-register or
	 * drop listeners.
	 */
	private boolean mAccelerometerEnabled = false;
	private boolean mGyroEnabled = false;
	public void setAccelerometerEnable(boolean enable){
		// Registration happens only on a false-to-true change, so repeated enable calls do not
		// register twice. The flag is stored even when mSensorManager is still null, so the next
		// non-first onResume registers the sensor.
		if(enable && !mAccelerometerEnabled && mSensorManager != null){
			mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME );
		}else if(!enable && mAccelerometerEnabled && mSensorManager != null){
			// Only the accelerometer is removed; the gyroscope listener stays registered.
			mSensorManager.unregisterListener(this, mAccelerometer);
		}
		mAccelerometerEnabled = enable;
	}

	public void setGyroEnable(boolean enable){
		// Unlike the accelerometer setter, this one also requires mGyroScope to exist before
		// registering.
		if(enable && !mGyroEnabled && mSensorManager != null && mGyroScope != null)
			mSensorManager.registerListener(this, mGyroScope,SensorManager.SENSOR_DELAY_GAME );
		else if(!enable && mGyroEnabled && mSensorManager != null)
			mSensorManager.unregisterListener(this, mGyroScope);
		mGyroEnabled = enable;
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged( SensorEvent event) {
		// Example for ROTATION_90: raw values (1, 2, 9.8) give mSensorX = -2, mSensorY = 1 and
		// mSensorZ = 9.8.
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			mSensorZ = event.values[2];
			// mDisplay is set in onCreate beside mSensorManager, so it is set before any listener.
			switch( mDisplay.getRotation() ) {
			case Surface.ROTATION_0:
				mSensorX = event.values[0];
				mSensorY = event.values[1];
				break;
			case Surface.ROTATION_90:
				mSensorX = -event.values[1];
				mSensorY = event.values[0];
				break;
			case Surface.ROTATION_180:
				mSensorX = -event.values[0];
				mSensorY = -event.values[1];
				break;
			case Surface.ROTATION_270:
				mSensorX = event.values[1];
				mSensorY = -event.values[0];
				break;
			}
		}
		// Gyroscope readings are copied without any rotation remapping.
		if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
			mGyroSensorX = event.values[0];
			mGyroSensorY = event.values[1];
			mGyroSensorZ = event.values[2];
		}

		mSensorTimeStamp = event.timestamp;
		mCpuTimeStamp = System.nanoTime();
	}


	/**
	 * These bind to functions in a native library. Calling one before that library is loaded
	 * throws UnsatisfiedLinkError, which onCreate catches for nativeInit.
	 */
	public native void nativeInit();
	public native void nativeDone();
    public native void nativeStart();
    public native void nativeStop();

	/**
	 * Model, release and API level are joined without separators. For example, model "ABC",
	 * release "4.0" and level 14 give "ABC4.014".
	 */
	public String getDeviceSpecShort()
	{
		String spec = "";
		try
		{
			spec += android.os.Build.MODEL; // 设备型号 such as Xoom etc
			spec += android.os.Build.VERSION.RELEASE; // 系统版本
			spec += android.os.Build.VERSION.SDK_INT; // API 级别
		}
		catch (Throwable t)
		{
			Log.e(S_LOGTAG, t.toString());
		}
		return spec;
	}


	/**
	 * These getters return "" if reading Build throws, and getAPILevel returns -1 in that case.
	 */
	public static String getDeviceModel()
	{
		String spec = "";
		try
		{
			spec += android.os.Build.MODEL; // 设备型号 such as Xoom etc
		}
		catch (Throwable t)
		{
			Log.e(S_LOGTAG, t.toString());
		}
		return spec;
	}
	public static String getDeviceVersionRelease()
	{
		String spec = "";
		try
		{
			spec +=  android.os.Build.VERSION.RELEASE; // 系统版本
		}
		catch (Throwable t)
		{
			Log.e(S_LOGTAG, t.toString());
		}
		return spec;
	}
	public static String getDeviceVersionSDKInt()
	{
		String spec = "";
		try
		{
			spec +=  android.os.Build.VERSION.SDK_INT; // API 级别
		}
		catch (Throwable t)
		{
			Log.e(S_LOGTAG, t.toString());
		}
		return spec;
	}

	public static int getAPILevel()
	{
		int ret = -1;
		try
		{
			ret = android.os.Build.VERSION.SDK_INT;
		}
		catch (Throwable t)
		{
			Log.e(S_LOGTAG, t.toString());
		}
		return ret;
	}

	public String getApkSourceDir() {
		ApplicationInfo info = getApplicationInfo();
		return info.sourceDir;
	}

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq, a sysfs value in kHz, and reads the output in 24-byte
	 * chunks. An IOException or a non-numeric result gives 800000.
	 */
	public static int getMaxCpuFreq() {
		String result = "";
		InputStream is = null;
		try {
			String[] arrayOfCmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder processBuilder = null;
			processBuilder = new ProcessBuilder(arrayOfCmd);
			Process process = processBuilder.start();
			is = process.getInputStream();
			byte[] arrayOfByte = new byte[24];

			while (is.read(arrayOfByte) != -1) {
				result = result + new String(arrayOfByte);
			}

			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return 800000;
		}

		result = result.trim();
		int result2 = 800000;
		try {
			result2 = Integer.parseInt(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result2;
	}
	/**
	 * Reads only the first line of /proc/meminfo. For example, "MemTotal:  2048000 kB" splits on
	 * whitespace into three tokens and index 1 gives 2048000. Any exception gives 256*1024 =
	 * 262144.
	 */
	public static long getTotalMemoryKB() {
		String path = "/proc/meminfo";
		String content = null;
		long total = 256*1024;
		BufferedReader br = null;

		try {
			FileReader fr = new FileReader(path);
			br = new BufferedReader(fr, 8192);
			String[] arrayOfString;

			content = br.readLine();
			arrayOfString = content.split("\\s+");

			for (String num : arrayOfString) {
				Log.i(content, num + "\t");
			}

			// Integer.valueOf throws for a number above the int range, and the catch then returns
			// the fallback.
			total = Integer.valueOf(arrayOfString[1]).intValue();

			br.close();
		} catch (Exception e) {
			total = 256*1024;
		}

		return total;
	}

	/**
	 * Counts entries named "cpu" plus exactly one digit, so "cpu10" and "cpufreq" are not counted.
	 * If listFiles returns null, the resulting exception gives 1.
	 */
	public static int getCoresNum() {
		class CpuFilter implements FileFilter {
			public boolean accept(File pathname) {
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Returns the language code of the default locale, not the full locale tag.
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@SuppressWarnings("deprecation")
	public int getDisplayWidth() {
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		return displayWidth;
	}

	@SuppressWarnings("deprecation")
	public int getDisplayHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		return displayHeight;
	}

	/**
	 * Only MEDIA_MOUNTED yields true; a read-only mount and every other state give false.
	 */
	public boolean isSDCardAvailable() {
		String status = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable  = false;
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			mExternalStorageAvailable = mExternalStorageWriteable  = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable  = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable  = false;
		}

		if (mExternalStorageAvailable && mExternalStorageWriteable ){
			return true;
		}

		return false;
	}

	/**
	 * Maps connectivity to codes for the GL view: 2 for Wi-Fi, 1 for mobile, -1 for none. Wi-Fi is
	 * checked first, so it wins when both are connected.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override

		public void onReceive(Context context, Intent intent) {
			// mGLView stays null when onCreate returned early or the layout lacks the view, so the
			// broadcast is dropped then.
			if(mGLView == null){
				Log.w("m3e", "Ignore net change before GLView initialized.");
				return;
			}
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if(cm == null){
				Log.e("m3e", "Current net type:  NONE.");
				mGLView.OnNetChange(-1);
				return;
			}
			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo m3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mWifi != null
					&& mWifi.getState() == android.net.NetworkInfo.State.CONNECTED) {
				Log.d("m3e", "Current net type:  WIFI.");
				mGLView.OnNetChange(2);
			} else if (m3g != null
					&& m3g.getState() == android.net.NetworkInfo.State.CONNECTED) {
				Log.d("m3e", "Current net type:  MOBILE.");
				mGLView.OnNetChange(1);
			} else {
				Log.e("m3e", "Current net type:  NONE.");
				mGLView.OnNetChange(-1);
			}
		}
	};

	private boolean mReceiverRegistered = false;

	private boolean detectOpenGLES20(){
		ActivityManager am =(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();

		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and
		// 0x30000 (3.0) also passes.
		if(info.reqGlEsVersion >= 0x20000){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * This is static and shared by every instance; onCreate sets it to false when nativeInit
	 * throws.
	 */
	protected static boolean mLoadSoSucc = true;
	/**
	 * Reads the first line of cpu0's scaling_governor through a shell command. It is true only
	 * when that line is exactly "powersave", and an IOException gives false.
	 */
	public boolean isCpuPowerSaveMode(){
		boolean powerSave=false;
		try {
			String cpupath="/sys/devices/system/cpu/cpu0/cpufreq";
			Process process = Runtime.getRuntime().exec("cat "+ cpupath +"/scaling_governor");
			DataInputStream lineStr=new DataInputStream(process.getInputStream());
			String result=lineStr.readLine();
			Log.i(S_LOGTAG, "m3eIsCpuPowerSave:" + result);
			if("powersave".equals(result))
				powerSave=true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(S_LOGTAG, "m3eIsCpuPowerSave Error!!");
		}

		return powerSave;
	}
	
	/**
	 * Vibrates for 500 ms and returns true regardless of the result. The platform requires the
	 * VIBRATE permission for this call.
	 */
	public boolean doVibrate()
	{
		 Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		 vibrator.vibrate( 500 );
		 return true;
	}

	/**
	 * When this static flag is false, hideBottomUIMenu does nothing.
	 */
	public static boolean mImmersive = true;
	public void hideBottomUIMenu() {
        if(mImmersive==true) {
            //!hide bottom
            try {
                View decorView = getWindow().getDecorView();

                // API levels 12 to 18 get a single raw visibility value. Level 19 and up combine
                // hide-navigation, fullscreen and sticky immersive. Levels 11 and below change
                // nothing.
                if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
                    decorView.setSystemUiVisibility(8);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    int uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
