package com.welletec.android.library.audio;

/** Helps the clock determine a phantom playback head. */
public class PositionTracker {
	final TrackPool pool;
	int marker;
	int position;
	final int step;
	/** Sets up a new tracker, specifying a range for the marker */
	PositionTracker( final TrackPool pool, final int step ) {
		this.pool = pool;
		marker = position = 0;
		this.step = step;
	}
	int advance( final int delta ) {
		position += delta;
		// Marker moves up in step-sized increments to the first boundary at or past position, e.g.
		// step 4096 and position 5000 give 8192.
		while ( position - marker > 0 ) {
			marker += step;
		}
		return position;
	}
}
