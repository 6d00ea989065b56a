/*
 * Shows a loading screen with a rotating image and drives startup through a chain of handler
 * messages. Each onResume posts MSG_COPY. That step copies a native library from the intent's
 * "SOFilePath" extra to VXDApp.ExternalSoPath and then posts MSG_START. MSG_START launches VXDGame
 * with an "UpdateSo" flag and posts MSG_FINISH 100 ms later. MSG_FINISH finishes this activity and
 * kills the process.
 */
package com.tencent.game.VXDGame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tencent.game.helper.FileUtil;
import com.tencent.game.helper.Utils;
import com.tencent.game.helper.m3eActivity;

import java.io.File;

public class LoadingAct extends Activity {
	/**
	 * Written only by the MSG_COPY step and read by MSG_START, so it carries the copy result
	 * between the two messages.
	 */
	private boolean mHasUpdate = false;
	
	private ProgressDialog mProDlg;
	static final int MSG_COPY = 0;
	static final int MSG_FINISH = 1;
	static final int MSG_START = 2;
	private static String TAG = "VXDGame";
	
	/**
	 * A Handler built with no Looper binds to the thread that creates it, here the main thread, so
	 * every step runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COPY:
				Log.d(TAG, "LoadingAct handler MSG_COPY");
				String updateSoPath = getIntent().getStringExtra("SOFilePath");
				// An empty path skips the copy and leaves mHasUpdate false.
				if (updateSoPath.length() > 0) {

					Log.v(TAG, "copy so:" + updateSoPath);

					// Any existing library at the target path is deleted before copying.
					// FileUtil.copyFile returning 0 counts as success.
					File oldFile = new File(VXDApp.ExternalSoPath);
					if (oldFile.exists()) {
						oldFile.delete();
					}

					int copyResult = FileUtil.copyFile(updateSoPath, VXDApp.ExternalSoPath);
					if (0 == copyResult) {
						mHasUpdate = true;
					} else {
						mHasUpdate = false;
					}
				}

				// After a successful copy the game starts at once. Otherwise it starts after 3000
				// ms, for example when the path is empty or the copy fails.
				if (mHasUpdate) {
					handler.sendEmptyMessageDelayed(MSG_START, 0);
				} else {
					handler.sendEmptyMessageDelayed(MSG_START, 3000);
				}
				break;
			case MSG_FINISH:
				Log.d(TAG, "LoadingAct finish");
				finish();
				// Ending the whole process also discards static state such as
				// VXDApp.ExternalSoPath.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;
			case MSG_START:
				Log.d(TAG, "LoadingAct start game");
				startGame(mHasUpdate);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResId("layout", "loading_act"));

		Log.v(TAG, "loadingact onCreate");
		Log.v(TAG, "mypid:" + android.os.Process.myPid());

        ImageView animationIV = (ImageView)findViewById(Utils.getResId("id", "animationIV"));    
        Animation ani = AnimationUtils.loadAnimation(this, Utils.getResId("anim", "rotate"));
        animationIV.startAnimation(ani);   
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "loadingact onResume");
		super.onResume();
		// This runs on every resume, so coming back to this activity repeats the whole
		// copy-and-start chain.
		handler.sendEmptyMessageDelayed(MSG_COPY, 0);
		hideBottomUIMenu();
	}

	public void startGame(boolean hasUpdate) {
		Log.v(TAG, "loadingact startGame");
		Intent intent = new Intent(this, VXDGame.class);
		// CLEAR_TOP brings an existing VXDGame instance in this task to the front and closes any
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (hasUpdate) {
			intent.putExtra("UpdateSo", true);
		} else {
			intent.putExtra("UpdateSo", false);
		}
		startActivity(intent);
		// The 100 ms delay gives startActivity time to be dispatched before MSG_FINISH ends the
		// process.
		handler.sendEmptyMessageDelayed(MSG_FINISH, 100);
	}
	
	protected void hideBottomUIMenu() {
		// This does nothing unless m3eActivity.mImmersive is set. On API 12 to 18 it passes
		// View.GONE as the visibility value. On 19 and later it hides the navigation and status
		// bars with sticky immersive mode.
		if (m3eActivity.mImmersive) {
		    // 隐藏虚拟按键，并且全屏
		    try {
		        View v = this.getWindow().getDecorView();
		        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
		            v.setSystemUiVisibility(View.GONE);
		        } else if (Build.VERSION.SDK_INT >= 19) {
		            // for new api versions.
		            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                    | View.SYSTEM_UI_FLAG_FULLSCREEN
		                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		            v.setSystemUiVisibility(uiOptions);
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
}
