package com.welletec.android.library.audiostub;

public class SoundExtra {

	public final int bufferFrames;

	SoundExtra(int[] prefs) {

		// The array must have at least four elements.
		bufferFrames = prefs[3];
	}

}
