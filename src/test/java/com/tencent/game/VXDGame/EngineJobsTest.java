/*
 * Runs the game activity under Robolectric with the engine's native methods replaced by shadows
 * that record each call in the shared calls list, and then calls the Java methods the engine uses.
 * Each test checks both what those methods return and which native calls they cause, in order.
 * Every test starts from a launched game on TestDevice's phone with both motion sensors and the
 * player's consent stored, and the list is cleared after launch so it holds only the test's own
 * calls. The qualifiers give an 800x480 landscape screen at mdpi, which the display, DPI, touch
 * scaling and sensor rotation checks rely on.
 */
package com.tencent.game.VXDGame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.example.wegame.tools.ZipHelper;
import com.tencent.game.TestDevice;
import com.tencent.game.helper.EmbedWebView;
import com.tencent.game.helper.m3eSoundHelper;
import com.zendatix.NPSystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The jobs that the native engine calls on the running game, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi",
		shadows = {EngineJobsTest.Game.class, EngineJobsTest.Renderer.class, EngineJobsTest.Zip.class, EngineJobsTest.Web.class})
public class EngineJobsTest {
	/** What reaches the engine's natives. */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	// Extends ShadowActivity so the game keeps Robolectric's usual activity behaviour while only
	// these static natives are replaced.
	@Implements(VXDGame.class)
	public static class Game extends ShadowActivity {
		@Implementation
		protected static void VXDGameHelperInit(Object game, int updateSo) {
			calls.add("init " + updateSo);
		}

		@Implementation
		protected static int InputMatch(String device) {
			calls.add("match " + device);
			// The input id the game then sends with gamepad keys, seen later as "pad 7 96".
			return 7;
		}

		@Implementation
		protected static void NotifyKeyDown(int inputId, int keyCode) {
			calls.add("pad " + inputId + " " + keyCode);
		}

		@Implementation
		protected static void UIThreadUpdate(int loopTime) {
			calls.add("tick " + loopTime);
		}
	}

	// Named by string, since the class is not referenced directly here; its recorded strings such
	// as "init 800x480" are what the render test compares.
	@Implements(className = "com.tencent.game.helper.m3eRenderer")
	public static class Renderer {
		@Implementation
		protected static void nativeInit(int width, int height) {
			calls.add("init " + width + "x" + height);
		}

		@Implementation
		protected static void nativeResize(int width, int height) {
			calls.add("resize " + width + "x" + height);
		}

		@Implementation
		protected static void nativeRender() {
			calls.add("render");
		}

		@Implementation
		protected static void nativeOnTouch(int state, int pID, int pX, int pY) {
			calls.add("touch " + state + " " + pX + "," + pY);
		}

		@Implementation
		protected static void nativeOnKeyDown(int key) {
			calls.add("key " + key);
		}

		@Implementation
		protected static void playOnCompletion() {
			calls.add("video end");
		}
	}

	// ZipHelper's progress and completion callbacks into native code; the unzip test expects one
	// progress call per entry.
	@Implements(ZipHelper.class)
	public static class Zip {
		@Implementation
		protected static void unZipProgress(int progress) {
			calls.add("unzip " + progress + "%");
		}

		@Implementation
		protected static void unZipComplete(int resultCode) {
			calls.add("unzipped " + resultCode);
		}
	}

	// An instance native, recorded when the embedded page reports that it closed.
	@Implements(EmbedWebView.class)
	public static class Web {
		@Implementation
		protected void nativeWebDidClose() {
			calls.add("web closed");
		}
	}

	// A fresh game for each test, set by startTheGame.
	private VXDGame game;
	// The game's cache directory, where the tests write packs, videos and other files.
	private File dir;

	/** The game on a device with both motion sensors, after the player's consent. */
	@Before
	public void startTheGame() throws Exception {
		// Runs before launch so the game starts on these memory, storage and OpenGL values.
		TestDevice.setUp();
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		// Stores the consent the agreement screen would save, so launch goes straight to the game;
		// ResetServiceAgrement in the sound test undoes it.
		app.getSharedPreferences("playerprefs-first", 0).edit().putInt("TencentServiceAgrement-native4", 1).commit();
		game = (VXDGame) launchGame().get();
		dir = game.getCacheDir();
		// Launch's own native calls are dropped so each test's expected list starts empty.
		calls.clear();
	}

