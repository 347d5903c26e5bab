/*
 * Wraps one TrackPlayer as a mixer channel and gates calls on state: 0 free with no player, 1
 * player created, 2 sound assigned. A sound gets a pooled track only while attached is true, so
 * attach() and play() each call attachTrack once the other condition holds. detach() stops the
 * player. A finish report while state is 2 releases the player and frees the slot.
 */
package com.welletec.android.library.audio;

import android.media.AudioTrack;
import android.util.Log;

public class SoundPlayer implements PlaybackListener {
	TrackPlayer player;
	volatile int state = 0;
	volatile boolean playing, attached;

	private void attachTrack( final TrackPool pool ) {
		PositionTracker out[] = new PositionTracker[]{null};
		AudioTrack track = pool.acquire( out);
		// Without a track, start() below still runs, and TrackPlayer then uses its emulated clock.
		if ( track == null ) {
			log( "Failed to obtain a track for a player from the pool." );
		} else {
			player.track = track;
			player.tracker = out[0];
		}
		// A paused channel gets its track but does not start until resume().
		if ( playing ) {
			player.start();
		}
	}

	@Override
	synchronized public void onFinished() {
		if ( state == 2 ) {
			release();
		}
	}
	public void setVolume( final float volume ) {
		// At state 0 there is no player, so these setters ignore the call.
		if ( state >= 1 ) {
			player.setVolume( volume );
		}
	}
	public void setPlaybackRate( final int rate ) {
		if ( state >= 1 ) {
			player.setPlaybackRate( rate );
		}
	}
	synchronized void attach( final TrackPool pool ) {
		attached = true;
		if ( state == 2 ) {
			attachTrack( pool );
		}
	}

	void createPlayer( final TrackPool pool, final int rate, final short silence[] ) {
		player = new TrackPlayer( this, pool, rate, silence );
		state = 1;
	}

	void log( final String s ) {
		Log.i( "SPSPlay", s );
	}
	public void setLooping(final boolean on) {
		if ( state >= 1 ) {
			player.looping = on;
		}
	}

	public void play( 
			short samples[], 
			final String name, 
			final TrackPool pool, 
			final float volume, 
			final int playbackRate,
			final boolean looping) {
		synchronized (this) {
			player.samples = samples;
			player.setVolume( volume );
			player.setPlaybackRate( playbackRate );
			player.looping = looping;
			playing = true;
			state = 2;
			if ( attached ) {
				attachTrack( pool );
			}
		}
	}

	void release() {
		if ( state != 0 ) {
			// A player on its emulated clock is stopped too, so the clock stops with it.
			if ( player.track != null || player.clock != null ) {
				player.stop();
			}
			// Dropping the player here is why every caller checks state before touching it.
			player = null;
			state = 0;
		}
	}

	void pause() {
		synchronized ( this ) {
			if ( playing ) {
				playing = false;
				// Pausing an unattached channel only clears the flag, so a later attachTrack does
				// not start it.
				if ( attached ) {
					if ( state == 2 ) {
						player.pause();
					}
				}
			}
		}
	}

	void resume() {
		synchronized ( this ) {
			if ( !playing ) {
				playing = true;
				if ( attached && state == 2 ) {
					player.start();
				}
			}
		}
	}

	void detach() {
		synchronized ( this ) {
			attached = false;
			if ( state == 2 ) {
				player.stop();
			}
		}
	}

	void stop() {
		synchronized ( this ) {
			if ( state == 2 ) {
				// Stopped and freed
				release();
			}
		}
	}
}
