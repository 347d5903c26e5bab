package com.welletec.android.library.audio;

import android.os.SystemClock;

import com.welletec.android.library.FatApp;

/** Emulates a playback clock by extrapolating the playback rate */
class PlaybackClock {
	long lastTime;
	boolean active;
	final TrackPlayer owner;
	int rate;
	PlaybackClock(final TrackPlayer owner) {
		this.owner = owner;
		FatApp.audioFactory.postTask( owner.pendingHandle, new ClockTicker( this, owner ) );
	}
	/**
	 * Advances the buffer
	 * @param check True to check if playback end has been reached; false to force advancing position.
	 * @return True if playback end has been reached and check was True; false otherwise.
	 */
	synchronized boolean advance( final boolean check ) {
		boolean result = false;
		final long time = SystemClock.uptimeMillis();
		if ( active ) {
			final long delta = time - lastTime;
			// Samples elapsed at the current rate, e.g. 22050 Hz over 100 ms gives 2205.
			final long step = rate * delta / 1000;
			final int fi = (int)step;
			if ( check && owner.available() <= fi ) {
				result = true;
			}
			owner.advance( fi );
		}
		// Updated even when inactive so time spent paused is never counted.
		lastTime = time;
		return result;
	}
	public synchronized void start() {
		lastTime = SystemClock.uptimeMillis();
		active = true;
	}
	public synchronized void setRate( final int rate ) {
		// Time played so far is counted at the old rate before the new one takes effect.
		advance( false );
		this.rate = rate;
	}
	public synchronized void stop() {
		// Counts the time up to now before freezing the clock.
		advance( false );
		active = false;
	}
}
