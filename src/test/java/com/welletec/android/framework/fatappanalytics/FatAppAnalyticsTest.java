/*
 * Checks how FatAppAnalytics routes calls to FlurryAgent and to the b_2 object held in sdk, picked
 * by mask bits. Bit 1 selects FlurryAgent and bit 2 selects sdk, as the mask 1 and mask 2 calls
 * show. Both stubs are reset first, because their state outlives a single test. post runs each
 * call and then lets posted work finish.
 */
package com.welletec.android.framework.fatappanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.welletec.android.library.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import a.a.a.a.b_2;
import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FatAppAnalyticsTest {

	static void post(Runnable call) {
		call.run();
		Game.idle();
	}

	@Test
	public void trackersOpenSessionsAndLogByMask() {
		b_2 sdk = b_2.a();
		sdk.events.clear();
		sdk.registrations = 0;
		sdk.sessionOpen = false;
		FlurryAgent.events.clear();
		FlurryAgent.timedEvents.clear();
		FlurryAgent.sessionStarts = 0;
		// The launch arguments pair numbers with strings; the later Engine.strings.put(7321, ...)
		// shows the Flurry key being read from that number again.
		Game game = Game.launch(7321, "flurry-key", 14046, "sdk-key", 21942, "sdk-secret");
		assertEquals("flurry-key", FlurryAgent.session);
		assertEquals("sdk-key", sdk.key);
		assertEquals("sdk-secret", sdk.secret);
		assertEquals(1, sdk.registrations);
		assertFalse(sdk.sessionOpen);

		// Out of the six strings only score=10 reaches FlurryAgent, and in the second call the
		// unpaired odd is dropped. A last argument of 1 opens a timed event, which sdk never
		// receives, so sdk.events holds only level.
		post(() -> FatAppAnalytics.log(3, "level", new String[] {"score", "10", "", "x", "lost", "1"}, 0, 0, 0));
		post(() -> FatAppAnalytics.log(3, "boss", new String[] {"try", "2", "odd"}, 0, 0, 1));
		assertEquals(Collections.singletonMap("score", "10"), FlurryAgent.eventParams.get(0));
		assertEquals(Collections.singletonMap("try", "2"), FlurryAgent.timedEvents.get("boss"));
		assertEquals(Arrays.asList("level"), sdk.events);
		// A last argument of 2 closes the boss timed event, leaving timedEvents empty.
		post(() -> FatAppAnalytics.log(1, "boss", new String[0], 0, 0, 2));
		post(() -> FatAppAnalytics.log(2, "shop", new String[0], 0, 0, 0));
		assertTrue(FlurryAgent.timedEvents.isEmpty());
		assertEquals(Arrays.asList("level", "boss"), FlurryAgent.events);
		assertEquals(Arrays.asList("level", "shop"), sdk.events);

		// use(1, false) ends the FlurryAgent session, and use(3, true) restarts it as the second
		// start. Turning bit 2 off and on again registers sdk a second time and opens its session.
		post(() -> FatAppAnalytics.use(1, false));
		assertNull(FlurryAgent.session);
		post(() -> FatAppAnalytics.use(3, true));
		assertEquals("flurry-key", FlurryAgent.session);
		assertEquals(2, FlurryAgent.sessionStarts);
		post(() -> FatAppAnalytics.use(2, false));
		post(() -> FatAppAnalytics.use(2, true));
		assertEquals(2, sdk.registrations);
		assertTrue(sdk.sessionOpen);

		// A configuration change with unchanged keys starts no new session. After 7321 maps to a
		// new value, the next change restarts the session with new-key.
		post(() -> FatAppAnalytics.onConfigurationChange());
		assertEquals(2, FlurryAgent.sessionStarts);
		Engine.strings.put(7321, "new-key");
		post(() -> FatAppAnalytics.onConfigurationChange());
		assertEquals("new-key", FlurryAgent.session);

		// While the game is paused and stopped, a changed key still re-registers sdk with
		// other-key, but its session stays closed.
		game.controller.pause().stop();
		Engine.strings.put(14046, "other-key");
		sdk.sessionOpen = false;
		post(() -> FatAppAnalytics.onConfigurationChange());
		assertEquals("other-key", sdk.key);
		assertFalse(sdk.sessionOpen);
		game.controller.destroy();
		assertNull(FlurryAgent.session);
	}
}
