package com.welletec.android.library.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.ActivationListener;
import com.welletec.android.library.audiostub.AudioItem;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundExtra;
import com.welletec.android.library.audiostub.SoundFormat;
import com.welletec.android.library.audiostub.SoundPool;

import java.util.Arrays;

/**
 * The AudioTrack-based mixer.
 */
public class SoundMixer implements SoundPool, ActivationListener {
	/** An object used for synchronising. */
	final Object lock = new Object(); 
	
	/**
	 * Upper bound on pitch-bent rates, twice the device's native rate.
	 */
	final static int maxRate = AudioTrack.getNativeOutputSampleRate( AudioManager.STREAM_MUSIC ) * 2;
	final int sampleRate;
	
	final TrackPool pool;
	/** An array of sounds being loaded */
	short sounds[][];
	String soundNames[];
	/** An array of players */
	SoundPlayer[] players;
	/** Current players (channels) count */
	int playerCount;
	short mixBuffer[];
	final int bufferLengths[];
	
	final int minBufferSize;
	final int halfBuffer;

	/**
	 * Creates a new sound pool.
	 * The {@link AudioTrack} buffer size will match the minimum required for the sample rate.
	 * @param format Supplies the number of players and the number of sound slots.
	 * @param extra Supplies the sample rate.
	 */
	public SoundMixer( final SoundFormat format, SoundExtra extra ) {
		FatApp.audioFactory.acquireLock();
		// Both limits passed to createBufferMono are 8192.
		bufferLengths = new int[] {4096 * 2,4096 * 2};
		
		mixBuffer = new short[bufferLengths[0]];
		Arrays.fill( mixBuffer, (short)0 );
		
		playerCount = format.channels;
		players = new SoundPlayer[playerCount];
		for (int i=0;i< playerCount ;i++) {
			players[i] = new SoundPlayer();
		}
		
		sampleRate = extra.sampleRate;
    	int min = AudioTrack.getMinBufferSize(
    			sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT );
    	// At least 16384 bytes whatever the device minimum is.
    	minBufferSize = Math.max( 4096*4, min );
    	halfBuffer = minBufferSize / 2;

		// Create the first sub resource
        TrackFormat subFormat = new TrackFormat( 
        		AudioManager.STREAM_MUSIC, 
        		AudioFormat.CHANNEL_OUT_MONO, 
        		AudioFormat.ENCODING_PCM_16BIT, 
        		sampleRate, 
        		minBufferSize );

		// One pooled track per player; players read from the shared mixBuffer.
		pool = new TrackPool( this, playerCount, subFormat, mixBuffer );
		FatApp.audioFactory.register( pool );

		sounds = new short[format.soundCount][];
		soundNames = new String[format.soundCount];
	}
	
	/**
	 * Stops all sounds, freeing the players and the sound buffers.
	 */
	@Override
	public void stopAll() {
		synchronized ( lock ) {
			for (int i=0;i<playerCount;i++) {
				if ( players[i] != null ) {
					players[i].release();
				}
			}
			// Zeroed so later loops over players run no iterations after players is nulled.
			playerCount = 0;
			players = null;
		}
		// Lock and pool registration end here; a stopped mixer cannot be used again.
		FatApp.audioFactory.releaseLock();
		FatApp.audioFactory.unregister( pool );
		mixBuffer = null;
		sounds = null;
	}

	/**
	 * The hint is ignored.
	 */
	@Override
	public void setMaxStreams(int hint) {}
	
	@Override
	public void onStarted( final AudioItem subResource ) {
		synchronized ( lock ) {
			for (int i=0;i< playerCount ;i++) {
				if ( players[i] != null ) {
					players[i].attach( (TrackPool)subResource );
				}
			}
		}
	}
	void log( final String message ) {
		Log.i( "SPSub", message );
	}
	int findFreePlayer() {
		int pid = -1;
		for (int i=0;i< playerCount ;i++) {
			// Creating the player sets state to 1, which reserves this slot before play() runs.
			if ( players[i].state == 0 ) {
				// Create this one here
				players[i].createPlayer( pool, sampleRate, mixBuffer );
				pid = i;
				break;
			}
		}
		if ( pid < 0 ) {
			log( "Failed to find unused player" );
		}
		return pid;
	}
	
