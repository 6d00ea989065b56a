/*
 * Keeps one shared instance that sets up the game's GL surface for an activity. init stores the
 * activity, creates the message handler, and wraps the given GLSurfaceView with a renderer and a
 * hidden edit text. It then registers itself with PandoraHelper as the listener and creates the
 * JNI bridge. The static onResume/onPause forward to PandoraHelper and the wrapped view, so init
 * must run first or mGLSurfaceView is still null. Dialog requests become handler messages, and
 * runOnGLThread queues work on the GL view's thread.
 */
package org.prirovio.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Pandora implements PandoraHelper.Cocos2dxHelperListener  {
	private static final String TAG = Pandora.class.getSimpleName();
	/**
	 * Set only by onCreate, so getContext returns null until init has been called.
	 */
	private static Activity sContext = null;
	static Pandora instance = null;
	private PandoraHandler mHandler;
	public static Activity getContext() {
		return sContext;
	}
	public static Pandora get() {
		if(instance == null){
			instance = new Pandora();
		}
		return instance;
	}
	/**
	 * An UnsatisfiedLinkError is caught and printed rather than thrown, so a missing native
	 * library shows up only in the log and later native calls.
	 */
	public static void loadLibrary() {
        try {
            System.loadLibrary("pandora");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}
	public static void init(Activity pContext,GLSurfaceView view) {
        get().onCreate(pContext,view);
	}
    /**
     * sContext must be assigned before init(view), because onCreateView builds its views from
     * getContext().
     */
    protected void onCreate(Activity pContext,GLSurfaceView view) {
    	sContext = pContext;
		mHandler = new PandoraHandler(pContext);
        init(view);
        PandoraHelper.init(pContext,this);
      	this.currentBridge = new PandoraJniBridge(pContext);

    }
    static public void onResume(){
    	get().onResume_();
    }
    static public void onPause(){
    	get().onPause_();
    }
    public void onResume_() {
        PandoraHelper.onResume();
        mGLSurfaceView.onResume();
    }
    public void onPause_() {
        PandoraHelper.onPause();
        mGLSurfaceView.onPause();
    }	
	@Override
	public void showDialog(String pTitle, String pMessage) {
        Message msg = new Message();
        // Code 1 marks a plain dialog, and showEditTextDialog sends code 2, so the handler can
        // tell the two payload types apart.
        msg.what = 1;
        msg.obj = new PandoraHandler.DialogMessage(pTitle, pMessage);
        mHandler.sendMessage(msg);
	}
	@Override
	public void showEditTextDialog(String pTitle, String pContent,
			int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
         Message msg = new Message();
         msg.what = 2;
         msg.obj = new PandoraHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
         mHandler.sendMessage(msg);
	}
	@Override
	public void runOnGLThread(Runnable pRunnable) {
		// queueEvent runs the runnable later on the renderer thread, not on the caller's thread.
		mGLSurfaceView.mGlView.queueEvent(pRunnable);
		
	}
	private PandoraGLSurfaceView mGLSurfaceView;
	private PandoraJniBridge currentBridge = null;
	public void init(GLSurfaceView glsurfaceView) {
	      mGLSurfaceView = onCreateView(glsurfaceView);
	      mGLSurfaceView.setCocos2dxRenderer(new PandoraRenderer());
	}
	protected static FrameLayout mFrameLayout;
	/**
	 * The passed view must already sit inside a ViewGroup, or the parent cast or addView fails.
	 * Index 0 makes the edit text the first child, drawn beneath the GL view.
	 */
	public PandoraGLSurfaceView onCreateView(final GLSurfaceView gLSurfaceView){
        PandoraGLSurfaceView glSurfaceView = new PandoraGLSurfaceView(getContext(),gLSurfaceView);
        // The edit text that the IME opens on sits behind the game's GL view.
        PandoraEditText editText = new PandoraEditText(getContext());
        ((ViewGroup) gLSurfaceView.getParent()).addView(editText, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        glSurfaceView.setCocos2dxEditText(editText);
		return glSurfaceView;
	}

	/**
	 * Check whether the application is running on emulator.
	 *
	 * @return true if the application is running on emulator
	 */
	private static final boolean isAndroidEmulator() {
		final String model = android.os.Build.MODEL;
		Log.d(TAG, "model=" + model);
		final String product = android.os.Build.PRODUCT;
		Log.d(TAG, "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			// A product such as "x_sdk" or "sdk_x" counts as an emulator, as does exactly "sdk",
			// while a null product counts as a device.
			isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
		}
		Log.d(TAG, "isEmulator=" + isEmulator);
		return isEmulator;
	}
}
