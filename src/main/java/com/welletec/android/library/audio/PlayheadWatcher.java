package com.welletec.android.library.audio;

/** Runnable that checks whether the playback head has advanced past the target position */
class PlayheadWatcher implements Runnable {
	final TrackPlayer player;

	PlayheadWatcher( TrackPlayer player ) {
		this.player = player;
	}
	@Override
	public void run() {
		// Subtraction keeps the comparison correct across int wrap-around; the target must be
		// passed, not merely reached.
		final int td = player.track.getPlaybackHeadPosition() - player.targetPosition;
		if ( td > 0 ) {
			player.notifyListener();
			// Cancels the repeating task so the listener is notified once.
			player.cancelPending();
		}
	}
}
