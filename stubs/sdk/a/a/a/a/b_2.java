/*
 * Stand-in for the obfuscated analytics SDK that SdkAnalyticsTracker calls (an analytics service,
 * not rebuilt). It sends nothing and keeps the registration, the session state and the events in
 * fields that a caller can read.
 */
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 {
	private static final b_2 INSTANCE = new b_2();

	public String key;
	public String secret;
	public int registrations;
	public boolean sessionOpen;
	/** Names of the events logged, in order, with their parameters beside them. */
	public final List<String> events = new ArrayList<String>();
	public final List<Map> eventParams = new ArrayList<Map>();

	public static b_2 a() {
		return INSTANCE;
	}

	/** Registers the app with its key and secret. */
	public void a(Context context, String key, String secret, boolean enabled) {
		this.key = key;
		this.secret = secret;
		registrations++;
	}

	/** Starts a session. */
	public void b() {
		sessionOpen = true;
	}

	/** Ends the session. */
	public void c() {
		sessionOpen = false;
	}

	/** Logs an event. */
	public void a(String event, Map params, int kind, double seconds) {
		events.add(event);
		eventParams.add(params);
	}
}
