/*
 * Polls a PlaybackClock; once the player's remaining data fits within one step, notifies the
 * player's listener and cancels its pending task.
 */
package com.welletec.android.library.audio;

class ClockTicker implements Runnable {
	final PlaybackClock clock;
	final TrackPlayer player;
	ClockTicker( final PlaybackClock clock, final TrackPlayer player ) {
		this.clock = clock;
		this.player = player;
	}
	@Override
	public void run() {
		final boolean nearEnd = clock.advance( true );
		if ( nearEnd ) {
			clock.owner.notifyListener();
			clock.owner.cancelPending();
		}
	}
}
