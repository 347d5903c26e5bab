/*
 * Splits a preferences array into format (entries 0 to 2) and extra (entry 3), so the array needs
 * at least four entries.
 */
package com.welletec.android.library.audiostub;

public class SoundConfig {

	public final SoundFormat format;

	public final SoundExtra extra;

	public SoundConfig(int[] prefs) {

		format = new SoundFormat(prefs);
		extra = new SoundExtra(prefs);
	}

}
