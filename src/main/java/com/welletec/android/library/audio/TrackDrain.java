package com.welletec.android.library.audio;

/** Waits until a drained track has settled before marking it ready again */
class TrackDrain implements Runnable {
	int count;
	final PooledTrack owner;
	TrackDrain( PooledTrack track ) {
		owner = track;
	}
	@Override
	public void run() {
		// The head must read 0 on three runs before the track is reused; the runs need not be
		// consecutive.
		if ( owner.track.getPlaybackHeadPosition() == 0 ) {
			++count;
			if ( count == 3 ) {
				// ready
				owner.state.set( 32 );
				owner.tracker.position = 0;
				owner.tracker.marker = 0;
				// Stops the repeating drain task.
				owner.handle[0].cancel();
				owner.handle[0] = null;
			}
		}
	}
}
