/*
 * Receives notice when an item's playback becomes active and inactive.
 */
package com.welletec.android.library.audiostub;

public interface ActivationListener {
	
	public void onStarted(AudioItem item);
	
	public void onStopped(AudioItem item);
	
}
