/*
 * Static bridge to the native gles_utils library, loaded once when the class initializes; if
 * loading fails, the error is logged and LOADED stays false. The setup, version and teardown
 * wrappers check LOADED and return false or -1 instead of calling native code. The capture,
 * frame-read, resize and conversion natives are called directly.
 */
package com.tencent.qgame.livesdk.gles;

import com.tencent.qgame.live.util.LiveLog;

public class GLESCaptureHelper {
  private static final String TAG = "GLESCaptureHelper";
  private static boolean LOADED = false;

  static {
    try {
      System.loadLibrary("gles_utils");
      LOADED = true;
    } catch (Throwable e) {
      log(4, TAG, e.toString());
    }
  }

  // prio: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
  public static void log(int prio, String tag, String msg) {
    switch (prio) {
      case 0:
        LiveLog.v(tag, msg);
        break;
      case 1:
        LiveLog.d(tag, msg);
        break;
      case 2:
        LiveLog.i(tag, msg);
        break;
      case 3:
        LiveLog.w(tag, msg);
        break;
      case 4:
        LiveLog.e(tag, msg);
        break;
      // Any value outside 0 to 4 is logged at debug.
      default:
        LiveLog.d(tag, msg);
    }
  }

  public static boolean setup(int screenWidth, int screenHeight, int w, int h) {
    if (LOADED) {
      return nativeSetup(screenWidth, screenHeight, w, h);
    }

    return false;
  }

  public static int getGlesMajorVersion() {
    return LOADED ? nativeGlesMajorVersion() : -1;
  }

  public static int getGlesMinorVersion() {
    return LOADED ? nativeGlesMinorVersion() : -1;
  }

  public static boolean tearDown() {
    if (LOADED) {
      return nativeTearDown();
    }

    return false;
  }

  /**
   * Static synchronized natives share the class lock, so capture, last-frame reads and resizes
   * never overlap.
   */
  public static synchronized native boolean nativeCaptureFrame();

  public static synchronized native int nativeGetLastFrame(Object byteBuffer);

  public static synchronized native boolean nativeResetGrabbingSize(int w, int h);

  public native static boolean nativeRGB565ToI420(Object image, Object yuvFrame, int w, int h, int strideW, boolean withAlpha);

  public native static boolean nativeARGBToI420(Object image, Object yuvFrame, int w, int h, int strideW);

  private static native boolean nativeSetup(int screenWidth, int screenHeight, int w, int h);

  private static native int nativeGlesMajorVersion();

  private static native int nativeGlesMinorVersion();

  private static native boolean nativeTearDown();
}
