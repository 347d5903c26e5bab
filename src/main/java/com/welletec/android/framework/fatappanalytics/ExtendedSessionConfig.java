/*
 * Snapshot of the enabled flag plus a key and secret read through NativeObject.getString, used by
 * SdkAnalyticsTracker to decide whether the pair is usable and whether a new snapshot differs from
 * the one in use.
 */
package com.welletec.android.framework.fatappanalytics;

import com.welletec.android.framework.bridge.NativeObject;

final class ExtendedSessionConfig extends NativeObject{
	final String key;
	final String secret;
	final boolean complete;
	
	ExtendedSessionConfig(boolean enabled) {
		super(enabled);
		key = getString(14046);
		secret = getString(21942);
		// Needs the enabled flag and both strings; a missing secret alone leaves it false.
		complete = this.enabled && key != null && secret != null;
	}
	
	/**
	 * A true result lets SdkAnalyticsTracker skip reapplying a config that nothing relevant
	 * changed.
	 */
	boolean matchesConfig(ExtendedSessionConfig other) {
		return super.matches(other)
				&& equalOrNull(key, other.key) && equalOrNull(secret, other.secret);
	}
}
