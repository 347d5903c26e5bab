/*
 * Supplies one int on demand; MusicTrack.prepare takes one as its seek position.
 */
package com.welletec.android.library.audiostub;

public interface IntProvider {

	public int getState();
	
}
