package org.prirovio.lib;

/** Hands sensor values that PandoraGLSurfaceView.queueAccelerometer queued to the native panel library. */
public class PandoraAccelerometer {
	/**
	 * Implemented in native code; calling it before its library loads throws UnsatisfiedLinkError.
	 */
	public static native void onSensorChanged(float x, float y, float z, long timestamp);
}
