/*
 * Snapshot of the enabled flag and one API key read via getString; valid needs both, and
 * matchesConfig lets FlurryTracker tell whether a config change affects its session.
 */
package com.welletec.android.framework.fatappanalytics;

import com.welletec.android.framework.bridge.NativeObject;

final class SessionConfig extends NativeObject {
	public final String apiKey;
	public final boolean valid;
	
	SessionConfig(boolean enabled) {
		super(enabled);
		apiKey = getString(7321);
		valid = this.enabled && apiKey != null;
	}
	
	boolean matchesConfig(SessionConfig other) {
		return super.matches(other) && equalOrNull(apiKey, other.apiKey);
	}
}