	private static ActivityController<? extends Activity> launchGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Launches through the package's launcher intent, the same entry point the home screen
		// uses.
		return AppStartTest.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, where the game makes its view changes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a method of the game as the engine does through JNI, private ones too. */
	private Object engineCalls(String method, ReflectionHelpers.ClassParameter<?>... args) {
		return ReflectionHelpers.callInstanceMethod(game, method, args);
	}

	/** Waits for the GL thread to hand the engine the given number of calls. */
	private static void awaitCalls(int count) throws InterruptedException {
		// Polls every 10 ms for at most 500 rounds, about 5 seconds, and returns even if fewer
		// calls came; the assertion that follows then shows what did arrive.
		for (int i = 0; i < 500 && calls.size() < count; i++) {
			Thread.sleep(10);
		}
	}

	private static File write(File file, String text) throws Exception {
		// Creates missing parent folders such as download/ first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}

	/** A zip whose entries hold their own names, stored as the game's packs are (uncompressed). */
	private File zip(String name, String... entries) throws Exception {
		File file = new File(dir, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				byte[] data = entry.getBytes(UTF_8);
				ZipEntry stored = new ZipEntry(entry);
				CRC32 crc = new CRC32();
				crc.update(data);
				// A STORED entry needs its size and CRC set before putNextEntry, or
				// ZipOutputStream rejects it.
				stored.setMethod(ZipEntry.STORED);
				stored.setSize(data.length);
				stored.setCrc(crc.getValue());
				out.putNextEntry(stored);
				out.write(data);
			}
		}
		return file;
	}

	/** Gives the game's APK the assets a pack build ships: two packs and a sound. */
	private void addAssets() throws Exception {
		// Entries under assets/ in an added APK path become the game's assets; each entry holds
		// its own name, so a copied pack reads "assets/main_pack.ifs".
		File apk = zip("assets.apk", "assets/main_pack.ifs", "assets/patch.ifs", "assets/click.ogg");
		// addAssetPath is hidden API, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(game.getAssets(), "addAssetPath", from(String.class, apk.getPath()));
	}

	@Test
	public void deviceInfoIsReadFromTheDevice() throws Exception {
		TelephonyManager phone = game.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSimOperator("46000");
		ShadowConnectivityManager net = shadowOf(game.getSystemService(ConnectivityManager.class));
		// A connected mobile network of the EDGE subtype, which NPSystemInfo reports below as
		// "2G".
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmnet");
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		net.setActiveNetworkInfo(mobile);
		// A single known signature gives getSignMd5 a fixed input.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] {new Signature("abcd")};

		// getAvailableMemory answers in KB, so TestDevice's 2048 MB free becomes 2048 * 1024.
		assertEquals(2048 * 1024, game.getAvailableMemory());
		// Shared storage is set as mounted before the external measure, getStorageCapacity(1).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// free space less a reserve of 4 blocks, internal and external
		long free = 16 * 1024 * TestDevice.MB - 4 * ShadowStatFs.BLOCK_SIZE;
		assertEquals(free, game.getStorageCapacity(0));
		assertEquals(free, game.getStorageCapacity(1));
		// The active mobile network set above reads as type 1.
		assertEquals(1, game.getCurrentNetType());
		assertEquals("cmnet", engineCalls("getAPN"));
		// mdpi gives 160 dpi here and density 1 below.
		assertEquals(160, game.getDeviceDPI());
		assertEquals("1.0", game.getVersionName());
		assertEquals(1, game.getVersionCode());
		assertEquals("860000000000001", engineCalls("getDeviceId_2"));
		assertEquals(game.getApplicationInfo().sourceDir, engineCalls("getApkPath"));
		// the MD5 of the signature's characters "abcd"
		assertEquals("E2FC714C4727EE9395F324CD2E7F331F", engineCalls("getSignMd5"));
		// The qualifiers' 800x480 dp at mdpi are also 800x480 pixels.
		assertEquals(800, game.getDisplayWidth());
		assertEquals(480, game.getDisplayHeight());

		NPSystemInfo info = NPSystemInfo.getInstance();
		assertEquals(android.os.Build.MODEL, info.getTermHardVer());
		assertEquals(1f, info.getDensity(), 0);
		assertEquals("46000", info.getSimProvider());
		assertEquals(2048 * TestDevice.MB, info.getAvailableMemory());
		// Free SD card space comes in MB: TestDevice's 16 GB is 16 * 1024.
		assertEquals(16 * 1024, info.getSDCardFreeSize());
		assertEquals("2G", info.getNetworkType());
		// Total memory is compared with the game's own reading rather than a fixed number.
		assertEquals(game.getTotalMemory(), info.getTotalMemory());

		// without the phone permission (API 29 and later) the id reads as "exception" rather than
		// throwing into native code
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals("exception", engineCalls("getDeviceId_2"));
	}

