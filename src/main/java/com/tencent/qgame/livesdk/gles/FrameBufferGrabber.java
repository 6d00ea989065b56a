/*
 * Captures screen frames through the native GLES helper and delivers them to the inherited
 * listener on the main thread. Setup configures the native grabber and a shared direct buffer.
 * startGrabbing and stopGrabbing only toggle a flag. Each captureFrame call grabs natively, then
 * posts a task that asks the native side for the last frame in that buffer and passes it on. The
 * flags are volatile because both captureFrame's caller and the main-thread task read them.
 */
package com.tencent.qgame.livesdk.gles;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FrameBufferGrabber extends ScreenGrabber {
  private static final String TAG = "FrameBufferGrabber";

  /**
   * Direct buffer handed to the native side for frame data; it is reused across frames and resizes
   * and replaced only when a larger size is needed.
   */
  private volatile ByteBuffer mRgbBuffer;
  private volatile boolean mIsGrabberSetup;
  private volatile ScreenGrabber.FrameFormat mFrameFormat;
  private volatile boolean mIsGrabbing;

  /**
   * Runs on the main looper; the listener receives the same ByteBuffer and FrameFormat objects
   * every frame, not copies.
   */
  private Runnable mFrameDataUpdate = new Runnable() {
    @Override
    public void run() {
      ByteBuffer data = getLastFrameData();
      if (data != null) {
        if (mListener != null) {
          // Reset on each delivery because the one format object is shared by all frames.
          mFrameFormat.produced = false;
          mListener.onFrameAvailable(data, mFrameFormat);
        } else {
          LiveLog.w(TAG, "Listener should not be null!");
        }
      }
    }
  };

  private BufferedOutputStream mDumpStream;

  /**
   * Static check of the device's reported GLES major version; unlike setup's own check, it does
   * not go through the native library.
   */
  public static boolean isSupported(Context context) {
    int glMajorVersion = DeviceInfoUtil.getOpenGlEsVersion(context);
    LiveLog.i(TAG, "OpenGL Major version=", glMajorVersion);
    return glMajorVersion >= 3;
  }

  /**
   * The first call runs the full setup and returns false if the superclass setup fails, GLES is
   * below 3, or native setup fails. Later calls only resize when both sizes are positive,
   * returning false otherwise.
   */
  @Override
  public boolean setup(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
    if (!mIsGrabberSetup) {
      if (super.setup(screenWidth, screenHeight, videoWidth, videoHeight)) {
        mFrameFormat = new ScreenGrabber.FrameFormat(videoWidth, videoHeight, videoWidth, 4);
        // captureFrame only posts after a successful setup, since grabbing requires the setup
        // flag, so the handler always exists by then.
        mHandler = new Handler(Looper.getMainLooper());
        if (GLESCaptureHelper.getGlesMajorVersion() >= 3) {
          mIsGrabberSetup = GLESCaptureHelper.setup(screenWidth, screenHeight, videoWidth, videoHeight);
          if (mIsGrabberSetup) {
            LiveLog.i(TAG, "GLES Grabber was setup succeed");
          } else {
            LiveLog.w(TAG, "GLES Grabber was setup failed!");
          }
        } else {
          LiveLog.w(TAG, "This device can't support GLES Grabber!");
        }
      }
    } else {
      if (videoWidth > 0 && videoHeight > 0) {
        GLESCaptureHelper.nativeResetGrabbingSize(videoWidth, videoHeight);
        mFrameFormat = new ScreenGrabber.FrameFormat(videoWidth, videoHeight, videoWidth, 4);
      } else {
        LiveLog.d(TAG, "GLES Grabber already setup");
        return false;
      }
    }

    if (mIsGrabberSetup) {
      // Example: 1280x720 gives 1,843,200 bytes; a later resize to 640x360 (460,800) keeps the
      // larger buffer.
      int minimumLen = videoWidth * videoHeight * 2;
      if (mRgbBuffer == null || mRgbBuffer.capacity() < minimumLen) {
        mRgbBuffer = ByteBuffer.allocateDirect(minimumLen);
        LiveLog.i(TAG, "Allocate byteBuffer for frame data, size=", minimumLen);
      }

      return true;
    }

    return false;
  }

  /**
   * The buffer is kept, so a later setup reuses it if it is large enough.
   */
  @Override
  public void release() {
    // Clears the flags before native teardown so capture calls stop using the grabber.
    if (mIsGrabberSetup) {
      mIsGrabbing = false;
      mIsGrabberSetup = false;

      GLESCaptureHelper.tearDown();
    } else {
      LiveLog.d(TAG, "GLES Grabber never setup");
    }
  }

  /**
   * Only turns the flag on; frames come from captureFrame calls.
   */
  @Override
  public boolean startGrabbing() {
    if (mIsGrabberSetup) {
      mIsGrabbing = true;
      LiveLog.d(TAG, "startGrabbing");
    } else {
      LiveLog.w(TAG, "GLES Grabber never setup!");
      return false;
    }

    return true;
  }

  /**
   * Tasks already posted see the cleared flag and deliver nothing.
   */
  @Override
  public boolean stopGrabbing() {
    if (mIsGrabberSetup) {
      mIsGrabbing = false;
      LiveLog.d(TAG, "stopGrabbing");
    } else {
      LiveLog.w(TAG, "GLES Grabber never setup!");
      return false;
    }

    return true;
  }

  /**
   * Capture runs on the caller's thread, while the read and delivery happen later on the main
   * thread, so stopping in between drops that frame.
   */
  @Override
  public void captureFrame() {
    if (mIsGrabbing) {
      final long start = SystemClock.uptimeMillis();
      GLESCaptureHelper.nativeCaptureFrame();
      final long end = SystemClock.uptimeMillis();
      LiveLog.i(TAG, "Capture frame cost=", (end - start));

      mHandler.post(mFrameDataUpdate);
    }
  }

  /**
   * Returns the shared buffer only when the native call reports a positive byte count; zero, a
   * negative count or not grabbing yields null.
   */
  ByteBuffer getLastFrameData() {
    if (mIsGrabbing) {
      final long start = SystemClock.uptimeMillis();
      final int size = GLESCaptureHelper.nativeGetLastFrame(mRgbBuffer);
      if (size > 0) {
        final long end = SystemClock.uptimeMillis();
        LiveLog.i(TAG, "Get frame data in ", size, "bytes cost=", (end - start));

        return mRgbBuffer;
      }

    }

    return null;
  }

  private void openDumpFile() {
    File extDir = Environment.getExternalStorageDirectory();
    File dumpFile = new File(extDir, "output.rgb");

    try {
      mDumpStream = new BufferedOutputStream(new FileOutputStream(dumpFile));
      LiveLog.i(TAG, "Open dump file...");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void closeDumpFile() {
    if (mDumpStream != null) {
      try {
        mDumpStream.close();
        LiveLog.i(TAG, "Close dump file...");
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        mDumpStream = null;
      }
    }
  }

  private void dumpBufferToFile(ByteBuffer data) {
    if (data != null && mDumpStream != null) {
      try {
        mDumpStream.write(data.array(), data.arrayOffset(), data.limit());
        mDumpStream.flush();
      } catch (IOException e) {
        LiveLog.w(TAG, e.toString());
        closeDumpFile();
      }
    }
  }

  public boolean isGrabberSetup() {
    return mIsGrabberSetup;
  }

}
