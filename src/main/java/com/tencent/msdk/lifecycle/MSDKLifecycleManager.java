/*
 * A lazily created singleton that hooks activity lifecycle events and keeps counters for them.
 * init registers MSDKLifecycleCallbacks on SDK 14 and above. Below that, it swaps in
 * MSDKInstrumentation through reflection on both the activity and ActivityThread. In both cases
 * hooks are installed only while WeGame has no context yet, so init must run before WeGame stores
 * one. The Resumed, Paused and Stopped counters start at 1, are raised by the callbacks and
 * lowered by callers passing false.
 */
package com.tencent.msdk.lifecycle;

import android.app.Activity;
import android.os.Build;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.framework.mlog.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MSDKLifecycleManager {
	
	private static MSDKLifecycleManager instance = null;
	/**
	 * Each counter starts at 1. Passing true to its add method increments it, and passing false
	 * decrements it.
	 */
	private int Resumed = 1;
	private int Paused = 1;
	private int Stopped = 1;
	private MSDKLifecycleManager(){ }
	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * building an instance.
	 */
	public static MSDKLifecycleManager getInstance(){
		if (instance == null) {
			synchronized (MSDKLifecycleManager.class) {
				if (instance == null) {
				            instance = new MSDKLifecycleManager();
				        }
			}	
		}
		return instance;
	}
	public void init(Activity activity){
		if(Build.VERSION.SDK_INT >= 14){
			// A null context is the first-init signal. A later init call after the context is set
			// only logs.
			if(WeGame.getInstance().getContext() == null){
				activity.getApplication().registerActivityLifecycleCallbacks(new MSDKLifecycleCallbacks());
				MLog.i("Lifecycle first registerActivityLifecycleCallbacks");
			}else{
				MLog.i("Lifecycle has registerActivityLifecycleCallbacks");
			}
		}else{
			if(WeGame.getInstance().getContext() == null){
				replaceInstrumentation(activity);
				MLog.i("Lifecycle first replaceInstrumentation");
			}else{
				MLog.i("Lifecycle has replaceInstrumentation");
			}
		}
	}
	
	public void onResumeAdd(boolean isadd){
		// Decrementing at or below zero reports an error and resets the counter to 1 first. For
		// example, with Resumed at 0, a false call reports, resets to 1 and then decrements to 0,
		// so the counter does not go negative this way.
		if(!isadd && Resumed <= 0){
			MLog.e("LifeCycle_OnResume_error sdk version:"+Build.VERSION.SDK_INT);
			WeGame.getInstance().reportFunction(false, "LifeCycle_OnResume_error", null);
			Resumed = 1;
		}
		if(isadd){
			Resumed++;
		}else{
			Resumed--;
		}
		MLog.d("LifeCycle_OnResume:"+Resumed);
	}
	public void onPausedAdd(boolean isadd){
		if(!isadd && Paused <= 0){
			MLog.e("LifeCycle_OnPaused_error sdk version:"+Build.VERSION.SDK_INT);
			WeGame.getInstance().reportFunction(false, "LifeCycle_OnPaused_error", null);
			Paused = 1;
		}
		if(isadd){
			Paused++;
		}else{
			Paused--;
		}
		MLog.d("LifeCycle_OnPaused:"+Paused);
	}
	public void onStoppedAdd(boolean isadd){
		if(!isadd && Stopped <= 0){
			MLog.e("LifeCycle_OnStopped_error sdk version:"+Build.VERSION.SDK_INT);
			WeGame.getInstance().reportFunction(false, "LifeCycle_OnStopped_error", null);
			Stopped = 1;
		}
		if(isadd){
			Stopped++;
		}else{
			Stopped--;
		}
		MLog.d("LifeCycle_OnStopped:"+Stopped);
	}
	private void replaceInstrumentation(Activity activity){
		MSDKInstrumentation mInstrumentation = new MSDKInstrumentation();
		//替换Activity
		setFieldValue(activity,"mInstrumentation",mInstrumentation);
		try {
			//替换ActivityThread
           Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
           Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
           Object activityThread=currentActivityThread.invoke(null);
           Field mInstrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
           mInstrumentationField.setAccessible(true);
           mInstrumentationField.set(activityThread, mInstrumentation);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("Lifecycle replaceInstrumentation has exception");
        }
	}
	/**
	 * Walks from the object's class up to, but not including, Object. It returns null if no class
	 * declares the field.
	 */
	private Field getDeclaredField(Object localObject, String fileldName) {
		Class<?> clazz = localObject.getClass();
		Field field = null;
		while (clazz != Object.class) {
			try {
				field = clazz.getDeclaredField(fileldName);
			} catch (Exception e) {
				clazz = clazz.getSuperclass();
				continue;
			}
			break;
		}
		return field;
	}
	private void setFieldValue(Object obj, String fieldName, Object fieldValue) {
		Field localField = getDeclaredField(obj, fieldName);
		// The field must exist somewhere in the hierarchy. A null lookup result would throw here,
		// before the try.
		localField.setAccessible(true);
		try {
			localField.set(obj, fieldValue);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
