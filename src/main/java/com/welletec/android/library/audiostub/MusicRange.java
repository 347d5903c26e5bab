/*
 * playerCount and trackCount come from prefs[0] and prefs[1], so the array needs at least two
 * entries.
 */
package com.welletec.android.library.audiostub;

public class MusicRange {

	public final int playerCount;
	public final int trackCount;

	MusicRange(int[] prefs) {
		playerCount = prefs[0];
		trackCount = prefs[1];
	}

}
