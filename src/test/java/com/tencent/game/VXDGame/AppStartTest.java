/*
 * Runs the app under Robolectric from its launch intent, one activity at a time, following the
 * activity each screen starts until a screen starts none. launch takes an activity through its
 * lifecycle and idles the main looper, so posted work has run before the screen is read. show then
 * prints the view tree and saves pictures of the screen and of any dialog still showing. The phone
 * test also walks the tree with check, gathering the views that take touches, and sends each one a
 * down and an up at its middle. Each path calls TestDevice.setUp before the first launch.
 */
package com.tencent.game.VXDGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.game.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android runs it: the application VXDApp, then the launcher activity, then
 * each activity that the shown one starts (on the agreement screen, the user presses OK). It
 * prints what each screen shows and saves its picture as target/&lt;screen&gt;.png.
 * Run: mvn -B -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStartTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		// The application Robolectric built must be the very object VXDApp.self returns.
		assertSame(app, VXDApp.self());
		TestDevice.setUp();

		List<String> shown = new ArrayList<>();
		// getNextStartedActivity returns null once nothing more was started, which ends the loop.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			System.out.println("Starts " + next.getComponent().getClassName());
			Activity screen = launch(next).get();
			String name = screen.getClass().getSimpleName();
			// launch has already destroyed a screen that finished in onCreate, so it is not shown,
			// but whatever it started is still followed.
			if (screen.isFinishing()) {
				System.out.println(name + " finishes at once");
			} else {
				shown.add(show(name, screen));
			}
			// The click comes before getNextStartedActivity, so an activity it starts is the one
			// followed next.
			if (screen instanceof FirstAgreeAct) {
				System.out.println("The user presses OK");
				screen.findViewById(R.id.first_click_ok).performClick();
			}
			next = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals("[FirstAgreeAct, VXDGame]", shown.toString());
	}

	/**
	 * The same start on a phone of 360 by 740 dp, held as the game's screens ask (sensorLandscape):
	 * every text and every control that the code listens to is shown on the screen with a size, and
	 * a touch at its middle reaches it. The touches are the user's way from one screen to the next.
	 */
	@Test
	@Config(qualifiers = "w740dp-h360dp-land-xxhdpi")
	public void onAPhoneEachControlIsShownAndTakesItsTouch() throws Exception {
		TestDevice.setUp();
		Application app = RuntimeEnvironment.getApplication();
		List<String> shown = new ArrayList<>();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			Activity screen = launch(next).get();
			List<View> controls = new ArrayList<>();
			if (!screen.isFinishing()) {
				shown.add(screen.getClass().getSimpleName());
				show(screen.getClass().getSimpleName() + "-phone", screen);
				// The screen is the decor view's full size from 0,0, in the same window
				// coordinates that getLocationInWindow gives each view in check.
				check(screen.findViewById(android.R.id.content), new Rect(0, 0, screen.getWindow().getDecorView().getWidth(), screen.getWindow().getDecorView().getHeight()), controls);
			}
			for (View control : controls) {
				final List<View> touched = new ArrayList<>();
				// The listener records the view and returns false, so the control's own handling
				// still runs; two entries, for the down and the up, show that both events reached
				// this view rather than one lying over its middle.
				control.setOnTouchListener((view, event) -> touched.add(view) && false);
				touch(screen, control, MotionEvent.ACTION_DOWN);
				touch(screen, control, MotionEvent.ACTION_UP);
				assertEquals(name(control) + " takes a touch at its middle", 2, touched.size());
				// Idling after each touch runs what the control posted, such as a click that
				// starts an activity.
				shadowOf(Looper.getMainLooper()).idle();
			}
			next = null;
			// Every queued intent is taken, and the last one that names a component is followed,
			// since launch needs a class name.
			for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
				if (started.getComponent() != null) {
					next = started;
				}
			}
		}
		assertEquals("[FirstAgreeAct, VXDGame]", shown.toString());
	}

	/** Each shown text and control lies on the screen with a size; the controls are gathered. */
	private static void check(View view, Rect screen, List<View> controls) throws Exception {
		// A view that is not visible is skipped with its whole subtree, so hidden controls are
		// neither checked nor touched.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view counts as a control if it has a click listener or its onTouchEvent is declared
		// outside the android. packages; a custom view that overrides onTouchEvent counts, a plain
		// Button with no listener does not.
		boolean listens = view.hasOnClickListeners()
				|| !view.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName().startsWith("android.");
		if (listens || view instanceof TextView && ((TextView) view).getText().length() > 0) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			// The place must have a width and a height and lie wholly inside the screen; a view
			// that is partly off it fails.
			assertTrue(name(view) + " at " + place + " is on the screen " + screen, !place.isEmpty() && screen.contains(place));
			if (listens) {
				controls.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(((ViewGroup) view).getChildAt(i), screen, controls);
			}
		}
	}

	/** A finger at the middle of the control, as the screen gets it. */
	private static void touch(Activity screen, View control, int action) {
		int[] at = new int[2];
		control.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent on the activity sends the point through the whole window, as a finger
		// would.
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f, 0);
		screen.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String name(View view) {
		// A view without a positive id is named by its toString.
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}

	/** The running game: the app's launch once the user has agreed, on a plain phone. */
	public static VXDGame game() throws Exception {
		TestDevice.setUp();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes the value before the launcher activity is created; the cast below throws
		// ClassCastException if the launched activity is not VXDGame.
		app.getSharedPreferences("playerprefs-first", Context.MODE_PRIVATE).edit().putInt("TencentServiceAgrement-native4", 1).commit();
		return (VXDGame) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
	}

	/**
	 * Runs the activity that the intent names as Android does: one that finishes in onCreate is
	 * destroyed at once, any other is started, resumed and shown.
	 */
	public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		// The intent must name a component; asSubclass throws ClassCastException for a class that
		// is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		// This is checked straight after create, so it catches a finish called in onCreate.
		if (controller.get().isFinishing()) {
			controller.destroy();
		} else {
			// postCreate gets no saved state; visible makes the window visible, so later sizes and
			// pictures come from a laid-out view tree.
			controller.start().postCreate(null).resume().visible();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Prints the screen's views and any dialog over it, and saves their pictures. */
	public static String show(String name, Activity screen) throws Exception {
		System.out.println("Screen " + name + ":");
		print(screen.findViewById(android.R.id.content), "  ");
		save(screen.getWindow().getDecorView(), name);
		// Dialogs that were shown and later dismissed are still listed, so isShowing leaves them
		// out.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog over " + name + ":");
				print(dialog.getWindow().getDecorView(), "  ");
				save(dialog.getWindow().getDecorView(), name + "-dialog");
			}
		}
		return name;
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// getResourceEntryName throws a RuntimeException for an id without a resource entry, and
		// the line then keeps only the class name.
		if (view.getId() > 0 && view.getResources() != null) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException unnamed) {
				// an id without a name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		// A visible view gets no mark; otherwise the line says gone or invisible.
		line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void save(View view, String name) throws Exception {
		// createBitmap throws if the width or height is zero, so only a laid-out view with a size
		// can be saved.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		// The path is relative to the working directory, which is the project when Maven runs the
		// test.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: target/" + name + ".png");
	}
}
