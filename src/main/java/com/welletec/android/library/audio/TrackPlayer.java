package com.welletec.android.library.audio;

import android.media.AudioTrack;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.CancellableTask;

import java.util.concurrent.atomic.AtomicReference;

/** Represents an individual sound playing "slot". */
public class TrackPlayer extends PcmRingBuffer implements Runnable {
	/** Set once the track has been asked to stop */
	volatile boolean stopped;
	/**
	 * Head position captured in stop(); compared against targetPosition to decide whether the end
	 * notification still applies.
	 */
	private int stopPosition;

	final PlaybackListener listener;
	TrackPool pool;
	/** The sampling rate currently in use */
	volatile int playbackRate;
	/** The current volume of playback */
	volatile float volume = 1.f;
	/**
	 * One-element array so the task factory can store and clear the pending task handle through
	 * it.
	 */
	CancellableTask pendingHandle[] = new CancellableTask[] {null};

	/** This is the Java object implementing a handoff pattern:
	 * it guarantees atomicity, ordering and visibility when
	 * accessing the back buffer from the playback visiting thread. */
	volatile AtomicReference<PcmRingBuffer> handoff = new AtomicReference<PcmRingBuffer>(new PcmRingBuffer());
	/** Working copy of the buffer state, used by the writer thread only. */
	PcmRingBuffer buffer = new PcmRingBuffer();

	// playback state (single writer, single reader)
	/** Playback head position at which the listener gets notified. */
	volatile int targetPosition;

	Thread thread;
	PositionTracker tracker;
	PlaybackClock clock;

	AudioTrack track;

	/**
	 * Initialise a TrackPlayer
	 * @param listener The listener to notify
	 * @param pool The pool to acquire tracks from
	 * @param playbackRate The initial playback rate
	 * @param silence The silent array to play once the sound has ended
	 */
	public TrackPlayer( PlaybackListener listener, TrackPool pool, int playbackRate, short silence[] ) {
		this.playbackRate = playbackRate;
		this.silence = silence;
		this.pool = pool;
		this.listener = listener;
	}
	final void cancelPending() {
		CancellableTask h = pendingHandle[0];
		pendingHandle[0] = null;
		if ( h != null ) h.cancel();
	}
	private void releasePending() {
		CancellableTask h = pendingHandle[0];
		pendingHandle[0] = null;
		if ( h != null ) h.clear();
	}
	/** Posts data to the device */
	private boolean writeChunk() {
		// Take a snapshot of the current buffer state
		PcmRingBuffer b = buffer;
		// Copies the read state from this ring buffer into the writer's working copy before
		// posting samples.
		b.copyFrom( this );
		boolean set = false;
		boolean eos = true;
		int offset = 0;
		if ( b.samples != b.silence ) {
			int av = b.available();
			offset = b.unread();
			boolean fits = av <= b.silence.length;
			if ( fits ) {
				// Head position the device will reach once the remaining available samples have
				// played out.
				targetPosition = av + tracker.position;
				set = true;
			}
		}
		// Always writes a full silence-length chunk; a short return count means the device took
		// less than requested.
		int written = track.write( b.samples, offset, b.silence.length );

		// Update field and notify listeners
		if ( ! stopped ) {
			// This atomic code is a handoff
			buffer = handoff.getAndSet( buffer );
			if ( set ) {
				FatApp.audioFactory.postTask( pendingHandle, new PlayheadWatcher( this ) );
			}
		}

		// A short write is treated as end of stream and ends the writer loop.
		eos = written < b.silence.length;
		advance( written );
		writePos = tracker.advance( written );
		return eos;
	}
	/** Writes until the data runs out or playback is stopped */
	private void writeAll() {
		boolean eos = false;
		// Loops until a short write or a stop request; writeChunk may still run once after stop is
		// set.
		while ( ! eos ) {
			eos = writeChunk();
			if ( stopped ) break;
		}
	}
	/** Called by either the advance or the writer */
	final void notifyListener() {
		boolean notify = true;
		synchronized ( this ) {
			if ( stopped ) {
				// There is a small chance that while we were writing, track was stopped.
				int diff = stopPosition - targetPosition;
				// A stop before the target position was reached means playback did not run to its
				// end, so no notification.
				if ( diff < 0 ) {
					notify = false;
				}
			}
		}
		if ( notify ) {
			listener.onFinished();
		}
	}
	/**
	 * Returns the track to the pool and resets the playback state.
	 */
	private void release() {
		pool.release( track );
		track = null;
		// Restores the published read state and skips forward to the stop position so the ring
		// buffer matches what the device played.
		if ( handoff.get().samples != null ) {
			copyFrom( handoff.get() );
			int diff = stopPosition - writePos;
			if ( diff > 0 ) {
				advance( diff );
			}
		}
		tracker = null;
		targetPosition = 0;
		// Resetting stopped lets the same player be started again.
		stopped = false;
	}
	private void stopClock() {
		releasePending();
		clock.stop();
		clock = null;
	}
	public void setVolume( float volume ) {
		// Stored even while stopped so the next start() applies it.
		this.volume = volume;
		synchronized ( this ) {
			if ( track != null && !stopped ) {
				track.setStereoVolume( this.volume, this.volume );
			}
		}
	}
	/** Sets a hint for the playback rate: this is not guaranteed */
	public void setPlaybackRate( final int rate ) {
		playbackRate = rate;
		synchronized ( this ) {
			if ( !stopped ) {
				if ( clock != null ) {
					clock.setRate( playbackRate );
				} else if ( track != null ) {
					track.setPlaybackRate( playbackRate );
				}
			}
		}
	}
	/**
	 * Starts playback on {@link #track}, with a writer thread unless one is still running, or on
	 * the emulated clock when there is no track
	 */
	void start() {
		synchronized ( this ) {
			// With no device track, playback time is emulated by a PlaybackClock at the current
			// rate.
			if ( track == null ) {
				if ( clock == null ) {
					clock = new PlaybackClock( this );
				}
				clock.setRate( playbackRate );
			} else {
				track.setStereoVolume( volume, volume );
				track.setPlaybackRate( playbackRate );
				track.play();
				// After a pause the writer thread is still running and goes on writing.
				if ( thread != null ) return;
				thread = new Thread( this );
			}
		}
		// Started outside the lock; the writer thread takes this monitor when it finishes.
		if ( clock != null ) {
			clock.start();
		} else {
			thread.start();
		}
	}
	void pause() {
		synchronized ( this ) {
			if ( clock != null ) {
				clock.stop();
			} else {
				track.pause();
			}
		}
	}
	void stop() {
		synchronized ( this ) {
			if ( ! stopped ) {
				if ( clock != null ) {
					// stop the playback clock
					stopClock();
				} else {
					// Muted first so the remaining buffered samples play silently.
					track.setStereoVolume( 0.f, 0.f );
					track.setPlaybackRate( playbackRate );
					stopPosition = track.getPlaybackHeadPosition();
					stopped = true;
					// If the writer thread is still running, it calls release() itself when it
					// exits.
					if ( thread == null ) {
						// the writer thread has already finished
						release();
					}
				}
			}
		}
	}
	/** The writer thread (blocks almost all the time) */
	@Override
	public void run() {
		writeAll();
		releasePending();

		// Release and clearing the thread happen under the lock so stop() cannot release the track
		// a second time.
		synchronized ( this ) {
			if ( stopped ) {
				release();
			}
			thread = null;
		}
	}
}
