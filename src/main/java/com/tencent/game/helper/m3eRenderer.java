/*
 * Bridges a GLSurfaceView to a native engine through static native calls. The constructor and
 * onSurfaceCreated read the display size with the long side as width. On the first
 * onSurfaceCreated, the logical size is fixed and passed to nativeInit. onSurfaceChanged then
 * records the real surface size, calls nativeResize and sets the GL viewport, and onDrawFrame
 * calls nativeRender. Touch handlers scale pointer coordinates from the surface or display size
 * into the logical size, but only after initialisation. They then call nativeOnTouch with state 0
 * for down, 1 for move and 2 for up or cancel.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class m3eRenderer implements GLSurfaceView.Renderer {
	// 记下activity主要作用：得到屏幕及显示区域的宽高
	private m3eActivity mActivity;
	// 保存上层渲染窗口宽高, 在初始完后
	private int mScreenWidth = 1920;
	private int mScreenHeight = 1080;
	// 上层逻辑窗口尺寸
	private int mInitialWidth;
	private int mInitialHeight;
	// for tag
	private static String S_LOGTAG = "m3eRenderer";
	// 是否初始化过,只初始化一次，初始化过了，就直接渲染
	private boolean mInitialed = false;

	public m3eRenderer(Activity activity) {
		mActivity = (m3eActivity) activity;
		/**
		 * 这里拿到的是屏幕的大小(长边为宽)，只有在onSurfaceChanged里面拿到值后，
		 * 才是渲染窗口的大小
		 * */
		DisplayMetrics phoneDM = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(phoneDM);
		// Long side becomes width and short side height, so a portrait 1080x1920 display gives
		// 1920x1080.
		mScreenWidth = (phoneDM.widthPixels > phoneDM.heightPixels) ? phoneDM.widthPixels : phoneDM.heightPixels;
		mScreenHeight = (phoneDM.widthPixels < phoneDM.heightPixels ) ? phoneDM.widthPixels : phoneDM.heightPixels;
	}

	@Override
	// 在这里初始化上层逻辑尺寸
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// onSurfaceCreated can run again when the GL context is recreated, and this guard keeps
		// nativeInit to a single call per renderer.
		if (!mInitialed){
			// 拿到渲染窗口相对座标(onSurfaceChanged里面才是上层设置后渲染窗口中的位置)
			DisplayMetrics phoneDM = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(phoneDM);
			mScreenWidth = (phoneDM.widthPixels > phoneDM.heightPixels) ? phoneDM.widthPixels : phoneDM.heightPixels;
			mScreenHeight = (phoneDM.widthPixels < phoneDM.heightPixels) ? phoneDM.widthPixels : phoneDM.heightPixels;
			// 拿到上层设置的窗口值
			DisplayMetrics appDM;
			// In immersive mode getRealMetrics reports the full display, so the logical size
			// includes the area system bars would take.
			if (m3eActivity.mImmersive) {
				appDM = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(appDM);
			} else {
				appDM = mActivity.getResources().getDisplayMetrics();
			}
			mInitialWidth = (appDM.widthPixels > appDM.heightPixels) ? appDM.widthPixels : appDM.heightPixels;
			mInitialHeight = (appDM.widthPixels < appDM.heightPixels) ? appDM.widthPixels : appDM.heightPixels;
			nativeInit(mInitialWidth, mInitialHeight);
			mInitialed = true;
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// w,h为当前渲染窗口的宽高
		Log.d(S_LOGTAG, "onSurfaceChanged(w:" + w + " h:" + h + ")");
		// The actual surface size replaces the display size here, so immersive touch scaling
		// divides by what is really drawn.
		mScreenWidth = w;
		mScreenHeight = h;
		nativeResize(w, h);
		gl.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
		return;
	}
	
	//// 与上层交互的输入交接函数
	public void handleSetInputText(String text, int iCaret) {
		nativeSetInputText(text, iCaret);
	}
	public void handleOnTouchArray(int state, int numID, int IDs[], int Xs[], int Ys[]) {
		nativeOnTouchArray(state, numID, IDs, Xs, Ys);
	}
	public void handleOnTouchDown(final int pID, final int pX, final int pY) {
		int currX = pX;
		int currY = pY;
		if(mInitialed) {
			if( m3eActivity.mImmersive && mScreenWidth > 0 && mScreenHeight > 0 ) {
				// Multiplying before dividing keeps integer precision: logical width 1920, surface
				// width 2340 and touch x 1170 give 1920*1170/2340 = 960.
				currX = mInitialWidth * pX / mScreenWidth;
				currY = mInitialHeight * pY / mScreenHeight;
			} else {
				// Outside immersive mode the divisor comes from the activity's getDisplayWidth and
				// getDisplayHeight rather than the surface size.
				currX = mInitialWidth * pX / mActivity.getDisplayWidth();
				currY = mInitialHeight * pY / mActivity.getDisplayHeight();
			}
		}
		nativeOnTouch(0, pID, currX, currY);
	}
	public void handleOnTouchUp(final int pID, final int pX, final int pY) {
		int currX = pX;
		int currY = pY;
		if( mInitialed ) {
			if( m3eActivity.mImmersive && mScreenWidth > 0 && mScreenHeight > 0 ) {
				currX = mInitialWidth * pX / mScreenWidth;
				currY = mInitialHeight * pY / mScreenHeight;
			} else {
				currX = mInitialWidth * pX / mActivity.getDisplayWidth();
				currY = mInitialHeight * pY / mActivity.getDisplayHeight();
			}
		}
		// Up uses state 2, the same code handleOnTouchCancel sends.
		nativeOnTouch(2, pID, currX, currY); 
	}
	public void playFinish() {
		playOnCompletion();
    }
	/**
	 * Arrays are parallel and their length is taken from pIDs; each pointer is scaled separately
	 * and sent as state 1.
	 */
	public void handleOnTouchMove(final int[] pIDs, final int[] pXs, final int[] pYs) {
		int length = pIDs.length;
		for (int i = 0; i < length; i++) {
			int currX = pXs[i];
			int currY = pYs[i];
			if( mInitialed ) {
				if( m3eActivity.mImmersive && mScreenWidth > 0 && mScreenHeight > 0 ) {
					currX = mInitialWidth * pXs[i] / mScreenWidth;
					currY = mInitialHeight * pYs[i] / mScreenHeight;
				} else {
					currX = mInitialWidth * pXs[i] / mActivity.getDisplayWidth();
					currY = mInitialHeight * pYs[i] / mActivity.getDisplayHeight();
				}
			}
			nativeOnTouch(1, pIDs[i], currX, currY);
		}
	}
	
	public void handleOnTouchCancel(final int[] pIDs, final int[] pXs, final int[] pYs) {
		final int length = pIDs.length;
		for (int i = 0; i < length; i++) {
			int currX = pXs[i];
			int currY = pYs[i];
			if( mInitialed ) {
				if( m3eActivity.mImmersive && mScreenWidth > 0 && mScreenHeight > 0 ) {
					currX = mInitialWidth * pXs[i] / mScreenWidth;
					currY = mInitialHeight * pYs[i] / mScreenHeight;
				} else {
					currX = mInitialWidth * pXs[i] / mActivity.getDisplayWidth();
					currY = mInitialHeight * pYs[i] / mActivity.getDisplayHeight();
				}
			}
			// Cancelled pointers go to native as state 2, the same as a normal touch up.
			nativeOnTouch(2, pIDs[i], currX, currY);
		}
	}
	
	public void handleOnKeyDown(int key) {
		nativeOnKeyDown(key);
	}
	
	public void handleOnPause() {
		nativeOnPause();
	}
	
	public void handleOnLowMemory() {
		nativeOnLowMemory();
	}
	public void handleOnResume() {
		nativeOnResume();
	}
    public void handleOnNetChange(int nType) {
        nativeOnNetChange(nType);
    }
    public void handleBIOver() {
        nativeBIOver();
    }
	// 底层实现的交接函数
	private static native void nativeInit(int width, int height);
	private static native void nativeResize(int width, int height);	
	private static native void nativeRender();
	private static native void nativeSetInputText(String text, int iCaret);
	private static native void nativeOnTouch(int state, int pID, int pX, int pY);
	public static native boolean nativeOnTouchArray(int state, int numID, int IDs[], int Xs[], int Ys[]);
	private static native void nativeOnKeyDown(int key);
	private static native void nativeOnPause();
	private static native void nativeOnLowMemory();
	public static native void nativeOnResume();
	public static native void nativeOnNetChange(int nType);
	private static native void nativeBIOver();
	private static native void playOnCompletion();
}
