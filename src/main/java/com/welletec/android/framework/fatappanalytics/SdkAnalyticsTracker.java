/*
 * Drives the b_2 client from an ExtendedSessionConfig. applyConfig stores the snapshot and passes
 * the key and secret to b_2 only when the snapshot is complete, while startSession and endSession
 * bracket a session. start only applies the config; sessions are opened and closed only inside
 * onConfigChange, and only while resume has been called more recently than pause. Every b_2 call
 * is skipped while the config is incomplete.
 */
package com.welletec.android.framework.fatappanalytics;

import android.content.Context;

import com.welletec.android.framework.FatAppProcess;

import java.util.Map;

import a.a.a.a.b_2;

public class SdkAnalyticsTracker implements AnalyticsTracker {
	ExtendedSessionConfig config;
	boolean started;
	/**
	 * Set by resume and cleared by pause; reset leaves it unchanged.
	 */
	boolean resumed;
	
	private void applyConfig(ExtendedSessionConfig config) {
		Context context = FatAppProcess.getInstance().getContext();
		// Stored before the complete check, so an incomplete config still replaces the old one and
		// turns off later b_2 calls.
		this.config = config;
		if (this.config.complete) {
			b_2.a().a(context, this.config.key, this.config.secret, true);
		}
	}
	private void startSession() {
		if (config.complete) {
			b_2.a().b();
		}
	}
	private void endSession() {
		if (config.complete) {
			b_2.a().c();
		}
	}
	@Override
	public void reset() {
		config = null;
		started = false;		
	}

	@Override
	public void logEvent(String event, Map params, int kind, double seconds, int timing) {
		// Only events with timing 0 are forwarded here; the timed-event codes 1 and 2 are left
		// to Flurry.
		if (config.complete && timing == 0) {
			b_2.a().a(event, params, kind, seconds);
		}
	}

	@Override
	public void start(boolean enabled) {
		applyConfig(new ExtendedSessionConfig(enabled));
		started = true;
	}

	@Override
	public void resume() {
		resumed = true;
	}

	@Override
	public void onConfigChange(boolean enabled) {
		if (!started) return;
		ExtendedSessionConfig newConfig = new ExtendedSessionConfig(enabled);
		if (!config.matchesConfig(newConfig)) {
			// endSession still sees the old config here, so the session opened under it is closed
			// before the switch.
			if (resumed) endSession();
			applyConfig(newConfig);
			if (resumed) startSession();
		}
	}

	@Override
	public void pause() {
		resumed = false;
	}

}
