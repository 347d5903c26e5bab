/*
 * Drives FatAppAds against a Chartboost stub whose fields record the app id, the session count,
 * the cache requests, the location shown and the lifecycle calls. freshProcess recreates the ads
 * state and clears that shared stub before each test. request allows an interstitial with a
 * preference list and then lets posted work run through Game.idle.
 */
package com.welletec.android.framework.fatappads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.welletec.android.library.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FatAppAdsTest {
	final Chartboost sdk = Chartboost.sharedChartboost();

	@Before
	public void freshProcess() {
		FatAppAds.create();
		sdk.appId = null;
		sdk.sessions = 0;
		sdk.showing = null;
		sdk.cached.clear();
		sdk.cacheRequests.clear();
		sdk.lifecycle.clear();
	}

	static void request(int... preferred) {
		FatAppAds.allowAndRequestInterstitial(preferred);
		Game.idle();
	}

	@Test
	public void configuredAdsCacheShowAndStopAfterPurchases() {
		// With these launch pairs the SDK is set up with the app id and signature and one session.
		// Two useInterstitials(true) calls still cache each location only once, external first and
		// then internal.
		Game game = Game.launch(6328, "app-id", 12102, "signature", 2014, "level");
		assertEquals("app-id", sdk.appId);
		assertEquals("signature", sdk.appSignature);
		assertEquals(1, sdk.sessions);
		FatAppAds.useInterstitials(true);
		FatAppAds.useInterstitials(true);
		Game.idle();
		assertEquals(Arrays.asList("level_external", "level_internal"), sdk.cacheRequests);

		// With preference 2 before 1, the internal location is shown. Back then closes the ad
		// instead of reaching the engine as inputBackButtonPress.
		request(2, 1);
		assertEquals("level_internal", sdk.showing);
		assertTrue(FatAppAds.displayingChartboostInterstitial());
		game.activity.onBackPressed();
		assertFalse(FatAppAds.displayingChartboostInterstitial());
		assertEquals(0, Engine.count("inputBackButtonPress"));

		// After a purchase, stopping type 1 still lets request(1, 2) show the internal location,
		// while request(2) alone shows nothing. showing is cleared by hand because the stub keeps
		// the last location. Once type 2 is stopped as well, request(1, 2) shows nothing.
		FatAppAds.haveIAP(true);
		FatAppAds.stopInterstitialsAfterIAP(1, true);
		request(1, 2);
		assertEquals("level_internal", sdk.showing);
		request(2);
		assertFalse(FatAppAds.displayingChartboostInterstitial());
		sdk.showing = null;
		FatAppAds.stopInterstitialsAfterIAP(2, true);
		request(1, 2);
		assertNull(sdk.showing);

		FatAppAds.stopInterstitialsAfterIAP(1, false);
		FatAppAds.allowInterstitials(false);
		Game.idle();
		// Once interstitials are disallowed, the delegate refuses even the external location.
		assertFalse(sdk.delegate.shouldDisplayInterstitial("level_external"));
		game.destroy();
		assertEquals(Arrays.asList("start", "stop", "destroy"), sdk.lifecycle);
	}

	@Test
	public void unconfiguredAdsLeaveTheSdkAlone() {
		// With only these two launch pairs the ads stay unconfigured. The SDK gets no calls at
		// all, and back reaches the engine exactly once.
		Game game = Game.launch(6328, "app-id", 2014, "level");
		FatAppAds.useInterstitials(true);
		request(1, 2);
		game.activity.onBackPressed();
		game.destroy();
		assertNull(sdk.appId);
		assertEquals(Collections.emptyList(), sdk.cacheRequests);
		assertEquals(Collections.emptyList(), sdk.lifecycle);
		assertEquals(1, Engine.count("inputBackButtonPress"));
	}
}
