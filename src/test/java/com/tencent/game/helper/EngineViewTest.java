/*
 * Checks that the game's GL surface view passes input to the engine. The Engine shadow swaps
 * m3eRenderer's native entry points for ones that log to a synchronized list, which the test
 * thread reads while events are added from the GL thread. GameScreen gives m3eActivity the main
 * layout before its onCreate runs, and setUp reports OpenGL ES 2.0 as the device's GL version. The
 * test creates a renderer, sends one touch, one network change, one video end and one text edit,
 * then checks the five logged calls in order.
 */
package com.tencent.game.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * At mdpi one dp is one pixel, so the display is 800 by 480 pixels, which is what nativeInit
 * receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineViewTest.Engine.class, qualifiers = "w800dp-h480dp-mdpi")
public class EngineViewTest {
	/** Records what the renderer hands to the engine. */
	@Implements(m3eRenderer.class)
	public static class Engine {
		/**
		 * Synchronized because entries are added on the GL thread while the test thread reads the
		 * size.
		 */
		static List<String> calls = Collections.synchronizedList(new ArrayList<>());

		@Implementation
		protected static void nativeInit(int width, int height) {
			calls.add("init " + width + "x" + height);
		}

		@Implementation
		protected static void nativeOnTouch(int state, int pID, int pX, int pY) {
			calls.add("touch " + state + " " + pID + " " + pX + "," + pY);
		}

		@Implementation
		protected static void nativeOnNetChange(int nType) {
			calls.add("net " + nType);
		}

		@Implementation
		protected static void playOnCompletion() {
			calls.add("video end");
		}

		@Implementation
		protected static void nativeSetInputText(String text, int iCaret) {
			calls.add("text " + text + " " + iCaret);
		}
	}

	public static class GameScreen extends m3eActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The layout is set before super.onCreate so the views it looks up, such as mGLView
			// and mEditText, already exist.
			setContentView(Utils.getResId("layout", "main"));
			super.onCreate(savedInstanceState);
		}
	}

	@Before
	public void setUp() {
		Engine.calls.clear();
		ConfigurationInfo gl = new ConfigurationInfo();
		// 0x20000 is OpenGL ES 2.0, major version in the high 16 bits.
		gl.reqGlEsVersion = 0x20000;
		ShadowActivityManager am = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		am.setDeviceConfigurationInfo(gl);
	}

	@Test
	public void engineViewForwardsTouchTextNetworkAndVideoEnd() throws InterruptedException {
		GameScreen game = Robolectric.buildActivity(GameScreen.class).setup().get();
		m3eGLSurfaceView view = game.mGLView;
		assertNotNull(view);
		m3eRenderer renderer = new m3eRenderer(game);
		// Driven by hand with null GL arguments, so only the logical size reaches the engine here.
		renderer.onSurfaceCreated(null, null);
		// the logical size is the display's, long side first; touches before the first surface
		// change are scaled against the same size, so they pass unchanged
		assertEquals("init 800x480", Engine.calls.get(0));

		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN at (100, 50) is expected as state 0, pointer 0 and the same coordinates,
		// since the scale is 1.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.OnNetChange(2);
		view.playFinish();
		// Appending two characters is expected to send the whole text with the caret after it,
		// hence "text hi 2".
		game.mEditText.getText().append("hi");
		// the events run on the GL thread
		for (int i = 0; i < 500 && Engine.calls.size() < 5; i++) {
			Thread.sleep(10);
		}
		assertEquals("touch 0 0 100,50", Engine.calls.get(1));
		// The three events must arrive in the order they were sent.
		assertArrayEquals(new String[] {"net 2", "video end", "text hi 2"}, Engine.calls.subList(2, 5).toArray());
	}
}
