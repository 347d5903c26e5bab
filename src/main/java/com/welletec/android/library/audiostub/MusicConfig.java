/*
 * Holds the music pool's player and track counts, read from a preferences array.
 */
package com.welletec.android.library.audiostub;

public class MusicConfig {

	public final MusicRange range;

	public MusicConfig(int[] prefs) {
		range = new MusicRange(prefs);
	}

}