	@Test
	public void initEndRemovesTheLogoAndTicksTheEngine() throws Exception {
		// setStartFlag matches the gamepad, which gives the "match BETOP" call.
		game.setStartFlag();
		// Called from a thread of its own, as the engine would; the logo removal it posts shows
		// only after the main looper runs.
		Thread engine = new Thread(game::setInitEndFlag);
		engine.start();
		engine.join();
		idle();
		assertNull(game.findViewById(R.id.imageView));
		// Advancing the main clock by 300 ms lets the update loop run; the expected list holds
		// three ticks, each passing 100.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Neither setUpdateStep nor JavaGc adds a native call in the expected list.
		game.setUpdateStep(3);
		game.JavaGc();
		// the gamepad that setStartFlag matched gets the keys
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertEquals("[match BETOP, tick 100, tick 100, tick 100, pad 7 96]", calls.toString());
	}

	@Test
	public void keyValueStoreKeepsValuesEvenUnderAnEmptyKey() {
		// An unknown key reads as the empty string, and the empty key is then stored like any
		// other.
		assertEquals("", game.getStringValueSP(""));
		game.saveStringValueSP("", "first");
		game.saveStringValueSP("zone", "2");
		assertEquals("first", game.getStringValueSP(""));
		assertEquals("2", game.getStringValueSP("zone"));
	}

	@Test
	public void filesAreCopiedCheckedAndUnzipped() throws Exception {
		addAssets();
		// Of the two packs in the APK, main_pack.ifs is the one named.
		assertEquals("main_pack.ifs", engineCalls("getIFSInApk"));
		assertTrue((Boolean) engineCalls("checkIFSinApk", from(String.class, "patch.ifs")));
		assertFalse((Boolean) engineCalls("checkIFSinApk", from(String.class, "none.ifs")));
		File pack = new File(dir, "main_pack.ifs");
		// 0 for a copied asset and 3 for one that is not in the APK.
		assertEquals(0, game.copyAssetsFile("main_pack.ifs", pack.getPath()));
		assertEquals("assets/main_pack.ifs", read(pack));
		assertEquals(3, game.copyAssetsFile("none.ifs", new File(dir, "none.ifs").getPath()));

		// checkApkFile gives 2 for an empty path, 3 for a missing file and 1 for the copied pack,
		// an existing file of plain text.
		assertEquals(2, engineCalls("checkApkFile", from(String.class, "")));
		assertEquals(3, engineCalls("checkApkFile", from(String.class, new File(dir, "none.apk").getPath())));
		assertEquals(1, engineCalls("checkApkFile", from(String.class, pack.getPath())));

		File picture = new File(dir, "shot.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Real PNG bytes come from the NATIVE graphics mode set on the class.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A real 4x4 PNG is accepted and the text pack is refused.
		assertTrue(VXDGame.parsePicFile(picture.getPath()));
		assertFalse(VXDGame.parsePicFile(pack.getPath()));

		File out = new File(dir, "unzipped");
		// Two entries give progress at 50% and 100% and then "unzipped 0"; the missing archive
		// gives only "unzipped -2", with no progress.
		assertEquals(0, ZipHelper.unZipFile(zip("data.zip", "a.txt", "b/c.txt").getPath(), out.getPath()));
		assertEquals("b/c.txt", read(new File(out, "b/c.txt")));
		assertEquals(-2, ZipHelper.unZipFile(new File(dir, "none.zip").getPath(), out.getPath()));
		assertEquals("[unzip 50%, unzip 100%, unzipped 0, unzipped -2]", calls.toString());
	}

	@Test
	public void updateInstallsTheApkAndRestartsWithTheNewLibrary() throws Exception {
		File apk = write(new File(dir, "update.apk"), "apk");
		// An empty path gives -1.
		assertEquals(-1, game.installAPK(""));
		// without the install permission it opens the settings where the player grants it
		assertEquals(-5, game.installAPK(apk.getPath()));
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(game).getNextStartedActivity().getAction());
		shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
		// With the permission granted, one install session is opened in the package installer.
		assertEquals(0, game.installAPK(apk.getPath()));
		assertEquals(1, game.getPackageManager().getPackageInstaller().getAllSessions().size());

		File so = write(new File(dir, "download/libGameApp.so"), "new engine");
		// restartProcess starts the loading activity with the new library's path in the SOFilePath
		// extra.
		game.restartProcess(so.getPath());
		Intent loading = shadowOf(game).getNextStartedActivity();
		assertEquals(so.getPath(), loading.getStringExtra("SOFilePath"));
		// the loader copies the library, starts the game with it and ends its own process
		ActivityController<LoadingAct> loader = Robolectric.buildActivity(LoadingAct.class, loading);
		assertExits(() -> {
			loader.setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		});
		// The loader copies the library to VXDApp.ExternalSoPath.
		assertEquals("new engine", read(new File(VXDApp.ExternalSoPath)));
		// The game is created from the intent the loader started; its only native call is the
		// helper init with updateSo 1.
		Robolectric.buildActivity(VXDGame.class, shadowOf(loader.get()).getNextStartedActivity()).create();
		assertEquals("[init 1]", calls.toString());
		// the old game ends its process a second after the restart
		assertExits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
	}

