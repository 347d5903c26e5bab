/*
 * One pool slot holding an AudioTrack and its PositionTracker, with state 0 for empty and 32 for
 * ready. check() builds the track from the pool format, and cancel() releases it. drain() runs
 * after TrackPool marks the slot as draining: it silences the track, pads it up to the tracker's
 * marker, stops it and posts a TrackDrain task that later marks it ready.
 */
package com.welletec.android.library.audio;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.CancellableTask;
import com.welletec.android.library.audiostub.RetentionCheck;

class PooledTrack extends RetentionCheck {
	public AudioTrack track;
	final TrackPool pool;
	PositionTracker tracker;
	CancellableTask handle[] = new CancellableTask[] {null};

	PooledTrack( final TrackPool pool ) {
		this.pool = pool;
	}
	public void drain() {
		track.setStereoVolume( 0.f, 0.f );
	    track.setPlaybackRate( 22050 );
		if ( track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED ) {
			track.play();
		}
		// For example, position 1000 and marker 4096 give sd 3096, written in slices no longer
		// than the pool buffer.
		int sd = tracker.marker - tracker.position;
		while ( sd > 0 ) {
			int slice = sd < pool.buffer.length ? sd : pool.buffer.length;
			track.write( pool.buffer, 0, slice );
			tracker.advance( slice );
			sd -= slice;
		}
		track.stop();
		pool.manager.postTask( handle, new TrackDrain( this ) );
	}
	/** Creates an AudioTrack for later use */
	@Override
	public boolean check() {
		try {
			track = new AudioTrack( 
					pool.format.streamType, 
					pool.format.sampleRate, 
					pool.format.channelConfig, 
					pool.format.encoding, 
					pool.format.bufferSize, 
					AudioTrack.MODE_STREAM );
			// A track that fails to initialize is released, so the slot stays empty.
			if ( track != null && track.getState() != AudioTrack.STATE_INITIALIZED ) {
				// This may be a dud
				track.release();
				track = null;
			}
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		}
		if ( track != null ) {
			// Half the track buffer size is the step the tracker's marker moves by.
			tracker = new PositionTracker( pool, pool.format.bufferSize / 2 );
			// ready
			state.set( 32 );
			return true;
		} else {
			// empty
			state.set( 0 );
		}
		return false;
	}
	@Override
	public boolean cancel() {
		// Release the track and empty the slot
		track.release();
		track = null;
		tracker = null;
		state.set( 0 );
		return true;
	}
}