	@Override
	public void onStopped( final AudioItem subResource ) {
		synchronized ( lock ) {
			for (int i=0;i< playerCount ;i++) {
				if ( players[i] != null ) {
					players[i].detach();
				}
			}
		}
	}

	@Override
	public boolean hasStopped( final int channel ) {
		// Stream ids start at 1, so id 0 is never a valid stream.
		final int realId = channel - 1;
		return players[ realId ].state == 0;
	}
	
	/**
	 * Loads the sound into a new buffer
	 * @return The loaded buffer index if successful, the number of sound slots otherwise
	 */
	@Override
	public int load(SoundDataProxy data) {
		// A return value equal to sounds.length means no free slot was found.
		int rv = sounds.length;
		for (int i=0;i< sounds.length;i++) {
			if ( sounds[i] == null ) {
				rv = i;
				sounds[i] = data.createBufferMono( bufferLengths[0], bufferLengths[1] );
				soundNames[i] = data.mName;
				
				break;
			}
		}
		return rv;
	}
	/**
	 * Releases the buffer of the specified sound.
	 */
	@Override
	public void unload(final int soundId) {
		if ( soundId >= 0 && soundId < sounds.length ) {
			if ( sounds[soundId] != null ) {
				sounds[soundId] = null;
			}
		}
	}
	/**  
	 * Pauses the stream.
	 */
	@Override
	public void pause(final int streamId) {
		// No bounds check; the stream id must come from play().
		int i = streamId - 1;
		players[i].pause();
	}
	/**
	 * Returns the stream id (from 1 up to the player count), 0 upon failure
	 */
	@Override
	public int play( 	final int soundId,
			final float volume, 
			final float playbackRate, 
			final boolean looping ) {
        int streamId = 0;
		int pid = findFreePlayer();
		if ( pid >= 0 && soundId >= 0 && soundId < sounds.length ) {
			short samples[] = sounds[soundId];
			String name = soundNames[soundId];
			if ( samples != null ) {
    			// Apply the pitch bend, if available
				final int exRate = (int)(sampleRate * playbackRate);
				// Rate clamped to 1..maxRate, e.g. 44100 at a 3.0 bend becomes 132300, then
				// maxRate if lower.
				final int iRate = Math.max( 1, Math.min( maxRate, exRate ) );
    			streamId = pid + 1;
    			players[ pid ].play( samples, name, pool, volume, iRate, looping );
			}
		}
		// A reserved slot whose sound slot is empty or out of range is freed again.
		if ( streamId == 0 && pid >= 0 ) {
			players[pid].state = 0; // free it
		}
		return streamId;
	}
	/**
	 * Resumes the stream.
	 */
	@Override
	public void resume(final int streamId) {
		int i = streamId - 1;
		players[i].resume();
	}
	/**
	 * Alters the loop flag of the playing stream.
	 */
	@Override
	public void setLooping(final int streamId, final boolean loop) {
		int i = streamId - 1;
		players[i].setLooping( loop );
	}
	/**
	 * Sets the pitch bend rate to re-play the stream.
	 */
	@Override
	public void setPlaybackRate(final int streamId, final float rate) {
		// The rate scales the mixer's base sample rate.
		final int exRate = (int)(sampleRate * rate);
		final int iRate = Math.max( 1, Math.min( maxRate, exRate ) );
		int i = streamId - 1;
		players[i].setPlaybackRate( iRate );
	}
	/**
	 * Sets the volume of a particular stream on the mixer.
	 */
	@Override
	public void setVolume(final int streamId, final float volume) {
		int i = streamId - 1;
		players[i].setVolume( volume );
	}
	/**
	 * Stops the stream prematurely.
	 * @param streamId A valid streamId.
	 */
	@Override
	public void stop( final int streamId ) {
		int i = streamId - 1;
		players[ i ].stop();
	}
}