	/** Runs what ends the process, which throws in tests (ExitGuard). */
	private static void assertExits(Runnable run) {
		try {
			run.run();
			fail("the process ends");
		} catch (SecurityException exit) {
			// ExitGuard puts the status in the message, and status 0 is expected; not throwing at
			// all fails the test.
			assertEquals("System.exit(0)", exit.getMessage());
		}
	}

	@Test
	public void videoPlaysOverTheGameUntilSkippedOrDone() throws Exception {
		// The video is found in the user directory's Library/Caches/Video folder by its bare name,
		// so both "movies/intro.usm" and "intro" reach intro.mp4, while an unknown name or an
		// empty one gives -1.
		File video = write(new File(VXDApp.self().getUserDirectory("/Library/Caches/Video/"), "intro.mp4"), "mp4");
		assertEquals(-1, game.playVideo("movies/none.usm"));
		assertEquals(-1, game.playVideo(""));
		ViewGroup root = game.findViewById(R.id.root_layout);
		View engineView = game.findViewById(R.id.m3eglsurfaceview);
		// The child count before playing, so the overlay is the next child.
		int views = root.getChildCount();

		assertEquals(0, game.playVideo("movies/intro.usm"));
		idle();
		ViewGroup overlay = (ViewGroup) root.getChildAt(views);
		// The overlay holds the VideoView first and the skip control second.
		assertEquals(video.getPath(), shadowOf((VideoView) overlay.getChildAt(0)).getVideoPath());
		// The engine view is hidden while the video plays.
		assertEquals(View.INVISIBLE, engineView.getVisibility());
		// Skipping removes the overlay and shows the engine view again.
		overlay.getChildAt(1).performClick();
		assertEquals(views, root.getChildCount());
		assertEquals(View.VISIBLE, engineView.getVisibility());

		assertEquals(0, game.playVideo("intro"));
		idle();
		VideoView player = (VideoView) ((ViewGroup) root.getChildAt(views)).getChildAt(0);
		// Completion also removes the overlay; skip and completion each send "video end" to the
		// engine through the GL thread, hence the wait for two calls.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertEquals(views, root.getChildCount());
		awaitCalls(2);
		assertEquals("[video end, video end]", calls.toString());
	}

	@Test
	public void webPagesOpenAndTheBackKeyClosesTheEmbeddedOne() throws Exception {
		// openWebView hands the address to a browser with ACTION_VIEW, and jumpToSetting opens the
		// location settings.
		game.openWebView("https://example.com/news");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/news", browser.getDataString());
		game.jumpToSetting();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

		ViewGroup root = game.findViewById(R.id.root_layout);
		int views = root.getChildCount();
		// The embedded page is added as the root layout's next child once the main looper runs.
		EmbedWebView.showView(0, 0, 400, 240, "https://example.com/event");
		idle();
		WebView page = (WebView) root.getChildAt(views);
		assertEquals("https://example.com/event", shadowOf(page).getLastLoadedUrl());
		// The back key is consumed while a page is shown: the page is removed and the engine hears
		// "web closed".
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals(views, root.getChildCount());
		assertEquals("[web closed]", calls.toString());

		EmbedWebView.showView(0, 0, 400, 240, "https://example.com/event");
		idle();
		// hideView removes the page too, and webviewWasShow reads false afterwards.
		EmbedWebView.hideView();
		idle();
		assertEquals(views, root.getChildCount());
		assertFalse(EmbedWebView.webviewWasShow());
	}

