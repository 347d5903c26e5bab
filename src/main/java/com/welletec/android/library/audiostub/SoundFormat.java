/*
 * channels, soundCount and bufferSize come from prefs[0] to prefs[2] of the array SoundConfig
 * passes.
 */
package com.welletec.android.library.audiostub;

public class SoundFormat {

	public final int channels;

	public final int soundCount;

	public final int bufferSize;

	SoundFormat(int[] prefs) {

		channels = prefs[0];
		soundCount = prefs[1];
		bufferSize = prefs[2];
	}

}
