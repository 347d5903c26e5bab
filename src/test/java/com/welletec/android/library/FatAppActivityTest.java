/*
 * Drives the launcher activity through launch, pause and resume, focus loss, relaunch and a
 * low-battery broadcast, and checks the engine calls and string-table values that result. Each
 * test starts from Game.launch, which resets the engine record, so Engine.calls holds only what
 * the current launch produced. The static app state lives on between launches, which is what lets
 * the second launch see the saved user id and the gateway activity.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welletec.android.framework.FatAppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FatAppActivityTest {

	@Test
	public void launchBindsTheEngineAndFillsTheStringTable() {
		Game game = Game.launch();
		FatAppProcess process = FatAppProcess.getInstance();
		// Read before destroy so it can be compared both with the stored preference and with what
		// a second launch reports.
		String userId = process.getString(4122);
		game.destroy();

		assertEquals("bindNativeCode(FatApp, Ver P-4711 S-815, 1.0, 4711)", Engine.bound);
		// The id must be a lowercase UUID in 8-4-4-4-12 hex groups.
		assertTrue(userId.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertEquals(userId, process.getPrefs().getString("UniqueUserID", null));
		assertEquals("FatApp", process.getString(16553));
		assertEquals("1.0", process.getString(20010));
		assertEquals("Ver P-4711 S-815", process.getString(13129));

		// A fresh launch must reuse the saved id, not mint a new one.
		Game.launch().destroy();
		assertEquals(userId, process.getString(4122));
	}

	@Test
	public void runStateFollowsResumePauseAndFocus() {
		Game game = Game.launch();
		// Engine.calls(name) keeps only calls with that name, so the launch's resume is entry 0
		// and the pause below is entry 1.
		assertEquals(Arrays.asList("mainThreadPauseResume(true)"), Engine.calls("mainThreadPauseResume"));
		assertFalse(game.gl().paused);
		// 200 frames 16 ms apart move the looper clock about 3.2 s, past the launch splash's
		// timer.
		game.frames(200);
		assertEquals(0, game.splashes().size());

		game.pause();
		assertEquals("mainThreadPauseResume(false)", Engine.calls("mainThreadPauseResume").get(1));
		assertTrue(game.gl().paused);
		// A plain pause keeps the EGL context; only the user-leaving case below drops it.
		assertTrue(game.glView().getPreserveEGLContextOnPause());

		game.resume();
		assertFalse(game.gl().paused);
		// Resuming puts a splash back, and a single frame removes it again.
		assertEquals(1, game.splashes().size());
		game.frames(1);
		assertEquals(0, game.splashes().size());

		// Marks the pause as the user leaving, so the context is no longer preserved.
		game.controller.userLeaving();
		game.pause();
		assertFalse(game.glView().getPreserveEGLContextOnPause());

		// The pause already ran, so only stop and destroy follow; destroy clears the gateway's
		// activity and the next launch sets it again.
		game.controller.stop().destroy();
		assertNull(Gateway.getActivity());
		Game next = Game.launch();
		assertSame(next.activity, Gateway.getActivity());
		next.destroy();
	}

	@Test
	public void lowBatteryTogglesTheMainThread() {
		Game game = Game.launch();
		// Drops the launch's calls so the broadcast's effect starts at index 0.
		Engine.calls.clear();

		game.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		// The broadcast is delivered by idling the main looper: the main thread is paused, then
		// resumed.
		Game.idle();
		game.destroy();

		assertEquals(Arrays.asList("mainThreadPauseResume(false)", "mainThreadPauseResume(true)"),
				Engine.calls.subList(0, 2));
	}
}