	@Test
	public void soundWakeLockVibrationImmersionAndConsentReset() throws Exception {
		addAssets();
		m3eSoundHelper sound = m3eSoundHelper.getInstance();
		File click = write(new File(dir, "click.ogg"), "ogg");
		int id = sound.preloadSound(click.getPath());
		// Preloading the same path again returns the same id.
		assertEquals(id, sound.preloadSound(click.getPath()));
		assertNotEquals(-1, sound.playSound(id, false));
		assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(sound, "mSoundPool")).wasPathPlayed(click.getPath()));
		// The volume is clamped to 1.
		sound.setSoundsVolume(2f);
		assertEquals(1f, sound.getSoundsVolume(), 0);
		sound.unloadSound(click.getPath());
		// After unloading, playing by that path gives -1.
		assertEquals(-1, sound.playSound(click.getPath(), false));
		// A bare name is found among the APK's assets added by addAssets; an unknown name gives
		// -1.
		assertNotEquals(-1, sound.preloadSound("click.ogg"));
		assertEquals(-1, sound.preloadSound("none.ogg"));

		game.acquirWakeLock();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		game.releaseWakeLock();
		assertFalse(lock.isHeld());

		assertTrue(game.doVibrate());
		// doVibrate vibrates for 500 ms.
		assertEquals(500, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());

		View decor = game.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Starting from no flags, hideBottomUIMenu sets exactly hide navigation, fullscreen and
		// sticky immersive.
		game.hideBottomUIMenu();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				decor.getSystemUiVisibility());

		// the next launch asks for the agreement again
		game.ResetServiceAgrement();
		Activity next = launchGame().get();
		assertEquals(FirstAgreeAct.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void renderInputAndSensorsReachTheEngine() throws Exception {
		View view = game.findViewById(R.id.m3eglsurfaceview);
		Object renderer = ReflectionHelpers.getField(view, "mRenderer");
		// A GL10 proxy whose every method returns null is enough for the renderer callbacks here.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
		// The view's renderer callbacks are called by reflection, as the GL thread would: create
		// gives init at the engine's 800x480, change gives resize 400x240 and draw gives render.
		ReflectionHelpers.callInstanceMethod(renderer, "onSurfaceCreated", from(GL10.class, gl), from(EGLConfig.class, null));
		ReflectionHelpers.callInstanceMethod(renderer, "onSurfaceChanged", from(GL10.class, gl), from(int.class, 400), from(int.class, 240));
		ReflectionHelpers.callInstanceMethod(renderer, "onDrawFrame", from(GL10.class, gl));
		// a touch on the half-size surface lands at twice its place in the engine's 800x480
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.requestFocus();
		// KEYCODE_A is 29, which is the value the engine receives.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// Touch and key reach the engine through the GL thread, so the five calls are awaited.
		awaitCalls(5);
		assertEquals("[init 800x480, resize 400x240, render, touch 0 200,100, key 29]", calls.toString());

		game.setAccelerometerEnable(true);
		game.setGyroEnable(true);
		SensorManager sensors = game.getSystemService(SensorManager.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 9.8f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE)).setValues(new float[] {4, 5, 6}).build());
		// the engine reads the values from the activity's fields; on the landscape screen (rotated
		// 90 degrees) the device's x and y become the screen's -y and x
		float[] read = new float[6];
		String[] fields = {"mSensorX", "mSensorY", "mSensorZ", "mGyroSensorX", "mGyroSensorY", "mGyroSensorZ"};
		for (int i = 0; i < 6; i++) {
			read[i] = ReflectionHelpers.getField(game, fields[i]);
		}
		// The accelerometer's (1, 2, 9.8) becomes (-2, 1, 9.8), while the gyroscope's values
		// arrive unrotated.
		assertEquals("[-2.0, 1.0, 9.8, 4.0, 5.0, 6.0]", java.util.Arrays.toString(read));

		// turning the gyroscope off, or the accelerometer off and on again, keeps tilt input
		Sensor tilt = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		game.setGyroEnable(false);
		// The game itself stays registered as the accelerometer's listener.
		assertTrue(shadowOf(sensors).hasListener(game, tilt));
		game.setAccelerometerEnable(false);
		game.setAccelerometerEnable(true);
		assertTrue(shadowOf(sensors).hasListener(game, tilt));
	}
}
