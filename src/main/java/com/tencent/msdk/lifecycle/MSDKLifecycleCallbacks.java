/*
 * Lifecycle callbacks that forward resume, pause, stop and destroy events to WeGame, but only for
 * the activity WeGame currently holds. Create, start and save-state events are ignored. Resume,
 * pause and stop also increment the matching counter in MSDKLifecycleManager before the WeGame
 * handler runs.
 */
package com.tencent.msdk.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.framework.mlog.MLog;

/**
 * ActivityLifecycleCallbacks requires API 14. MSDKLifecycleManager.init registers this class only
 * on SDK 14 and above.
 */
@SuppressLint("NewApi")
public class MSDKLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		MLog.i("Lifecycle onActivityResumed");
		// This is a reference comparison, so events from any other activity are logged and then
		// dropped.
		if(activity == WeGame.getInstance().getActivity()){
        	MSDKLifecycleManager.getInstance().onResumeAdd(true);
	    	WeGame.getInstance().handlerOnResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
        MLog.i("Lifecycle onActivityPaused");
		if(activity == WeGame.getInstance().getActivity()){
        	MSDKLifecycleManager.getInstance().onPausedAdd(true);
	    	WeGame.getInstance().handlerOnPause();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		MLog.i("Lifecycle onActivityStopped");
		if(activity == WeGame.getInstance().getActivity()){
        	MSDKLifecycleManager.getInstance().onStoppedAdd(true);
	    	WeGame.getInstance().handlerOnStop();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Destroy is logged for every activity but has no counter, and only WeGame's own activity
		// reaches handlerOnDestroy.
		MLog.i("Lifecycle onActivityDestroyed:"+activity.getLocalClassName());
		if(activity == WeGame.getInstance().getActivity()){
			WeGame.getInstance().handlerOnDestroy(activity);
		}
	}

}
