/*
 * Streams the owner's shared buffer into one AudioTrack on a thread of its own and feeds each
 * write count to a PositionTracker. The constructor starts the thread and then playback. stop()
 * sets a volatile flag and joins the thread, which then hands the track back to the owner's pool.
 */
package com.welletec.android.library.audio;

import android.media.AudioTrack;

class AudioWriter implements Runnable {
	final Thread thread;
	final AudioTrack track;
	final PositionTracker tracker;
	final StreamChannel owner;
	volatile boolean stopRequested;

	public AudioWriter( final StreamChannel owner, final AudioTrack track, final PositionTracker tracker ) {
		this.owner = owner;
		this.track = track;
		this.tracker = tracker;
		thread = new Thread( this );
		thread.start();
		this.track.play();
	}
	public boolean writeBuffer() {
		int written = track.write( owner.buffer, 0, owner.buffer.length );
		tracker.advance( written );
		// A short write ends the loop in run().
		return written < owner.buffer.length;
	}
	public void stop() {
		stopRequested = true;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		boolean stop = false;
		while (! stop ) {
			stop = writeBuffer();
			if ( stopRequested ) break;
		}
		// The track goes back to the pool only when a stop was requested, not after a short write
		// alone.
		if ( stopRequested ) {
			owner.pool.release( track );
			stopRequested = false;
		}
	}
}
