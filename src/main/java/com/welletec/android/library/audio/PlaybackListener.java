package com.welletec.android.library.audio;

/** This listener gets notified when some particular playback event (does not always guarantee EOS). */
public interface PlaybackListener {
	/** Called when the playback halted. */
	public void onFinished();
}
