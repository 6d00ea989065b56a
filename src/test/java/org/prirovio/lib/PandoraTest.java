/*
 * Robolectric tests that drive the Pandora Android layer and check, in the shared calls list, what
 * it hands to native code and in what order. Three shadows stand in for the native side: the JNI
 * bridge's pay and image-pick callbacks, the renderer's native methods and the accelerometer's
 * sensor hook. Each of them only records a line, and nativeGetContentText returns the fixed text
 * "ab". setUp clears the list, builds an activity holding a GLSurfaceView and passes both to
 * Pandora.init. Each test then triggers one path (lifecycle, payment, image picking, network type
 * or the soft keyboard) and asserts the exact list that results.
 */
package org.prirovio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PandoraTest.Bridge.class, PandoraTest.Renderer.class, PandoraTest.Accelerometer.class})
public class PandoraTest {
	/** What reaches the native panel library. */
	static final List<String> calls = new ArrayList<>();

	@Implements(PandoraJniBridge.class)
	public static class Bridge {
		@Implementation
		protected void onPayCallback(int resultCode, String resultMsg, int realSaveNum, int payChannel, int payState, int provideState, String extendInfo) {
			calls.add("pay " + resultCode);
		}

		@Implementation
		protected void onImagePickCallBack(int code, String path) {
			calls.add("pick " + code + " " + path);
		}
	}

	@Implements(PandoraRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeOnResume() {
			calls.add("resume");
		}

		@Implementation
		protected static void nativeOnPause() {
			calls.add("pause");
		}

		@Implementation
		protected static void nativeInsertText(String text) {
			calls.add("insert " + text);
		}

		@Implementation
		protected static void nativeDeleteBackward() {
			calls.add("delete");
		}

		@Implementation
		protected static String nativeGetContentText() {
			return "ab";
		}
	}

	@Implements(PandoraAccelerometer.class)
	public static class Accelerometer {
		@Implementation
		protected static void onSensorChanged(float x, float y, float z, long timestamp) {
			calls.add("sensor " + x + " " + timestamp);
		}
	}

	Activity game;

	@Before
	public void setUp() {
		// calls is static, so it outlives each test; without this clear, entries left by an
		// earlier test would break the exact-list asserts.
		calls.clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// the game's GL view; its GL thread is the caller's here
		GLSurfaceView glView = new GLSurfaceView(game) {
			// Running the runnable at once means work queued for the GL thread reaches the shadows
			// before the asserts; otherwise calls could still be empty when checked.
			@Override
			public void queueEvent(Runnable r) {
				r.run();
			}
		};
		FrameLayout root = new FrameLayout(game);
		root.addView(glView);
		game.setContentView(root);
		Pandora.init(game, glView);
	}

	@Test
	public void lifecycleAndSensorReachNative() {
		Pandora.onResume();
		PandoraGLSurfaceView.queueAccelerometer(1, 2, 3, 4);
		Pandora.onPause();
		// The Accelerometer shadow records only x, printed as a float, and the timestamp, so the
		// expected line is "sensor 1.0 4" and y and z do not appear.
		assertEquals(List.of("resume", "sensor 1.0 4", "pause"), calls);
	}

	@Test
	public void payAnswersUnpaidToNative() {
		// The asserts expect the first argument to become the payment environment and the fourth
		// to become the request's openKey. They also expect the native side to hear only result
		// code 2.
		PandoraJniBridge.currentBridge.launchPay("test", "offer", "open", "token", "sid", "stype", "1", "pf", "pfKey", "url");
		assertEquals("test", APMidasPayAPI.env);
		assertEquals("token", ((APMidasGoodsRequest) APMidasPayAPI.lastRequest).openKey);
		assertEquals(List.of("pay 2"), calls);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedImageReachesNativeAndLoadsAsPng() throws Exception {
		File png = new File(game.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// imagePicker is expected to start PandoraPhotoSelectActivity; that activity then starts
		// its own pick for a result, which the test answers with RESULT_OK and a file Uri to the
		// 8x4 PNG.
		PandoraJniBridge.currentBridge.imagePicker();
		Intent started = shadowOf(game).getNextStartedActivity();
		PandoraPhotoSelectActivity picker = Robolectric.buildActivity(PandoraPhotoSelectActivity.class, started).setup().get();
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The picked image is expected at this fixed name in the picker's cache directory, and
		// that path is what reaches native code.
		String path = new File(picker.getCacheDir(), "pandora_picked_image").getPath();
		assertEquals(List.of("pick " + Activity.RESULT_OK + " " + path), calls);
		assertTrue(picker.isFinishing());

		// With a limit of 64, the 8x4 image comes back at its full 8x4 size.
		byte[] bytes = PandoraAndroidGallery.LoadPngBytesFromPath(path, 64);
		Bitmap loaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(8, loaded.getWidth());
		assertEquals(4, loaded.getHeight());
	}

	@Test
	public void mobileWithoutWifiCountsAsMobile() {
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		// Clearing the Wi-Fi entry leaves the shadow's default active mobile network, for which 2
		// is the expected answer.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(2, PandoraJniBridge.currentBridge.isNetWorkConnected());
	}

	@Test
	public void keyboardShowsNativeTextAndHandsOnTyping() {
		InputMethodManager imm = game.getSystemService(InputMethodManager.class);
		PandoraGLSurfaceView.openIMEKeyboard();
		// Idling the main looper runs any work that opening the keyboard posted there, before the
		// text and visibility are checked.
		shadowOf(Looper.getMainLooper()).idle();
		EditText edit = PandoraGLSurfaceView.getInstance().getCocos2dxEditText();
		assertEquals("ab", edit.getText().toString());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Replacing "b" (index 1 to 2) of "ab" with "xy" is expected to reach native code as one
		// delete and then "insert xy". The DONE action then adds "insert \n".
		edit.getText().replace(1, 2, "xy");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		PandoraGLSurfaceView.closeIMEKeyboard();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(List.of("delete", "insert xy", "insert \n"), calls);
	}
}
