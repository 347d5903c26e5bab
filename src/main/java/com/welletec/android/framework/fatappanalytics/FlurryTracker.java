/*
 * Adapts FlurryAgent to the tracker contract. start builds a SessionConfig and opens a session
 * when it is valid, onConfigChange restarts the session only when a fresh snapshot differs, and
 * reset closes it. pause and resume do nothing, so a session spans from start or a config change
 * to reset or the next change.
 */
package com.welletec.android.framework.fatappanalytics;

import com.flurry.android.FlurryAgent;
import com.welletec.android.framework.FatAppProcess;

import java.util.Map;

public class FlurryTracker implements AnalyticsTracker {
	SessionConfig config;
	/**
	 * Guards onConfigChange so no config is compared before start has set one.
	 */
	boolean started;
	
	private void startSession() {
		if (config.valid) {
			FlurryAgent.onStartSession(FatAppProcess.getInstance().getContext(), config.apiKey);
			FlurryAgent.setLogEnabled(true);
		}
	}
	private void endSession() {
		if (config.valid) {
			FlurryAgent.onEndSession(FatAppProcess.getInstance().getContext());
		}
	}
	
	@Override
	public void reset() {
		// endSession reads config, so it has to run before config is cleared.
		endSession();
		config = null;
		started = false;
	}

	@Override
	public void logEvent(String event, Map params, int kind, double seconds, int timing) {
		// timing 1 starts a timed event, 2 ends it, any other value logs a plain event.
		if (timing == 1) {
			// Events go to FlurryAgent whether or not a session was opened, because config is not
			// checked here.
			FlurryAgent.logEvent(event, params, true);
		} else if (timing == 2) {
			FlurryAgent.endTimedEvent(event, params);
		} else {
			FlurryAgent.logEvent(event, params, false);
		}
	}

	@Override
	public void start(boolean enabled) {
		config = new SessionConfig(enabled);
		startSession();
		started = true;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void onConfigChange(boolean enabled) {
		if (!started) return;
		SessionConfig newConfig = new SessionConfig(enabled);
		// An equal snapshot leaves the running session alone; otherwise the old session ends under
		// the old config before the new one starts.
		if (!config.matchesConfig(newConfig)) {
			endSession();
			config = newConfig;
			startSession();
		}
	}

	@Override
	public void resume() {
		
	}

}
