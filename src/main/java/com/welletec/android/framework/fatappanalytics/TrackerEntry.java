/*
 * Immutable pairing of a tracker with the mask bits that FatAppAnalytics tests in log, use and
 * when computing the enabled state.
 */
package com.welletec.android.framework.fatappanalytics;

class TrackerEntry {
	public final int mask;
	public final AnalyticsTracker tracker;
	
	public TrackerEntry(int mask, AnalyticsTracker tracker) {
		this.mask = mask;
		this.tracker = tracker;
	}
}
