/*
 * Stand-in for the Flurry analytics SDK (an analytics service, not rebuilt; the builds that a
 * registry serves lack onStartSession(Context, String)). It sends nothing and keeps the open
 * session, the events logged and the timed events still open in fields that a caller can read.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** The API key of the open session, or null. */
	public static String session;
	public static int sessionStarts;
	public static boolean logEnabled;
	/** Names of the events logged, in order, with their parameters beside them. */
	public static final List<String> events = new ArrayList<String>();
	public static final List<Map> eventParams = new ArrayList<Map>();
	/** Timed events started and not yet ended, by name. */
	public static final Map<String, Map> timedEvents = new HashMap<String, Map>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		session = apiKey;
		sessionStarts++;
	}

	public static void onEndSession(Context context) {
		session = null;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void logEvent(String event, Map params, boolean timed) {
		events.add(event);
		eventParams.add(params);
		if (timed) {
			timedEvents.put(event, params);
		}
	}

	public static void endTimedEvent(String event, Map params) {
		// The params are dropped here, where Flurry updates the ended event with them.
		timedEvents.remove(event);
	}
}
