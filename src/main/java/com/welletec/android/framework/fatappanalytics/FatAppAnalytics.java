/*
 * Routes analytics calls from native code to registered trackers, each tagged with a bit mask.
 * initTrackers must run first to fill entries, and the lifecycle methods then fan out to every
 * entry in order. log, onConfigurationChange and use post their work to the shared handler, so
 * trackers are called on that handler's thread. enabledFlags is shared state: a tracker counts as
 * enabled when its mask shares a bit with it, and use flips bits and notifies only the trackers
 * whose state changed.
 */
package com.welletec.android.framework.fatappanalytics;

import android.content.Context;
import android.os.Handler;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.NativeUse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FatAppAnalytics {
	private static final Handler handler = FatAppProcess.MAIN_HANDLER;
	/**
	 * Filled only by initTrackers; the other methods just iterate it, so each call to initTrackers
	 * adds another pair of trackers.
	 */
	static final ArrayList<TrackerEntry> entries = new ArrayList<TrackerEntry>();
	
	/**
	 * All bits set, so every tracker starts enabled until use clears its bit.
	 */
	static int enabledFlags = ~0;
	
	public static void initTrackers(Context context) {
		// Masks 1 and 2 are the bits that callers of log and use pass to reach Flurry or the SDK
		// tracker; mask 3 reaches both.
		entries.add(new TrackerEntry(1, new FlurryTracker()));
		entries.add(new TrackerEntry(2, new SdkAnalyticsTracker()));
	}
	
	public static void startTrackers() {
		for (int i = 0, len = entries.size(); i < len; ++i) {
			TrackerEntry e = entries.get(i);
			e.tracker.start((e.mask & enabledFlags) != 0);
		}
	}
	
	public static void resetTrackers() {
		for (int i = 0, len = entries.size(); i < len; ++i) {
			TrackerEntry e = entries.get(i);
			e.tracker.reset();
		}
	}
	
	public static void resumeTrackers() {
		for (int i = 0, len = entries.size(); i < len; ++i) {
			TrackerEntry e = entries.get(i);
			e.tracker.resume();
		}
	}
	
	public static void pauseTrackers() {
		for (int i = 0, len = entries.size(); i < len; ++i) {
			TrackerEntry e = entries.get(i);
			e.tracker.pause();
		}
	}
	
	@NativeUse
	public static void log(final int mask,
			final String event,
			final String[] keyValues,
			final int kind,
			final double seconds,
			final int timing)
	{
		// Built on the caller's thread; the same map instance is handed to every tracker that
		// receives the event.
		final Map params = new HashMap();
		// keyValues alternates keys and values; stop at the first incomplete or empty pair
		for (int i = 0; i < keyValues.length; i += 2) {
			// Example: {"a","1","","2","b","3"} yields only a=1, because the empty key at index 2
			// stops the loop; an odd trailing key is dropped the same way.
			if (i + 1 < keyValues.length && keyValues[i].length() != 0 && keyValues[i+1].length() != 0) {
				params.put(keyValues[i], keyValues[i+1]);
			} else {
				break;
			}
		}
		// The fan-out is deferred to the handler, so entries is read on the handler's thread
		// rather than the native caller's.
		handler.post(new Runnable() {
			public void run() {
				for (int i = 0, len = entries.size(); i < len; ++i) {
					TrackerEntry e = entries.get(i);
					// Example: mask 2 skips the Flurry entry (mask 1) and reaches only the SDK
					// entry.
					if ((mask & e.mask) != 0) {
						e.tracker.logEvent(event, params, kind, seconds, timing);
					}
				}
			}
		});
	}
	
	/**
	 * One shared Runnable is enough because it captures nothing and recomputes each tracker's
	 * enabled state from enabledFlags when it runs.
	 */
	private static final Runnable configChangeTask = new Runnable() {
		public void run() {
			for (int i = 0, len = entries.size(); i < len; ++i) {
				TrackerEntry e = entries.get(i);
				e.tracker.onConfigChange((e.mask & enabledFlags) != 0);
			}
		}
	};
	@NativeUse
	public static void onConfigurationChange() {
		handler.post(configChangeTask);
	}
	@NativeUse
	public static void use(final int mask, final boolean enabled) {
		handler.post(new Runnable() {
			public void run() {
				// Example: with all bits set, use(2, false) clears bit 1 and the XOR leaves 2, so
				// only the mask-2 tracker gets onConfigChange(false); repeating the call yields 0
				// and notifies no tracker.
				int lastFlags = enabledFlags;
				enabledFlags = enabled ? enabledFlags | mask : enabledFlags & ~mask;
				// only trackers whose enabled state changed are notified
				lastFlags ^= enabledFlags;
				for (int i = 0, len = entries.size(); i < len; ++i) {
					TrackerEntry e = entries.get(i);
					if ((e.mask & lastFlags) != 0) {
						e.tracker.onConfigChange((e.mask & enabledFlags) != 0);
					}
				}
			}
		});
	}
}
