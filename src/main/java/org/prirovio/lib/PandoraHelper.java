package org.prirovio.lib;

import android.app.Activity;

/**
 * The panel library's helper: Pandora hands it the activity and itself as the listener that takes
 * the library's dialog and GL-thread requests.
 */
public class PandoraHelper {
	private static Cocos2dxHelperListener sListener;

	/**
	 * Only the listener is kept; the activity is not stored. A second call replaces the listener
	 * that the first one set.
	 */
	public static void init(Activity activity, Cocos2dxHelperListener listener) {
		sListener = listener;
	}

	/** The panel's own resume and pause reach native code through PandoraGLSurfaceView; nothing else on this side runs. */
	public static void onResume() {
	}

	public static void onPause() {
	}

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength);

		void runOnGLThread(Runnable pRunnable);
	}
}
