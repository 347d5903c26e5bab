/*
 * sampleRate is read from prefs[3] of the array SoundConfig passes.
 */
package com.welletec.android.library.audiostub;

public class SoundExtra {

	public final int sampleRate;

	SoundExtra(int[] prefs) {

		sampleRate = prefs[3];
	}

}
