package com.welletec.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.library.view.GLView;
import com.welletec.android.library.view.SplashView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import engine.Engine;
import engine.ShadowGLSurfaceView;

/**
 * Runs the app as Android would: launched through the manifest's launcher intent, drawing frames
 * through the GL stand-in, idling the main looper between them.
 */
public final class Game {
	public final ActivityController<FatAppActivity> controller;
	public final FatAppActivity activity;
	private boolean paused;

	private Game(ActivityController<FatAppActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Clears the engine's record, fills its string table with id/value pairs, and launches. */
	public static Game launch(Object... table) {
		Engine.reset();
		// Robolectric empties the main looper between tests while the app's static state lives on:
		// a new messenger forgets the requests whose messages were dropped.
		if (FatApp.eventHandler != null) {
			FatApp.eventHandler = new AppMessenger(FatApp.instance);
		}
		// The table alternates Integer ids and String values. An odd length or wrong types make
		// the cast or indexing throw.
		for (int i = 0; i < table.length; i += 2) {
			Engine.strings.put((Integer) table[i], (String) table[i + 1]);
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Game game = new Game(Robolectric.buildActivity(FatAppActivity.class, intent));
		// Driving the full lifecycle up to window focus, then idling, runs everything the app
		// posted while starting.
		game.controller.create().start().resume().visible().windowFocusChanged(true);
		idle();
		return game;
	}

	public Game resume() {
		paused = false;
		controller.resume();
		idle();
		return this;
	}

	public Game pause() {
		paused = true;
		controller.pause();
		idle();
		return this;
	}

	public void destroy() {
		// Only pause() and resume() here track the flag. Calling the controller directly bypasses
		// it, and a paused activity must not be paused twice.
		if (!paused) {
			controller.pause();
		}
		controller.stop().destroy();
		idle();
	}

	public GLView glView() {
		ViewGroup root = activity.gameView;
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof GLView) {
				return (GLView) child;
			}
		}
		// Null when no GLView child exists. gl() would then extract a shadow from null.
		return null;
	}

	/** The splash and cover views on the game view. */
	public List<SplashView> splashes() {
		List<SplashView> found = new ArrayList<SplashView>();
		for (int i = 0; i < activity.gameView.getChildCount(); i++) {
			if (activity.gameView.getChildAt(i) instanceof SplashView) {
				found.add((SplashView) activity.gameView.getChildAt(i));
			}
		}
		return found;
	}

	public ShadowGLSurfaceView gl() {
		return Shadow.extract(glView());
	}

	/** Draws frames about 16 ms apart, idling the main looper after each. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			gl().drawFrame();
			// 16 ms per frame is about 60 frames a second. For example, 300 frames is 4.8 s of
			// looper time.
			idleFor(16);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper while background threads work, until done or about 5 s pass. */
	public static boolean await(BooleanSupplier done) {
		// 500 tries of 10 ms give the 5 s limit. The final check is returned so the caller can
		// assert on it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			sleep(10);
		}
		return done.getAsBoolean();
	}

	/** Idles the main looper while background threads work for the given real time. */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need not declare InterruptedException.
			throw new IllegalStateException(e);
		}
		// Idling after real time lets messages posted by background threads run on the main
		// looper.
		idle();
	}
}
