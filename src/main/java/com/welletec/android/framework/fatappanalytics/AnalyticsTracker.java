/*
 * Contract that FatAppAnalytics drives on every registered back end: start, pause, resume and
 * reset the session, forward events, and report changes to the enabled state.
 */
package com.welletec.android.framework.fatappanalytics;

import java.util.Map;

public interface AnalyticsTracker {
	public void start(boolean enabled);
	public void pause();
	public void resume();
	public void reset();
	
	/**
	 * In the shown implementations, timing picks a plain event (0) or the start (1) or end (2) of
	 * a timed event.
	 */
	public void logEvent(
			String event, Map params,
			int kind, double seconds, int timing);
	
	public void onConfigChange(boolean enabled);
}
