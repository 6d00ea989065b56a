/*
 * Drives the app's launch path under Robolectric. A first launch finishes the launched activity at
 * once and starts the agreement screen. Cancel there leaves without consent, while OK starts
 * VXDGame, after which the next launch opens the game directly. The nested Engine shadow logs each
 * VXDGameHelperInit call in a static list, or throws when missing is set, so tests can tell
 * whether the engine was initialised and with which arguments. setUp resets the device and that
 * shared state before every test. Each failed device check (GL version, storage, memory, native
 * library) is expected to show exactly one dialog carrying its string resource.
 */
package com.tencent.game.VXDGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.game.TestDevice;
import com.tencent.game.helper.m3eActivity;
import com.tencent.game.helper.m3eGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VXDGameTest.Engine.class)
public class VXDGameTest {
	/** The engine library: records its init, or is missing. */
	@Implements(VXDGame.class)
	public static class Engine extends ShadowActivity {
		/**
		 * Static because the shadowed method is static; it is shared by every test in the class
		 * and cleared in setUp.
		 */
		static final List<String> calls = new ArrayList<>();
		/**
		 * When true, the init throws UnsatisfiedLinkError, as a failed native load would.
		 */
		static boolean missing;

		@Implementation
		protected static void VXDGameHelperInit(Object game, int updateSo) {
			if (missing) {
				throw new UnsatisfiedLinkError("libGameApp.so");
			}
			// Logged as "init <simple class name> <updateSo>", so a normal start of VXDGame with
			// updateSo 0 yields "init VXDGame 0".
			calls.add("init " + game.getClass().getSimpleName() + " " + updateSo);
		}
	}

	@Before
	public void setUp() {
		// Device settings such as GL version and free storage are reset first, so a test that
		// lowers one does not affect the next.
		TestDevice.setUp();
		Engine.calls.clear();
		Engine.missing = false;
	}

	@After
	public void tearDown() {
		// Puts m3eActivity's static mLoadSoSucc back to true after every test, so a test that ends
		// with it false does not pass that on.
		ReflectionHelpers.setStaticField(m3eActivity.class, "mLoadSoSucc", true);
	}

	private static <T extends Activity> T start(Intent intent) throws Exception {
		// Unchecked cast: the caller's target type decides T, so a wrong expectation fails with
		// ClassCastException at the call site, not here.
		return (T) AppStartTest.launch(intent).get();
	}

	private static Intent launcher() {
		// The launcher intent for this app's own package, as the home screen would send it.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	private static FirstAgreeAct firstRun() throws Exception {
		Activity game = start(launcher());
		// On a first run the launched activity finishes itself, and the agreement screen is the
		// next activity it started.
		assertTrue(game.isFinishing());
		return start(shadowOf(game).getNextStartedActivity());
	}

	/** The text of the one dialog shown: its message, else its title. */
	private static String onlyDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Fails unless exactly one dialog has been shown, so an extra or a missing prompt is
		// caught.
		assertEquals(1, shown.size());
		AlertDialog dialog = (AlertDialog) shown.get(0);
		CharSequence message = shadowOf(dialog).getMessage();
		// String.valueOf turns a missing title into the text "null", which then fails the
		// comparison instead of throwing.
		return String.valueOf(message == null || message.length() == 0 ? shadowOf(dialog).getTitle() : message);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void agreementCancelLeavesWithoutConsent() throws Exception {
		FirstAgreeAct agreement = firstRun();
		agreement.findViewById(R.id.first_click_cancel).performClick();
		assertTrue(agreement.isFinishing());
		assertNull(shadowOf(agreement).getNextStartedActivity());
		// Cancel stored no consent, so a fresh launch must again finish at once and open the
		// agreement; firstRun's own assertions fail otherwise.
		firstRun();
	}

	@Test
	public void afterOkTheNextRunGoesStraightToTheGame() throws Exception {
		VXDGame game = secondRun().get();
		assertFalse(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		// A direct start shows the GL surface and the image view, initialises the engine once with
		// updateSo 0, shows no dialog and registers itself as the static instance.
		assertTrue(game.findViewById(R.id.m3eglsurfaceview) instanceof m3eGLSurfaceView);
		assertEquals(View.VISIBLE, game.findViewById(R.id.imageView).getVisibility());
		assertEquals("[init VXDGame 0]", Engine.calls.toString());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(game, VXDGame.getInstance());
	}

	/** OK on the agreement, which starts the game; then the app's next launch. */
	private static ActivityController<VXDGame> secondRun() throws Exception {
		FirstAgreeAct agreement = firstRun();
		agreement.findViewById(R.id.first_click_ok).performClick();
		assertTrue(agreement.isFinishing());
		// OK must start VXDGame by class name; that started intent is only checked, and the
		// launcher run below is the game the tests use.
		assertEquals(VXDGame.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
		// The controller is returned so callers can drive the lifecycle or read the activity.
		return (ActivityController<VXDGame>) AppStartTest.launch(launcher());
	}

	@Test
	public void oldOpenGlCannotRun() throws Exception {
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x10000 is OpenGL ES 1.0.
		TestDevice.setGlEsVersion(0x10000);
		secondRun();
		assertEquals(string(R.string.can_not_run), onlyDialog());
		// Engine init must not happen when a device check fails.
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void lowStorageIsNotEnough() throws Exception {
		TestDevice.setFreeStorageMB(100);
		secondRun();
		assertEquals(string(R.string.not_enough_SD), onlyDialog());
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void lowMemoryAsksToGoOn() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 100 * TestDevice.MB;
		// The memory figure is set on the ActivityManager shadow before the game starts, so its
		// check reads 100 * TestDevice.MB as available.
		ShadowActivityManager am = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
		am.setMemoryInfo(memory);
		VXDGame game = secondRun().get();
		assertEquals(string(R.string.no_memory), onlyDialog());
		// After the low-memory prompt the game reports that the memory check did not pass.
		assertFalse(game.passMemoryCheck());
	}

	@Test
	public void missingEngineLibraryIsALoadError() throws Exception {
		Engine.missing = true;
		secondRun();
		assertEquals(string(R.string.load_so_error), onlyDialog());
	}

	@Test
	public void backKeyAsksToQuit() throws Exception {
		ActivityController<VXDGame> controller = secondRun();
		VXDGame game = controller.get();
		// onKeyDown must return true, meaning the back key is consumed instead of closing the
		// activity.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.quit_prompt), String.valueOf(shadowOf(quit).getTitle()));
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handler queued on the main looper before checking that the game finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		try {
			// Destroying the finished game leads to System.exit(0); the test expects it surfaced
			// as a SecurityException with that text and fails if teardown returns normally.
			controller.pause().stop().destroy();
			fail("the game's teardown ends the process");
		} catch (SecurityException exit) {
			assertEquals("System.exit(0)", exit.getMessage());
		}
	}
}
