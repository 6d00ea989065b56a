package org.prirovio.lib;

/**
 * Hands the panel's lifecycle and text input to the native panel library (pandora). PandoraGLSurfaceView
 * calls it on the game's GL thread.
 */
public class PandoraRenderer {
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * The handle methods only forward to these natives. PandoraGLSurfaceView calls them on the GL
	 * thread, and the natives expect that thread.
	 */
	private static native void nativeOnResume();

	private static native void nativeOnPause();

	private static native void nativeInsertText(String text);

	private static native void nativeDeleteBackward();

	private static native String nativeGetContentText();

	public void setScreenWidthAndHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void handleOnResume() {
		nativeOnResume();
	}

	public void handleOnPause() {
		nativeOnPause();
	}

	public void handleInsertText(String text) {
		nativeInsertText(text);
	}

	public void handleDeleteBackward() {
		nativeDeleteBackward();
	}

	/** The text of the native edit box that has the focus, shown in the edit text when the keyboard opens. */
	public String getContentText() {
		return nativeGetContentText();
	}
}
