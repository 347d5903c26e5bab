/*
 * Checks the per-frame path: each drawn frame calls the engine's update, runs the app's one-shot
 * pending events once and a handler task every frame until it is dequeued, and reports the surface
 * size once. The second test checks that the launch splash's 3 s timer restarts when the splash is
 * reset and recreated.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {

	@Test
	public void framesReachTheEngineAndDrainTheQueues() {
		Game game = Game.launch();
		final AtomicInteger pending = new AtomicInteger();
		final AtomicInteger deferred = new AtomicInteger();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				deferred.incrementAndGet();
			}
		};
		// A pending event runs on one frame only, so three frames give a count of 1.
		FatApp.pendingEvents.add(new Runnable() {
			@Override
			public void run() {
				pending.incrementAndGet();
			}
		});
		// An enqueued task runs on every frame until dequeued, so three frames give 3.
		FatApp.eventHandler.enqueue(task);

		game.frames(3);
		FatApp.eventHandler.dequeue(task);
		int width = game.glView().getWidth();
		int height = game.glView().getHeight();
		int splashes = game.splashes().size();
		game.destroy();

		// The surface change reaches the engine once, carrying the GL view's width and height.
		assertEquals(Arrays.asList("onRenderSurfaceChanged(" + width + ", " + height + ", 1)"),
				Engine.calls("onRenderSurfaceChanged"));
		assertEquals(1, Engine.count("onRenderSurfaceCreated"));
		assertEquals(1, pending.get());
		assertEquals(3, deferred.get());
		assertEquals(3, Engine.count("mainThreadUpdate"));
		assertEquals(1, splashes);
	}

	@Test
	public void splashHidesAfterThreeSecondsUnlessReset() {
		Game game = Game.launch();
		game.frames(1);
		Game.idleFor(1000);
		// Reset at about 1016 ms; 2.5 s later the splash is still up, and 3.5 s after the reset it
		// is gone.
		game.activity.gameView.resetSplash();
		game.activity.gameView.createDefaultSplash();
		game.frames(1);
		assertEquals(1, game.splashes().size());

		Game.idleFor(2500);
		assertEquals(1, game.splashes().size());
		Game.idleFor(1000);
		assertEquals(0, game.splashes().size());
		game.destroy();
	}
}
