/*
 * Feeds touches, accelerometer events, display rotations and key presses into the running activity
 * and checks the engine calls they turn into, in order. Helpers build multi-pointer MotionEvents,
 * turn the display together with a configuration change, and press a key down and up. Each test
 * launches through Game.launch and clears Engine.calls before sending input, so the expected lists
 * start with the input's own calls. Static switches such as multi-touch and FatApp.initialized are
 * put back inside the test.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	/** A touch event at ms with pointers given as {id, x, y}. */
	static MotionEvent touch(long ms, int action, float[]... pointers) {
		// Properties and coords are paired by index, so pointer i of the event is the i-th array
		// passed in; its id is taken from the array's first value.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = (int) pointers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][1];
			coords[i].y = pointers[i][2];
		}
		// Only the event time, action and pointers vary; the engine receives the time in seconds,
		// so 1500 ms arrives as 1.5.
		return MotionEvent.obtain(0, ms, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Packs pointer index 1 into the action, so the event concerns the second finger.
	 */
	static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@Test
	public void touchesReachTheEngineAndOnlyTheFirstFingerBeginsUnlessMultiTouch() {
		Game game = Game.launch();
		game.frames(1);
		// The offset is subtracted from y before the engine sees it: 100 becomes 60, and 150
		// becomes 110.
		game.activity.sensorListener.touchOffsetY = 40;
		Engine.calls.clear();
		float[] first = {0, 10, 100};
		float[] second = {1, 50, 150};

		game.glView().dispatchTouchEvent(touch(1500, MotionEvent.ACTION_DOWN, first));
		game.glView().dispatchTouchEvent(touch(1600, SECOND_DOWN, first, second));
		game.glView().dispatchTouchEvent(touch(1750, MotionEvent.ACTION_MOVE, new float[] {0, 20, 100}, new float[] {1, 60, 150}));
		game.glView().dispatchTouchEvent(touch(1800, SECOND_UP, new float[] {0, 20, 100}, second));
		game.glView().dispatchTouchEvent(touch(2000, MotionEvent.ACTION_UP, new float[] {0, 20, 100}));
		// With multi-touch off, only pointer 0 reaches the engine, and each event is preceded by
		// clearTouchCount; the second finger's down at 1.6 s and up at 1.8 s send nothing. In
		// these lists the third argument is 0 on down, 2 on move and 1 on up.
		assertEquals(Arrays.asList("clearTouchCount()", "inputTouchEvent(1.5, 0, 0, 10.0, 60.0)",
				"clearTouchCount()", "inputTouchEvent(1.75, 0, 2, 20.0, 60.0)",
				"clearTouchCount()", "inputTouchEvent(2.0, 0, 1, 20.0, 60.0)"), Engine.calls);

		// Idling after the switch lets any work it posted to the main looper run before the next
		// touch.
		FatApp.SetMultiTouchEnabled(true);
		Game.idle();
		Engine.calls.clear();
		game.glView().dispatchTouchEvent(touch(3000, MotionEvent.ACTION_DOWN, first));
		game.glView().dispatchTouchEvent(touch(3100, SECOND_DOWN, first, second));
		FatApp.SetMultiTouchEnabled(false);
		Game.idle();
		// With multi-touch on, the second finger begins as id 1 at 3.1 s; switching it off then
		// sends another clearTouchCount and an up for pointer 1, whose time is not fixed, hence
		// the pattern match.
		assertEquals(Arrays.asList("clearTouchCount()", "inputTouchEvent(3.0, 0, 0, 10.0, 60.0)",
				"clearTouchCount()", "inputTouchEvent(3.1, 1, 0, 50.0, 110.0)", "clearTouchCount()"),
				Engine.calls.subList(0, 5));
		assertTrue(Engine.calls.get(5).matches("inputTouchEvent\\(.*, 1, 1, 50.0, 110.0\\)"));
		game.destroy();
	}

	@Test
	public void accelerometerIsRotatedScaledAndSentOnceOnTheNextFrame() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(sensor);
		Game game = Game.launch();
		// At ROTATION_90 the reading (g, -2g, g/2) arrives as (-2, -1, -0.5): it is scaled by 1/g,
		// x takes the raw y, y takes the negated raw x, and z is negated. Only the later of the
		// two events is sent, and only once across two frames.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		float g = SensorManager.GRAVITY_EARTH;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, g}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {g, -2 * g, g / 2}).build());
		game.frames(2);
		assertEquals(Arrays.asList("inputAccelerometerUpdate(-2.0, -1.0, -0.5)"), Engine.calls("inputAccelerometerUpdate"));

		game.controller.pause().stop();
		SensorEvent late = SensorEventBuilder.newBuilder(sensor, new float[] {g, g, g}).build();
		// An event delivered while the activity is stopped must not reach the engine after it
		// restarts, so the count stays 1.
		game.activity.sensorListener.onSensorChanged(late);
		game.controller.start().resume();
		game.frames(1);
		assertEquals(1, Engine.count("inputAccelerometerUpdate"));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		game.destroy();
	}

	/**
	 * The display rotation is set before the configuration change so the activity reads the new
	 * rotation while handling it; the frame then delivers the result to the engine.
	 */
	static void turn(Game game, int rotation, Configuration configuration) {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
		game.controller.configurationChange(configuration);
		game.frames(1);
	}

	@Test
	public void orientationChangesReachTheEngineWithTheScreenOrientationCodes() {
		Game game = Game.launch();
		final AtomicInteger listened = new AtomicInteger();
		game.activity.gameView.configChangeListeners.add(new Runnable() {
			@Override
			public void run() {
				listened.incrementAndGet();
			}
		});
		Configuration landscape = new Configuration(game.activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;

		turn(game, Surface.ROTATION_270, landscape);
		turn(game, Surface.ROTATION_90, landscape);
		// Listeners fire only when the orientation value changes: the two landscape turns give one
		// call, and the two portrait turns give one more.
		assertEquals(1, listened.get());
		turn(game, Surface.ROTATION_180, portrait);
		turn(game, Surface.ROTATION_0, portrait);
		assertEquals(2, listened.get());
		// Surface rotations 270, 90, 180 and 0 reach the engine as 1, 3, 2 and 0, so the codes for
		// 90 and 270 are swapped.
		assertEquals(Arrays.asList("inputDeviceOrientationChange(1)", "inputDeviceOrientationChange(3)",
				"inputDeviceOrientationChange(2)", "inputDeviceOrientationChange(0)"),
				Engine.calls("inputDeviceOrientationChange"));

		// Engine codes 0 to 4 map, in order, to the five requested orientations listed below.
		int[] requested = new int[5];
		for (int code = 0; code < 5; code++) {
			game.activity.setScreenOrientation(code);
			requested[code] = game.activity.getRequestedOrientation();
		}
		assertEquals(Arrays.toString(new int[] {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR}),
				Arrays.toString(requested));
		game.destroy();
	}

	static void key(Game game, int code) {
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void backAndMenuReachTheEngine() {
		Game game = Game.launch();
		// The main looper clock moves only when idled, so the uptime read here matches the time
		// the key handlers report.
		String seconds = "(" + SystemClock.uptimeMillis() / 1000.0f + ")";
		key(game, KeyEvent.KEYCODE_BACK);
		game.activity.openOptionsMenu();
		assertEquals(Arrays.asList("inputBackButtonPress" + seconds), Engine.calls("inputBackButtonPress"));
		assertEquals(Arrays.asList("inputOptionsButtonPress" + seconds), Engine.calls("inputOptionsButtonPress"));
		// Back while the app is not initialized goes to the engine and leaves the activity
		// running.
		assertFalse(game.activity.isFinishing());

		// With the flag set, back no longer reaches the engine and finishes the activity; the flag
		// is static, so it is cleared right away.
		FatApp.initialized = true;
		key(game, KeyEvent.KEYCODE_BACK);
		FatApp.initialized = false;
		assertEquals(1, Engine.count("inputBackButtonPress"));
		assertTrue(game.activity.isFinishing());
		game.destroy();
	}
}
