package com.welletec.android.library.audiostub;

public class MusicRange {

	public final int start;
	public final int end;

	MusicRange(int[] prefs) {
		// The array must have at least two elements, otherwise this throws.
		start = prefs[0];
		end = prefs[1];
	}

}
